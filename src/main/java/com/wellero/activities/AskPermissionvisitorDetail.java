/*
 * Shows one permission request handed over by the list screen and lets the user answer it.
 * onCreate reads the PermissionListing and its row index from the intent. It then shows the yes/no
 * radio group only while the request's allow flag is "0", and fills in the formatted creation time
 * and the reason. Checking a radio button stores the answer and posts it at once, with member,
 * society and permission ids, to the reply endpoint. A status "1" reply opens MainActivity and
 * closes this screen.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.PermissionModel;
import com.wellero.restapi.apimodels.PermissionModel.PermissionListing;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AskPermissionvisitorDetail extends AppCompatActivity {
    RadioGroup grp_1;
    TextView top_strip_title;
    TextView txt_permission_title;
    TextView txt_permission_description;

    ImageView iv_back_icon;

    Context context;
    PermissionListing permissionListing;
    int answer = 0;
    int position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_permission_detail);
        context = this;
        // The "data" extra is required, because its fields are read directly below. The row index
        // defaults to 0.
        permissionListing = (PermissionListing) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);

        Helper.changeStatusBarColor(context);
        setContentView(R.layout.activity_ask_permission_detail);
        idMappings();
        // Only an allow flag of "0", in any letter case, exposes the radio group. Any other value
        // hides it and leaves the screen read-only.
        if (permissionListing.getIsAllow().equalsIgnoreCase("0")) {
            grp_1.setVisibility(View.VISIBLE);
        } else {
            grp_1.setVisibility(View.GONE);

        }
        // In the 12-hour pattern, hh counts hours 1-12, so a stored 12:15:00 shows as 12:15 PM.
        String pattern     = "dd-MMM-yyyy hh:mm aa";
        String toPattern   = "yyyy-MM-dd HH:mm:ss";
        String dateString = Helper.getTrimmedString(
                Helper.convertDateTime(toPattern, pattern, permissionListing.getCreatedDate()));
        // Html.fromHtml renders the bold labels. The date and description are concatenated in as
        // they are, so any markup inside the description is rendered too.
        txt_permission_title.setText(Html.fromHtml("<b>Date & Time : </b>"+ dateString));
        txt_permission_description.setText(Html.fromHtml("<b>Reason :</b> " + permissionListing.getDescription()));
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();

    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        // answer must be set before callPermissionReplyApi runs, because the field map reads it when
        // the request is built.
        grp_1.setOnCheckedChangeListener((group, checkedId) -> {
            // answer: 1 = yes, 2 = no
            switch (grp_1.getCheckedRadioButtonId()) {
                case R.id.red_btn_No:
                    answer = 2;
                    callPermissionReplyApi();
                    break;

                case R.id.red_btn_yes:
                    answer = 1;
                    callPermissionReplyApi();
                    break;
            }
        });
    }

    private void idMappings() {
        grp_1 = (RadioGroup) findViewById(R.id.grp_1);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        txt_permission_title = findViewById(R.id.txt_permission_title);
        txt_permission_description = findViewById(R.id.txt_permission_description);
        top_strip_title.setText("Visitor Permission Detail");
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
    }

    /**
     * Each checked change sends one request. Picking the other button afterwards fires the
     * listener again and sends a second reply. Replies are checked in the same order as on the
     * list screen. A null body or null status shows the generic error, and "0" shows the server's
     * trimmed message.
     */
    private void callPermissionReplyApi() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_permission_reply(getFieldMapForPermissionReply(), new Callback<PermissionModel>() {
            @Override
            public void success(PermissionModel permissionModel, Response response) {
                Helper.hideDialog();

                if (permissionModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (permissionModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (permissionModel.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(permissionModel.getMessage()));
                    return;
                }

                if (permissionModel.getStatus().equals("1")) {
                    // No result is set before finish, so the list screen receives RESULT_CANCELED
                    // and does not write anything back.
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));

                // A network failure is told to the user and also returns to MainActivity. Only a
                // null reply, a null status or a status other than "1" keeps the user on this
                // screen.
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Builds the reply fields. Member and society ids come from the stored session, the permission
     * id comes from the listing passed in, and answer is sent as text.
     */
    private Map<String, String> getFieldMapForPermissionReply() {
        SessionManager sessionManager = new SessionManager(context);
        Map<String, String> map = new HashMap<>();
        map.put("member_id", sessionManager.getKeyUserId());
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("permission_id", permissionListing.getId());
        map.put("answer", String.valueOf(answer));
        return map;
    }
}
