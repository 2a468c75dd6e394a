/*
 * Shows another member's profile as read-only fields. The caller's "user_id" extra and the
 * session's society id go to api_getMemberInfo, and on status "1" the returned detail fills the
 * fields and, when the image is a valid URL, the round photo. Views and listeners are set up
 * before the extras are read, and the screen closes at once if there are no extras.
 */
package com.wellero.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.WelleRo;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.ChangeProfileMainResponse;
import com.wellero.utils.CircleImageView;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The read-only profile screen of a member, started by FragmentSearchProfile with the member's
 * "user_id". The details come from api_getMemberInfo.
 */
public class Profile1Activity extends AppCompatActivity {

    private Context context;
    TextView top_strip_title;
    ImageView iv_back_icon;
    CircleImageView iv_profile;
    EditText edt_fullname, edt_email, edt_contact_no, edt_gender, edt_dob, edt_block_no, edt_flat;
    /**
     * Set from the extras in onCreate before any request is built. A bundle without "user_id"
     * leaves it null, and the request then carries a null user_id.
     */
    private String INTENT_GOT_USER_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile1);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        // Sets up the shared tab views through Helper, the same call ParkingActivity makes.
        Helper.idMappingsAndSetListenersForCommonTabs(context);
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity finishes and returns before any network call, so
        // INTENT_GOT_USER_ID is never read.
        if (bundle == null) {
            finish();
            return;
        }
        INTENT_GOT_USER_ID = bundle.getString("user_id");
        // Offline, a toast is shown and the fields stay empty.
        if (Helper.isConnectingToInternet(context)) {
            callAPIForMemberInfo();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    private void callAPIForMemberInfo() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_getMemberInfo(getFieldMapForMemberInfo(), new Callback<ChangeProfileMainResponse>() {
            @Override
            public void success(ChangeProfileMainResponse changeProfileMainResponse, Response response) {
                Helper.hideDialog();
                // A null body or a null status is reported as a server error.
                if (changeProfileMainResponse == null || changeProfileMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                // Status "0" shows the server's message and stops. Status "1" with a null detail,
                // or any other status, shows nothing.
                if (changeProfileMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(changeProfileMainResponse.getMessage()));
                    return;
                }
                if (changeProfileMainResponse.getStatus().equals("1") && changeProfileMainResponse.getDetail() != null) {
                    setProfileInUI(changeProfileMainResponse.getDetail());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                // A failure only hides the dialog, and the fields stay empty.
                error.printStackTrace();
            }
        });
    }

    private Map<String, String> getFieldMapForMemberInfo() {
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("user_id", INTENT_GOT_USER_ID);
        // The society id is sent alongside the user id in the same request.
        fieldMap.put("society_id", new SessionManager(context).getKeyUserSocietyId());
        Logger.error("Member Info Map", fieldMap.toString());
        return fieldMap;
    }

    private void setProfileInUI(ChangeProfileMainResponse.Detail detail) {
        edt_fullname.setText(Helper.getTrimmedString(detail.getFullName()));
        edt_email.setText(Helper.getTrimmedString(detail.getEmail()));
        edt_contact_no.setText(Helper.getTrimmedString(detail.getContactNo()));
        // gender is stored as "1" for male and "0" for female
        String gender = Helper.getTrimmedString(detail.getGender());
        // Any value other than "1" and "0", such as "2" or an empty string, leaves the gender
        // field blank.
        edt_gender.setText(gender.equals("1") ? "Male" : gender.equals("0") ? "Female" : "");
        edt_dob.setText(Helper.getTrimmedString(detail.getDob()));
        edt_block_no.setText(Helper.getTrimmedString(detail.getBlock()));
        edt_flat.setText(Helper.getTrimmedString(detail.getFlatNumber()));
        // URLUtil.isValidUrl returns false for null and for text that is not a URL. In that case
        // the loader is never called and the view keeps its layout image.
        if (URLUtil.isValidUrl(detail.getImage())) {
            // Uses the shared options from WelleRo, so the placeholder shows while loading or on
            // failure and the image is cached.
            ImageLoader.getInstance().displayImage(detail.getImage(), iv_profile, WelleRo.getProductImageDisplayOption(context));
        }
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
    }

    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Profile");
        iv_back_icon = findViewById(R.id.iv_back_icon);
        iv_profile = findViewById(R.id.iv_profile);
        edt_fullname = findViewById(R.id.edt_fullname);
        edt_email = findViewById(R.id.edt_email);
        edt_contact_no = findViewById(R.id.edt_contact_no);
        edt_gender = findViewById(R.id.edt_gender);
        edt_dob = findViewById(R.id.edt_dob);
        edt_block_no = findViewById(R.id.edt_block_no);
        edt_flat = findViewById(R.id.edt_flat);
    }
}
