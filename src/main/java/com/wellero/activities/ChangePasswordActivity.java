/*
 * Lets a signed-in user change their password. A button tap checks connectivity, then validates
 * the three password fields, then posts the old and new passwords with the session's user and
 * society ids to the change-password endpoint. The server's status string decides the outcome: "0"
 * shows its message and keeps the form open, while "1" shows its message and moves on to the
 * settings screen. idMappings fills the view fields in onCreate, and the listeners, the validation
 * and the request builder read them later.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.CommonModel;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.Validators;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends AppCompatActivity {
    private EditText edt_old_password;
    private EditText edt_new_password;
    private EditText edt_confirm_password;
    TextView txt_change_password;
    TextView top_strip_title;
    ImageView iv_back_icon;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
    }

    private void setListeners() {

        iv_back_icon.setOnClickListener((v) -> onBackPressed());

        // Connectivity is checked first, so an offline tap shows only the no-internet toast, even
        // when the fields are empty.
        txt_change_password.setOnClickListener((v) -> {
            if (Helper.isConnectingToInternet(context)) {
                if (fieldsValidated()) {
                    callChangePasswordAPI();
                }
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        });
    }

    /**
     * The progress dialog opened here is hidden first thing in both callbacks, so a null body, a
     * missing status or a network error all close it before any toast.
     */
    private void callChangePasswordAPI() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_change_password(getFieldMapForChangePassword(), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel responseModel, Response response) {
                Helper.hideDialog();
                if (responseModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (responseModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                // A status other than "0" or "1" matches neither branch, so nothing is shown apart
                // from the dialog closing.
                if (responseModel.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(responseModel.getMessage()));
                } else if (responseModel.getStatus().equals("1")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(responseModel.getMessage()));
                    // Calling finish() after starting the settings screen removes this form, so
                    // Back from settings does not return to it.
                    Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError retroError) {
                Helper.hideDialog();
                retroError.printStackTrace();
                retroError.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    /**
     * Builds the request body from the session's user and society ids plus the raw text of the old
     * and new password fields. The confirmation field is not sent, because only fieldsValidated
     * uses it.
     */
    private Map<String, String> getFieldMapForChangePassword() {
        SessionManager sessionManager = new SessionManager(context);
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("user_id", sessionManager.getKeyUserId());
        fieldMap.put("old_password", edt_old_password.getText().toString());
        fieldMap.put("new_password", edt_new_password.getText().toString());
        fieldMap.put("society_id", sessionManager.getKeyUserSocietyId());
        // Only the keys are logged so the passwords stay out of the log
        Logger.error("Change Password", "Change Password Field Map" + fieldMap.keySet().toString());
        return fieldMap;
    }

    /**
     * Checks run in order and stop at the first failure, so each tap shows at most one toast. The
     * old password is only tested for emptiness. The new and confirmation texts must be exactly
     * equal, so "Secret1" against "secret1" fails with the mismatch message.
     */
    private boolean fieldsValidated() {
        if (Validators.isEmpty(edt_old_password.getText().toString())) {
            Helper.showToastShort(context, "Please enter old password.");
            return false;
        }
        if (Validators.isEmpty(edt_new_password.getText().toString())) {
            Helper.showToastShort(context, "Please enter new password.");
            return false;
        }
        if (Validators.isEmpty(edt_confirm_password.getText().toString())) {
            Helper.showToastShort(context, "Please confirm password.");
            return false;
        }
        if (!edt_new_password.getText().toString().equals(edt_confirm_password.getText().toString())) {
            Helper.showToastShort(context, "Password don't match.");
            return false;
        }
        return true;
    }

    private void idMappings() {
        txt_change_password = (TextView) findViewById(R.id.txt_change_password);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Change Password");
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        edt_old_password = (EditText) findViewById(R.id.edt_old_password);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
    }
}
