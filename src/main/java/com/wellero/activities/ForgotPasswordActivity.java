/*
 * Sends a password-reset request for the entered email. A tap on submit checks connectivity,
 * requires a non-empty email, and then calls the API with a progress dialog showing. If the reply
 * has status "1", the server message is shown and the app returns to login in a fresh task. A
 * reply with status "0" shows the server's message. A null reply, a missing status or a network
 * failure shows a generic server error.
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
import com.wellero.utils.Validators;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    TextView top_strip_title, txt_submit;
    EditText edt_email;

    ImageView iv_back_icon;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        context = this;
        Helper.changeStatusBarColor(context);

        idMappings();

        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        top_strip_title.setText("Forgot Password");

        setListeners();

    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        // The connectivity check runs before validation, so offline users see the no-internet
        // toast even when the email is empty.
        txt_submit.setOnClickListener(v -> {
            if (Helper.isConnectingToInternet(context)) {
                if (fieldsValidated()) {
                    callForgetPasswordAPI();
                }
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }

        });

    }

    private void callForgetPasswordAPI() {
        Helper.showProgressDialog(context);

        // The email text is sent exactly as typed, with no trimming or format check.
        APIHandler.getApiService().api_forget_password(edt_email.getText().toString(), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel commonModel, Response response) {
                Helper.hideDialog();
                if (commonModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (commonModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                // Status "0" carries a server message, for example an unknown email, and the user
                // stays on this screen to retry. Any status other than "0" or "1" only closes the
                // dialog.
                if (commonModel.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                    return;
                }

                if (commonModel.getStatus().equals("1")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                    Intent intent = new Intent(context, LoginActivity.class);
                    // These flags clear the whole task and start login as its new root, so Back
                    // from login doesn't return to any screen below.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    private void idMappings() {

        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        edt_email = (EditText) findViewById(R.id.edt_email);

    }

    /**
     * Only checks that the email isn't empty, using Validators.isEmpty. The server decides whether
     * the address is valid.
     */
    private boolean fieldsValidated() {
        boolean b = true;
        if (Validators.isEmpty(edt_email.getText().toString())) {
            Helper.showToastShort(context, "Please enter email.");
            b = false;
        }
        return b;
    }

}
