/*
 * Stores the watchman's login and profile fields as strings in the same private SharedPreferences
 * file that SessionManager uses, under the same key names, so both classes read and overwrite one
 * shared set of entries. createSession fills the keys from a login response and sets the login
 * flag last. updateProfile refreshes a subset of the keys and sets the flag again. Each named
 * getter and setter, and each generic save or retrieve method, touches one key, and logoutUser
 * clears the whole file.
 */
package com.wellero.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellero.restapi.apimodels.ChangeProfileMainResponse;
import com.wellero.restapi.apimodels.LoginMainResponse;

import java.util.HashMap;
import java.util.Map;

public class SessionManagerWatchman
{
    private Context context;
    /**
     * Each value equals the matching key in SessionManager. Changing one here without the other
     * makes the two classes read different entries for the same field.
     */
    private static final String KEY_LOGIN = "check_login";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_BLOCK_ID = "block_id";
    private static final String KEY_FLAT_ID = "flat_id";
    private static final String KEY_USER_STATUS = "status";
    private static final String KEY_USER_DEL_FLAG = "del_flag";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_CONTACT_NO = "contact_no";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_DOB = "dob";
    private static final String KEY_USER_IMAGE = "image";
    private static final String KEY_USER_FLAG = "user_flag";
    private static final String KEY_USER_SOCIETY_ID = "society_id";
    /**
     * Only the main preference file is opened here; this class has no FCM store.
     */
    private SharedPreferences sharedPreferences;

    public SessionManagerWatchman(Context context)
    {
        this.context = context;
        // Uses Constants.PREFERENCE_NAME, the same file SessionManager opens, so no separate
        // watchman file exists.
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE_NAME, context.MODE_PRIVATE);
    }

    /**
     * Takes the user id from details.getId(), whereas SessionManager stores getUser_id(), so
     * whichever class logged in last decides what user_id holds. Keys that this method does not
     * write, such as admin group or full name, keep any value an earlier SessionManager write
     * left. A null getter result removes its key, and the getter then returns the empty string.
     */
    public void createSession(LoginMainResponse.Details details, String society_id, String user_flag)
    {

        sharedPreferences.edit().putString(KEY_USER_ID, details.getId()).apply();
        sharedPreferences.edit().putString(KEY_USER_FLAG, user_flag).apply();
        sharedPreferences.edit().putString(KEY_CONTACT_NO, details.getContact_no()).apply();
        sharedPreferences.edit().putString(KEY_GENDER, details.getGender()).apply();
        sharedPreferences.edit().putString(KEY_DOB, details.getDob()).apply();
        sharedPreferences.edit().putString(KEY_USER_IMAGE, details.getImage()).apply();
        sharedPreferences.edit().putString(KEY_PARENT_ID, details.getParent_id()).apply();
        sharedPreferences.edit().putString(KEY_BLOCK_ID, details.getBlock_id()).apply();
        sharedPreferences.edit().putString(KEY_FLAT_ID, details.getFlat_id()).apply();
        sharedPreferences.edit().putString(KEY_USER_STATUS, details.getStatus()).apply();
        sharedPreferences.edit().putString(KEY_USER_DEL_FLAG, details.getDel_flag()).apply();
        sharedPreferences.edit().putString(KEY_USER_NAME, details.getUsername()).apply();
        sharedPreferences.edit().putString(KEY_USER_EMAIL, details.getEmail()).apply();
        sharedPreferences.edit().putString(KEY_USER_SOCIETY_ID, society_id).apply();
        // Set after the profile fields, so isLoggedin only turns true once they are already in
        // memory.
        sharedPreferences.edit().putBoolean(KEY_LOGIN, true).apply();
    }

    /**
     * Refreshes id, flag, contact, gender, dob, image, parent, block, flat, username and email.
     * Status, del flag and society id keep their login values. The login flag is written again,
     * which marks the session active even if it had been cleared.
     */
    public void updateProfile(ChangeProfileMainResponse.Detail details, String user_flag)
    {

        sharedPreferences.edit().putString(KEY_USER_ID, details.getId()).apply();
        sharedPreferences.edit().putString(KEY_USER_FLAG, user_flag).apply();
        sharedPreferences.edit().putString(KEY_CONTACT_NO, details.getContactNo()).apply();
        sharedPreferences.edit().putString(KEY_GENDER, details.getGender()).apply();
        sharedPreferences.edit().putString(KEY_DOB, details.getDob()).apply();
        sharedPreferences.edit().putString(KEY_USER_IMAGE, details.getImage()).apply();
        sharedPreferences.edit().putString(KEY_PARENT_ID, details.getParentId()).apply();
        sharedPreferences.edit().putString(KEY_BLOCK_ID, details.getBlockId()).apply();
        sharedPreferences.edit().putString(KEY_FLAT_ID, details.getFlatId()).apply();
        sharedPreferences.edit().putString(KEY_USER_NAME, details.getUsername()).apply();
        sharedPreferences.edit().putString(KEY_USER_EMAIL, details.getEmail()).apply();
        sharedPreferences.edit().putBoolean(KEY_LOGIN, true).apply();
    }

    /**
     * Logs only the user id at error level, formatted like {KEY_USER_ID=42}.
     */
    public void printAllValuesOfSession()
    {
        Map<String, String> profileMap = new HashMap<String, String>();
        profileMap.put("KEY_USER_ID", "" + getKeyUserId());
        Logger.error("SESSION :: ", profileMap.toString());
    }

    public String getKeyUserId()
    {
        return sharedPreferences.getString(KEY_USER_ID, "");
    }

    public void setKeyUserId(String user_id)
    {
        sharedPreferences.edit().putString(KEY_USER_ID, user_id).apply();
    }

    public String getKeyUserFlag()
    {
        return sharedPreferences.getString(KEY_USER_FLAG, "");
    }

    public void setKeyUserFlag(String user_flag)
    {
        sharedPreferences.edit().putString(KEY_USER_FLAG, user_flag).apply();
    }

    public String getKeyContactNo()
    {
        return sharedPreferences.getString(KEY_CONTACT_NO, "");
    }

    public void setKeyContactNo(String contact_no)
    {
        sharedPreferences.edit().putString(KEY_CONTACT_NO, contact_no).apply();
    }

    public String getKeyGender()
    {
        return sharedPreferences.getString(KEY_GENDER, "");
    }

    public void setKeyGender(String gender)
    {
        sharedPreferences.edit().putString(KEY_GENDER, gender).apply();
    }

    public String getKeyDob()
    {
        return sharedPreferences.getString(KEY_DOB, "");
    }

    public void setKeyDob(String dob)
    {
        sharedPreferences.edit().putString(KEY_DOB, dob).apply();
    }

    public String getKeyUserImage()
    {
        return sharedPreferences.getString(KEY_USER_IMAGE, "");
    }

    public void setKeyUserImage(String image)
    {
        sharedPreferences.edit().putString(KEY_USER_IMAGE, image).apply();
    }

    public String getKeyParentId()
    {
        return sharedPreferences.getString(KEY_PARENT_ID, "");
    }

    public void setKeyParentId(String parent_id)
    {
        sharedPreferences.edit().putString(KEY_PARENT_ID, parent_id).apply();
    }

    public String getKeyBlockId()
    {
        return sharedPreferences.getString(KEY_BLOCK_ID, "");
    }

    public void setKeyBlockId(String block_id)
    {
        sharedPreferences.edit().putString(KEY_BLOCK_ID, block_id).apply();
    }

    public String getKeyFlatId()
    {
        return sharedPreferences.getString(KEY_FLAT_ID, "");
    }

    public void setKeyFlatId(String flat_id)
    {
        sharedPreferences.edit().putString(KEY_FLAT_ID, flat_id).apply();
    }


    public String getKeyUserStatus()
    {
        // Written only by createSession and the setter below; updateProfile leaves it unchanged.
        return sharedPreferences.getString(KEY_USER_STATUS, "");
    }

    public void setKeyUserStatus(String status)
    {
        sharedPreferences.edit().putString(KEY_USER_STATUS, status).apply();
    }

    public String getKeyUserDelFlag()
    {
        return sharedPreferences.getString(KEY_USER_DEL_FLAG, "");
    }

    public void setKeyUserDelFlag(String del_flag)
    {
        sharedPreferences.edit().putString(KEY_USER_DEL_FLAG, del_flag).apply();
    }


    public String getKeyUserName()
    {
        return sharedPreferences.getString(KEY_USER_NAME, "");
    }

    public void setKeyUserName(String name)
    {
        sharedPreferences.edit().putString(KEY_USER_NAME, name).apply();
    }

    public String getKeyUserEmail()
    {
        return sharedPreferences.getString(KEY_USER_EMAIL, "");
    }

    public void setKeyUserEmail(String email)
    {
        sharedPreferences.edit().putString(KEY_USER_EMAIL, email).apply();
    }

    public String getKeyUserSocietyId()
    {
        // Holds the society id the caller passed to createSession; updateProfile does not touch
        // it.
        return sharedPreferences.getString(KEY_USER_SOCIETY_ID, "");
    }

    public void setKeyUserSocietyId(String society_id)
    {
        sharedPreferences.edit().putString(KEY_USER_SOCIETY_ID, society_id).apply();
    }

    public boolean isLoggedin()
    {
        // Reads the same check_login key that SessionManager sets, so a login through either class
        // makes this true.
        return sharedPreferences.getBoolean(KEY_LOGIN, false);
    }


    public void logoutUser()
    {
        // Clears the entire shared file, which also wipes the profile and flags written through
        // SessionManager.
        sharedPreferences.edit().clear().apply();
    }

    public void saveStringVValue(String key, String value)
    {
        // Generic keys share the namespace of the named fields, so a key such as "user_id" here
        // overwrites the watchman's stored id.
        sharedPreferences.edit().putString(key, value).apply();
    }


    public String retrieveValuefromStringKey(String key)
    {
        return sharedPreferences.getString(key, "");
    }

    public void saveBooleanValue(String key, boolean flag)
    {
        sharedPreferences.edit().putBoolean(key, flag).apply();
    }


    public boolean retrieveValuefromBooleanKey(String key)
    {
        return sharedPreferences.getBoolean(key, false);
    }
    public void saveIntegerValue(String key, int value)
    {
        sharedPreferences.edit().putInt(key, value).apply();
    }


    public int retriveveValuefromIntegerKey(String key)
    {
        // Returns -1 when the key was never saved, which separates a missing value from a stored
        // 0.
        return sharedPreferences.getInt(key, -1);
    }

}
