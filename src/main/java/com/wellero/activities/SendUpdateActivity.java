/*
 * Composes and sends either a permission request addressed to one member or a general update,
 * chosen by the boolean "permission" extra. onCreate reads that extra before idMappings, which
 * uses it to show or hide the member field and to set the title, hint and note. Tapping the member
 * field opens SearchProfileActivity for request code 100, and onActivityResult stores the returned
 * id and shows the returned name. Sending needs a reported connection and a pass from
 * fieldsUpdateValidated. It then posts the form through one API method whose first argument names
 * the action, and on status "1" it returns to a fresh MainActivity task.
 */
package com.wellero.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

public class SendUpdateActivity extends AppCompatActivity {

    private Context                   context;
    SessionManager                    sessionManager;
    private EditText                  edt_select_user,edt_title,edt_permission_or_update_message;
    TextView                          top_strip_title;
    private TextView                  txt_send,txt_note;
    ImageView                         iv_back_icon;
    /**
     * True means permission mode, with a member to pick; false means update mode. It stays false
     * when the intent carries no extras.
     */
    private boolean                   isSecurityRequestPermission = false;
    /**
     * Member id from the last RESULT_OK pick. It is empty until one arrives and is sent only in
     * permission mode.
     */
    private String                    INTENT_GOT_MEMBER_ID  ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_update);
        context = this;
        sessionManager = new SessionManager(context);
        Bundle bundle = getIntent().getExtras();
        // Without extras, onBackPressed is called, but the rest of onCreate still runs in update
        // mode.
        if(bundle!=null){
            isSecurityRequestPermission = bundle.getBoolean("permission");
        }else{
            onBackPressed();
        }

        // Must come after reading the extra, since idMappings configures the views from
        // isSecurityRequestPermission.
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, this.getAssets(),
                Constants.ROBOTO_REGULAR,Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) (this.findViewById(android.R.id.content)));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
    }

    private void setListeners()
    {
        iv_back_icon.setOnClickListener(view -> {
            onBackPressed();
        });
        txt_send.setOnClickListener(view -> {
            // The connection is checked first and then the fields. The request is made only when
            // both pass.
            if(Helper.isConnectingToInternet(context)) {
                if (fieldsUpdateValidated(isSecurityRequestPermission)) {

                    callSecuritySendPermissionAPI(isSecurityRequestPermission);

                }
            }else{
                Helper.showToastShort(context,getString(R.string.no_internet_message));
            }
        });

        edt_select_user.setOnClickListener(view -> {
             // Request code 100 is matched in onActivityResult; any other code is ignored there.
             startActivityForResult(new Intent(context,SearchProfileActivity.class),100);
        });

    }

    /**
     * Picks the action name from the flag and sends the form fields. Status "0" shows the server
     * message and keeps the form open for another try. Status "1" shows the message, then starts
     * MainActivity with NEW_TASK and CLEAR_TASK so it becomes the only activity in a new task, and
     * finishes this screen. A null response, a null status or a failure shows the generic server
     * error.
     */
    private void callSecuritySendPermissionAPI(boolean isPermissionOrElseSecurityUpdate) {
        Helper.showProgressDialog(context);

        APIHandler.getApiService().api_security_send_permission(
                isPermissionOrElseSecurityUpdate ? "security_send_permission" : "security_send_updates",
                getFieldMapSecurityUpdate(isPermissionOrElseSecurityUpdate), new Callback<CommonModel>() {
                    @Override
                    public void success(CommonModel commonModel, Response response) {
                        Helper.hideDialog();
                        if(commonModel==null)
                        {
                            Helper.showToastShort(context, getString(R.string.server_error));
                            return;
                        }
                        if(commonModel.getStatus()==null)
                        {
                            Helper.showToastShort(context, getString(R.string.server_error));
                            return;
                        }
                        if(commonModel.getStatus().equals("0"))
                        {
                            Helper.showToastShort(context,Helper.getTrimmedString(commonModel.getMessage()));
                            return;
                        }
                        if(commonModel.getStatus().equals("1"))
                        {
                            Helper.showToastShort(context,Helper.getTrimmedString(commonModel.getMessage()));
                            Intent intent = new Intent(context,MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    |Intent.FLAG_ACTIVITY_NO_ANIMATION|Intent.FLAG_ACTIVITY_CLEAR_TASK);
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

    /**
     * security_id carries the session's own user id, while user_id is the picked member and is
     * added only in permission mode. Title and message are sent as typed, without trimming.
     */
    private Map<String, String> getFieldMapSecurityUpdate(boolean isPermissionOrElseSecurityUpdate) {
        Map<String, String> fieldMap = new HashMap<>();
        SessionManager session = new SessionManager(context);
        //post params
        fieldMap.put("society_id", session.getKeyUserSocietyId());
        fieldMap.put("security_id", session.getKeyUserId());
        fieldMap.put("title",edt_title.getText().toString());
        fieldMap.put("description",edt_permission_or_update_message.getText().toString());
        if(isPermissionOrElseSecurityUpdate){
            fieldMap.put("user_id", INTENT_GOT_MEMBER_ID);
        }
        Logger.error("Send Update Field Map",fieldMap.toString());
        return fieldMap;
    }

    /**
     * Checks in a fixed order: the member (permission mode only), then the title, then the
     * message. It stops at the first empty one with a toast naming it. The member check reads the
     * name shown in the field, not INTENT_GOT_MEMBER_ID.
     */
    private boolean fieldsUpdateValidated(boolean isPermissionOrElseSecurityUpdate)
    {
        if(isPermissionOrElseSecurityUpdate)
        {
            if(Validators.isEmpty(edt_select_user.getText().toString())) {
                Helper.showToastShort(context, "Please select user.");
                return false;
            }

        }

        if(Validators.isEmpty(edt_title.getText().toString())) {
            Helper.showToastShort(context, "Please enter title.");
            return false;
        }

        // Both modes require the message; only the toast wording differs.
        if(isPermissionOrElseSecurityUpdate){

            if(Validators.isEmpty(edt_permission_or_update_message.getText().toString())) {
                Helper.showToastShort(context, "Please enter permission message.");
                return false;
            }

        }else{
            if(Validators.isEmpty(edt_permission_or_update_message.getText().toString())) {
                Helper.showToastShort(context, "Please enter update message.");
                return false;
            }
        }



        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100)
        {
            switch (resultCode)
            {
                case Activity.RESULT_OK:
                    // A RESULT_OK with no data leaves the previous pick unchanged.
                    if(data!=null)
                    {
                        INTENT_GOT_MEMBER_ID = data.getStringExtra("user_id");
                        edt_select_user.setText(data.getStringExtra("fullname"));
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // Cancelling the picker only logs, so any earlier selection stays in place.
                    Logger.error("Send Update Activity","Send Update Activity user not select member");
                    break;
            }
        }
    }

    private void idMappings()
    {
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        txt_note = (TextView)findViewById(R.id.txt_note);
        iv_back_icon  = (ImageView)findViewById(R.id.iv_back_icon);
        edt_select_user = (EditText) findViewById(R.id.edt_select_user);
        edt_title = (EditText)findViewById(R.id.edt_title);
        edt_permission_or_update_message   = (EditText) findViewById(R.id.edt_permission_or_update_message);
        txt_send = (TextView) findViewById(R.id.txt_send);


        // Update mode hides the member field and shows the note; permission mode does the reverse.
        if(!isSecurityRequestPermission)
        {
            edt_select_user.setVisibility(View.GONE);
            edt_permission_or_update_message.setHint("Enter Update Message");
            top_strip_title.setText("Send Update");
            txt_note.setVisibility(View.VISIBLE);
        }else{
            edt_select_user.setVisibility(View.VISIBLE);
            edt_permission_or_update_message.setHint("Enter Permission message");
            top_strip_title.setText("Ask Permission");
            txt_note.setVisibility(View.GONE);
        }


    }


}
