/*
 * Shows one member's details, passed in the launching intent as a parcelable member_detail. The
 * name appears both in the title strip and in a form field, along with contact number, block,
 * flat, date of birth, email and, when a valid image URL is given, a profile picture loaded
 * through Universal Image Loader. The member_id extra is kept only so it can be forwarded to
 * VehicleDetailsActivity when the vehicle details text is tapped.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.WelleRo;
import com.wellero.R;
import com.wellero.restapi.apimodels.SlotListMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserVehicleDetailActivity extends AppCompatActivity {
    TextView txt_vehicle_details;
    TextView top_strip_title;
    ImageView iv_back_icon;
    EditText edt_fullname, edt_dob, edt_contact_no, edt_block_no, edt_flat, edt_email;
    CircularImageView iv_profile;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Stays null when the extra is absent and is then forwarded as null.
     */
    private String INTENT_GOT_MEMBER_ID;
    private SlotListMainResponse.Member_detail INTENT_GOT_MEMBER_DETAIL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vehicle_details);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(context);
        // With no extras onBackPressed is called, but onCreate carries on; the member detail then
        // stays null and the fields are not filled.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            INTENT_GOT_MEMBER_DETAIL = bundle.getParcelable("member_detail");
            INTENT_GOT_MEMBER_ID = bundle.getString("member_id");
        } else {
            onBackPressed();
        }
        // Must be fetched before setUserDatailsinUI runs, because it is used there for the profile
        // picture.
        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        if (INTENT_GOT_MEMBER_DETAIL != null) {
            setUserDatailsinUI(INTENT_GOT_MEMBER_DETAIL);
        }
    }

    /**
     * Each field is passed through Helper.getTrimmedString before it is set; the title strip and
     * the full name field show the same value.
     */
    private void setUserDatailsinUI(SlotListMainResponse.Member_detail slotListMainResponseMember_detail) {
        top_strip_title.setText(Helper.getTrimmedString(slotListMainResponseMember_detail.getFull_name()));
        edt_fullname.setText(Helper.getTrimmedString(slotListMainResponseMember_detail.getFull_name()));
        edt_contact_no.setText(Helper.getTrimmedString(slotListMainResponseMember_detail.getContact_no()));
        edt_block_no.setText(Helper.getTrimmedString(slotListMainResponseMember_detail.getBlock_id()));
        edt_flat.setText(Helper.getTrimmedString(slotListMainResponseMember_detail.getFlat_number()));
        edt_dob.setText(Helper.getTrimmedString(slotListMainResponseMember_detail.getDob()));
        edt_email.setText(Helper.getTrimmedString(slotListMainResponseMember_detail.getEmail()));

        // isValidUrl returns false for null, empty or malformed strings, so a member without a
        // usable image keeps whatever the layout shows by default.
        if (URLUtil.isValidUrl(slotListMainResponseMember_detail.getImage())) {
            imageLoader.displayImage(slotListMainResponseMember_detail.getImage(), iv_profile, WelleRo.getProductImageDisplayOption(context));
        }
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> {
            onBackPressed();
        });

        // Only the member id is passed on, not the parcelable detail.
        txt_vehicle_details.setOnClickListener(v -> {
            Intent intent = new Intent(context, VehicleDetailsActivity.class);
            intent.putExtra("member_id", INTENT_GOT_MEMBER_ID);
            startActivity(intent);
        });
    }

    /**
     * Must run before setListeners and setUserDatailsinUI, which both use these views and would
     * hit null fields otherwise.
     */
    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        iv_back_icon = findViewById(R.id.iv_back_icon);
        edt_fullname = findViewById(R.id.edt_fullname);
        edt_dob = findViewById(R.id.edt_dob);
        edt_contact_no = findViewById(R.id.edt_contact_no);
        edt_block_no = findViewById(R.id.edt_block_no);
        edt_flat = findViewById(R.id.edt_flat);
        edt_email = findViewById(R.id.edt_email);

        iv_profile = findViewById(R.id.iv_profile);

        txt_vehicle_details = findViewById(R.id.txt_vehicle_details);
    }

}
