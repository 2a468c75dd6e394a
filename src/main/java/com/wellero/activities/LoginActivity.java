/*
 * Login screen that checks the email and password fields and posts them to the login endpoint
 * through APIHandler, together with the FCM device token. If the response has status "1" and a
 * details object, it saves the session, sets the role and opens MainActivity in a cleared task.
 * onCreate binds the views, applies fonts and wires the listeners. The token arrives separately
 * through onDeviceRegistered and is stored in the "fcm" SessionManager, and getFieldMapForLogin
 * reads it back only when the request is built. A picked image is shown in iv_pic1.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.gcm.FCMCompatActivity;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.LoginMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.ImagePicker;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.UIUtil;
import com.wellero.utils.Validators;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends FCMCompatActivity {

    private Context context;

    TextView top_strip_title;
    ImageView iv_back_icon;

    TextView txt_login, txt_forgot_password;
    EditText edt_email, edt_password;
    ImageView iv_pic1;
    private static final int PICK_IMAGE_ID = 234; // the number doesn't matter

    /**
     * Separate store named "fcm" that holds only the device token under "fcm_id". It is distinct
     * from the default SessionManager that receives the login session.
     */
    SessionManager sessionManagerFCM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        sessionManagerFCM = new SessionManager(context, "fcm");

        Helper.changeStatusBarColor(context);
        // Must run before the font crawler, setText and setListeners, because they all use view
        // fields that stay null until this binds them.
        idMappings();
        new FontChangeCrawler(LoginActivity.this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        top_strip_title.setText("Login");

        setListeners();
    }

    private void setListeners() {

        iv_back_icon.setOnClickListener(view -> onBackPressed());

        // Connectivity is checked before validation, so with no network only the no-internet toast
        // appears, even if the fields are empty.
        txt_login.setOnClickListener(view -> {
            if (Helper.isConnectingToInternet(context)) {
                if (fieldsValidated()) {
                    callLoginAPI();
                }
            } else
                Helper.showToastShort(context, getString(R.string.no_internet_message));
        });

        txt_forgot_password.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class)));

        iv_pic1.setOnClickListener(view -> startActivityForResult(ImagePicker.getPickImageIntent(LoginActivity.this), PICK_IMAGE_ID));
    }


    private void callLoginAPI() {

        // Both callbacks hide this dialog as their first step, so it is dismissed on every
        // outcome, including the early returns.
        Helper.showProgressDialog(context);

        APIHandler.getApiService().api_login(getFieldMapForLogin(),
                new Callback<LoginMainResponse>() {
                    @Override
                    public void success(LoginMainResponse loginMainResponse, Response response) {
                        Helper.hideDialog();
                        if (loginMainResponse == null) {
                            Helper.showToastShort(context, getString(R.string.server_error));
                            return;
                        }

                        // A null response and a null status both get the generic server error.
                        // Status "0" instead shows the server's own message, trimmed.
                        if (loginMainResponse.getStatus() == null) {
                            Helper.showToastShort(context, getString(R.string.server_error));
                            return;
                        }

                        if (loginMainResponse.getStatus().equals("0")) {
                            Helper.showToastShort(context, Helper.getTrimmedString(loginMainResponse.getMessage()));
                            return;
                        }

                        // Any other status, or "1" with null details, ends after the dialog is
                        // hidden, with no toast and no navigation.
                        if (loginMainResponse.getStatus().equals("1")) {
                          if(loginMainResponse.getDetails()!=null){
                            // SUCCESS

                            // SAVE DATA IN PREFERENCE
                            SessionManager sessionManager = new SessionManager(context);
                            // The numeric flag is stored as text, so flag 2 is saved as "2".
                            sessionManager.createSession(loginMainResponse.getDetails(), loginMainResponse.getSociety_id(), String.valueOf(loginMainResponse.getFlag()));

                            Logger.error("CHECK","START");

                            // Flag 1 maps to the regular role and 2 to watchmen; any other value,
                            // such as 0, falls back to regular. ROLE_SELECTED is static, so the
                            // choice outlives this activity.
                            if (loginMainResponse.getFlag() == 1) {
                                Logger.error("CHECK","IN 1");
                                Constants.ROLE_SELECTED = Constants.ROLE_REGULAR_USER;
                            } else if (loginMainResponse.getFlag() == 2) {
                                Logger.error("CHECK","in 2");
                                Constants.ROLE_SELECTED = Constants.ROLE_WATCHMEN_USER;
                            }else{
                                Logger.error("CHECK","IN ELSE");
                                Constants.ROLE_SELECTED = Constants.ROLE_REGULAR_USER;
                            }

                            Logger.error("CHECK","OUT");

                            Intent intent = new Intent(context, MainActivity.class);
                            // Clearing the task together with finish() means Back from
                            // MainActivity cannot return to this login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        }
                    }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Retrofit's failure covers network errors, conversion errors and non-2xx
                        // HTTP responses, and all of them get the same generic toast.
                        Helper.hideDialog();
                        error.printStackTrace();
                        error.getMessage();
                        Helper.showToastShort(context, getString(R.string.server_error));
                    }
                });
    }

    private Map<String, String> getFieldMapForLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("username", edt_email.getText().toString());
        map.put("password", edt_password.getText().toString());
        // Holds the token last saved by onDeviceRegistered. If none has been saved yet, the value
        // is whatever SessionManager returns for a missing key.
        map.put("device_id", sessionManagerFCM.retrieveValuefromStringKeyFCM("fcm_id"));
        map.put("os_flag", "0");
        // the password is masked before logging
        Map<String, String> loggedMap = new HashMap<>(map);
        loggedMap.put("password", "***");
        Logger.error("LOGIN_MAP",loggedMap.toString());
        return map;
    }

    private boolean fieldsValidated() {

        // Fields are checked in order, email first, so only the first empty one is reported. The
        // text is passed to Validators.isEmpty untrimmed.
        if (Validators.isEmpty(edt_email.getText().toString())) {
            Helper.showToastShort(context, "Please enter email.");
            return false;
        } else if (Validators.isEmpty(edt_password.getText().toString())) {
            Helper.showToastShort(context, "Please enter password.");
            return false;
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PICK_IMAGE_ID is handled here; every other request code goes to the superclass.
        switch (requestCode) {
            case PICK_IMAGE_ID:
                Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                iv_pic1.setImageBitmap(bitmap);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }




    private void idMappings() {
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);

        txt_login = (TextView) findViewById(R.id.txt_login);
        txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
    }

    @Override
    public void onDeviceRegistered(String token) {
        UIUtil.log("FCM Device Token" + token);
        // A blank token such as "  " trims to "" and is not saved, so any earlier saved token
        // stays in place.
        if (!Helper.getTrimmedString(token).equalsIgnoreCase("")) {
            // SAVE IN SHARED PREFERENCE FOR LATER DEVICE REGISTRATION
            sessionManagerFCM.saveStringVValueFCM("fcm_id", Helper.getTrimmedString(token));
        }
    }

    /**
     * Play Services errors are ignored here; login still proceeds with whatever token was stored.
     */
    @Override
    public void onPlayServiceError() {

    }

    @Override
    public void onMessage(RemoteMessage message) {
        // data-only messages carry no notification
        RemoteMessage.Notification notification = message.getNotification();
        // String concatenation turns a null body into the text "null", so a data-only message logs
        // "null".
        Log.i("RemoteMessage", "" + (notification != null ? notification.getBody() : null));
    }

}
