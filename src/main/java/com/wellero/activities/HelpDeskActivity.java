/*
 * Submits a help-desk suggestion for the logged-in member. The submit button checks connectivity,
 * requires a non-empty suggestion, and then posts a form built from the suggestion text and
 * session values while a progress dialog shows. If the reply has status "1", the server message is
 * shown and the app opens settings in a fresh task. A reply with status "0" shows the server
 * message and keeps the form open. A null reply or a missing status shows a generic server error.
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

public class HelpDeskActivity extends AppCompatActivity {

    private Context context;
    private EditText edt_title,edt_suggestion;
    TextView top_strip_title;
    ImageView iv_back_icon;
    private TextView txt_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context is assigned first because the status bar helper and the later callbacks all use
        // it.
        context = this;
        Helper.changeStatusBarColor(context);
        setContentView(R.layout.activity_help_desk);

        idMappings();

        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        setListeners();
        // The shared helper wires the common tab bar in this layout, separately from this screen's
        // own listeners.
        Helper.idMappingsAndSetListenersForCommonTabs(this);
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        txt_submit.setOnClickListener(v -> {
            // Offline taps stop at the toast, and validation runs only when connected.
            if (Helper.isConnectingToInternet(context)) {
                if (fieldsValidated()) {
                    callAddSuggestionAPI();
                }

            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        });

    }

    private void callAddSuggestionAPI() {
        Helper.showProgressDialog(context);
        // Every callback path dismisses the progress dialog that was opened just before the
        // request.
        APIHandler.getApiService().add_suggestion_api(getAddSuggestionFieldMap(), new Callback<CommonModel>() {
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

                // Status "0" shows the server's message and keeps the typed suggestion, so the
                // user can resubmit. A status other than "0" or "1" only closes the dialog.
                if (commonModel.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                    return;
                }

                if (commonModel.getStatus().equals("1")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                    Intent intent = new Intent(context, SettingsActivity.class);
                    // Clearing the task makes settings the new root, so Back doesn't return to
                    // this submitted form.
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
            }
        });
    }

    /**
     * Builds the form from four values: the society id, member id and user type flag from the
     * saved session, plus the suggestion text as typed. The map is logged before it is sent.
     */
    private Map getAddSuggestionFieldMap() {
        Map map = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("suggestion", edt_suggestion.getText().toString());
        map.put("member_id", sessionManager.getKeyUserId());
        map.put("user_type_flag", sessionManager.getKeyUserFlag());
        Logger.error("Help Desk Field Map", map.toString());
        return map;
    }

    /**
     * Only the suggestion field is required. An empty value shows a toast and blocks the request.
     */
    private boolean fieldsValidated() {
        boolean b = true;
        if (Validators.isEmpty(edt_suggestion.getText().toString())) {
            b = false;
            Helper.showToastShort(context, "Please enter suggestion.");
        }
        return b;
    }

    private void idMappings() {

        // The title text is set in code right after the lookup, so it overrides whatever the
        // layout holds.
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Help Desk");

        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        edt_title= (EditText) findViewById(R.id.edt_title);
        edt_suggestion= (EditText) findViewById(R.id.edt_suggestion);

    }

}
