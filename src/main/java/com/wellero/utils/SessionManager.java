/*
 * Persists the logged-in user's profile and flags in Android SharedPreferences, so screens can
 * read them without fetching them again. Login responses go through createSession and profile
 * edits through updateProfile. Each field then has its own getter and setter over one key string;
 * isLoggedin reads the flag that both writers set last, and logoutUser wipes the main file. A
 * second preference file, opened only by the two-argument constructor, holds FCM data through the
 * *FCM methods. Every write uses apply, so the in-memory value changes at once while the disk
 * write runs in the background.
 */
package com.wellero.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellero.restapi.apimodels.ChangeProfileMainResponse;
import com.wellero.restapi.apimodels.LoginMainResponse;

import java.util.HashMap;
import java.util.Map;

public class SessionManager
{
    private Context context;
    /**
     * These key strings match the ones in SessionManagerWatchman, which opens the same preference
     * file, so a value written under a key by one class is what the other class reads and
     * overwrites.
     */
    private static final String KEY_LOGIN = "check_login";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_BLOCK_ID = "block_id";
    private static final String KEY_FLAT_ID = "flat_id";
    private static final String KEY_USER_STATUS = "status";
    private static final String KEY_USER_DEL_FLAG = "del_flag";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_USER_FULL_NAME = "full_name";
    private static final String KEY_USER_ADDRESS = "address";
    private static final String KEY_USER_ID_PROOF = "id_proof";
    private static final String KEY_USER_SERVICE_JOIN_DATE = "service_join_date";
    private static final String KEY_USER_SERVICE_END_DATE = "service_end_date";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_CONTACT_NO = "contact_no";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_DOB = "dob";
    private static final String KEY_USER_IMAGE = "image";
    private static final String KEY_USER_FLAG = "user_flag";
    private static final String KEY_USER_SOCIETY_ID = "society_id";
    private static final String ADMIN_GROUP_ID = "admin_group_id";
    /**
     * The count is kept as a String, and its getter falls back to "0" rather than the empty string
     * the other getters use.
     */
    private static final String KEY_NOTIFICATION_COUNT = "notification_count";
    private static final String KEY_NOTIFICATION_SETTING_FLAG = "notification_flag";
    /**
     * Set only by the one-argument constructor; on an instance built with the two-argument
     * constructor this stays null, so every non-FCM method needs the one-argument form.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Set only by the two-argument constructor, so the *FCM methods work only on an instance built
     * that way.
     */
    private SharedPreferences sharedPreferencesFCM;

    public SessionManager(Context context)
    {
        this.context = context;
        // Private mode keeps the file readable only by this app; every SessionManager built this
        // way shares the same underlying preferences object.
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE_NAME, context.MODE_PRIVATE);

    }

    /**
     * Opens only the FCM preference file; callers choose this overload to reach the *FCM methods.
     */
    public SessionManager(Context context, String s)
    {
        this.context = context;
        sharedPreferencesFCM = context.getSharedPreferences(Constants.PREFERENCE_NAME_FCM, context.MODE_PRIVATE);

    }

    /**
     * Copies each login field into its own key, with a separate editor and apply per field;
     * society_id and user_flag come from the caller, not from the response. A getter that returns
     * null removes its key, because putString with a null value acts as remove, and the matching
     * getter then returns its empty-string default.
     */
    public void createSession(LoginMainResponse.Details details, String society_id, String user_flag)
    {

        sharedPreferences.edit().putString(KEY_USER_ID, details.getUser_id()).apply();
        sharedPreferences.edit().putString(ADMIN_GROUP_ID, details.getAdmin_group_id()).apply();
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
        sharedPreferences.edit().putString(KEY_USER_FULL_NAME, details.getFull_name()).apply();
        sharedPreferences.edit().putString(KEY_USER_EMAIL, details.getEmail()).apply();
        sharedPreferences.edit().putString(KEY_USER_SOCIETY_ID, society_id).apply();
        sharedPreferences.edit().putString(KEY_USER_ADDRESS, details.getAddress()).apply();
        sharedPreferences.edit().putString(KEY_USER_ID_PROOF, details.getId_proof()).apply();
        sharedPreferences.edit().putString(KEY_USER_SERVICE_JOIN_DATE, details.getService_join_date()).apply();
        sharedPreferences.edit().putString(KEY_USER_SERVICE_END_DATE, details.getService_end_date()).apply();
        sharedPreferences.edit().putString(KEY_NOTIFICATION_SETTING_FLAG, details.getNotification_flag()).apply();
        // Written after all profile fields, so once isLoggedin reads true, the in-memory profile
        // values are already in place.
        sharedPreferences.edit().putBoolean(KEY_LOGIN, true).apply();
    }

    /**
     * Overwrites only the fields the change-profile response carries. Admin group, status, del
     * flag, society id, address, id proof, service dates and notification flag keep their login
     * values. The login flag is set again, so calling this on a cleared store also marks the user
     * as logged in.
     */
    public void updateProfile(ChangeProfileMainResponse.Detail details, String user_flag)
    {

        sharedPreferences.edit().putString(KEY_USER_ID, details.getUserId()).apply();
        sharedPreferences.edit().putString(KEY_USER_FLAG, user_flag).apply();
        sharedPreferences.edit().putString(KEY_CONTACT_NO, details.getContactNo()).apply();
        sharedPreferences.edit().putString(KEY_GENDER, details.getGender()).apply();
        sharedPreferences.edit().putString(KEY_DOB, details.getDob()).apply();
        sharedPreferences.edit().putString(KEY_USER_IMAGE, details.getImage()).apply();
        sharedPreferences.edit().putString(KEY_PARENT_ID, details.getParentId()).apply();
        sharedPreferences.edit().putString(KEY_BLOCK_ID, details.getBlockId()).apply();
        sharedPreferences.edit().putString(KEY_FLAT_ID, details.getFlatId()).apply();
        sharedPreferences.edit().putString(KEY_USER_NAME, details.getUsername()).apply();
        sharedPreferences.edit().putString(KEY_USER_FULL_NAME, details.getFullName()).apply();
        sharedPreferences.edit().putString(KEY_USER_EMAIL, details.getEmail()).apply();
        sharedPreferences.edit().putBoolean(KEY_LOGIN, true).apply();
    }

    /**
     * Logs only the user id, at error level, as a map string such as {KEY_USER_ID=42}; with no id
     * stored it prints {KEY_USER_ID=}.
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

    public void setNotificationCount(String count)
    {
        sharedPreferences.edit().putString(KEY_NOTIFICATION_COUNT, count).apply();
    }
    public String getNotificationCount()
    {
        // The "0" default lets callers that parse the count as a number get zero before any count
        // is saved.
        return sharedPreferences.getString(KEY_NOTIFICATION_COUNT, "0");
    }

    public void setKeyUserId(String user_id)
    {
        sharedPreferences.edit().putString(KEY_USER_ID, user_id).apply();
    }

    public String getKeyNotificationSettingFlag()
    {
        // Filled at login from the response's notification flag and changed afterwards only
        // through the setter below; updateProfile leaves it alone.
        return sharedPreferences.getString(KEY_NOTIFICATION_SETTING_FLAG, "");
    }
    public void setKeyNotificationSettingFlag(String flag)
    {
        sharedPreferences.edit().putString(KEY_NOTIFICATION_SETTING_FLAG, flag).apply();
    }

    public String getKeyGroupId()
    {
        // Reads admin_group_id, which only createSession writes; there is no setter, and
        // updateProfile does not refresh it.
        return sharedPreferences.getString(ADMIN_GROUP_ID, "");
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

    /**
     * No setter exists for the full name; only createSession and updateProfile write it.
     */
    public String getKeyUserFullName()
    {
        return sharedPreferences.getString(KEY_USER_FULL_NAME, "");
    }

    public String getKeyUserEmail()
    {
        return sharedPreferences.getString(KEY_USER_EMAIL, "");
    }

    public void setKeyUserEmail(String email)
    {
        sharedPreferences.edit().putString(KEY_USER_EMAIL, email).apply();
    }

    /**
     * Holds the society id passed to createSession; updateProfile leaves it unchanged.
     */
    public String getKeyUserSocietyId()
    {
        return sharedPreferences.getString(KEY_USER_SOCIETY_ID, "");
    }

    public void setKeyUserSocietyId(String society_id)
    {
        sharedPreferences.edit().putString(KEY_USER_SOCIETY_ID, society_id).apply();
    }

    public boolean isLoggedin()
    {
        // False when the key was never written, such as on first launch, or after logoutUser
        // cleared the file.
        return sharedPreferences.getBoolean(KEY_LOGIN, false);
    }


    public void logoutUser()
    {
        // Removes every key in the main file, including the notification count, values stored
        // through the generic save methods, and anything SessionManagerWatchman wrote there. The
        // FCM file is a separate store and keeps its contents.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * The generic methods share one key namespace with the named fields. For example,
     * saveStringVValue("user_id", x) changes what getKeyUserId returns. Storing a different type
     * under an existing key makes that key's typed getter throw ClassCastException.
     */
    public void saveStringVValue(String key, String value)
    {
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
        // The -1 default marks a key that was never saved, which keeps it apart from a stored 0.
        return sharedPreferences.getInt(key, -1);
    }

    //FCM related data store into fcm preference
    public void saveStringVValueFCM(String key, String value)
    {
        // On an instance from the one-argument constructor, sharedPreferencesFCM is null, so this
        // and the other FCM methods only work after the two-argument constructor.
        sharedPreferencesFCM.edit().putString(key, value).apply();
    }


    public String retrieveValuefromStringKeyFCM(String key)
    {
        return sharedPreferencesFCM.getString(key, "");
    }

    public void saveBooleanValueFCM(String key, boolean flag)
    {
        sharedPreferencesFCM.edit().putBoolean(key, flag).apply();
    }


    public boolean retrieveValuefromBooleanKeyFCM(String key)
    {
        // Values here survive logoutUser, because that method clears only the main preference
        // file.
        return sharedPreferencesFCM.getBoolean(key, false);
    }

}
