/*
 * Shows the vehicles registered to one member, fetched from the server and listed through
 * AdapterVehicleDetail. onCreate first wires the views, then reads the member id and role from the
 * launching intent, and starts the request if the device is online. The request sends that member
 * id together with the society id from SessionManager. The response either fills the list or shows
 * the no-data text in its place. The add button opens AddVehicleActivity under request code 101,
 * and a result flagged vehicle_add makes the list reload.
 */
package com.wellero.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.AdapterVehicleDetail;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.VehicleDetailMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reuses the activity_parking layout. idMappings hides its search box and sets the title, and the
 * paid and rental tab views are only looked up here.
 */
public class VehicleDetailsActivity extends AppCompatActivity {

    private Context context;
    private ImageView ivAdd;
    TextView top_strip_title;
    ImageView iv_back_icon;
    LinearLayout ll_paid_tab, ll_rental_tab, rel_search_box;
    TextView txt_paid, txt_rental, txt_no_data_found;
    ListView lst_parking;
    private List<VehicleDetailMainResponse.VehicleDetail> vehicle_detail_list_from_api = new ArrayList<>();
    /**
     * Stays -1 unless the intent carries a role extra, and only the regular-user role makes the
     * add button visible.
     */
    private int userRole = -1;
    /**
     * Member whose vehicles are listed. It is taken from the member_id extra and sent unchanged as
     * the request's member_id field, so it is null when the extra is absent.
     */
    private String INTENT_GOT_MEMBER_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking);
        context = this;
        Helper.changeStatusBarColor(context);
        // Views must be looked up before fonts are replaced, listeners are set and ivAdd's
        // visibility is changed, because each of those steps uses the fields idMappings fills.
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, this.getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(context);
        // get intent data
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            INTENT_GOT_MEMBER_ID = bundle.getString("member_id");
            // Without a role extra, ivAdd keeps whatever visibility the layout gives it.
            if (bundle.containsKey("role")) {
                userRole = bundle.getInt("role");
                if (userRole == Constants.ROLE_REGULAR_USER) {
                    ivAdd.setVisibility(View.VISIBLE);
                } else {
                    ivAdd.setVisibility(View.GONE);
                }
            }
        } else {
            onBackPressed();
        }
        // call api for getting listing by check internet connection available or not
        if (Helper.isConnectingToInternet(context)) {
            callAPIForVehicleDetails();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    private void callAPIForVehicleDetails() {
        // The dialog opened here is closed first in both the success and the failure callback,
        // before any other check runs.
        Helper.showProgressDialog(context);

        APIHandler.getApiService().api_vehicle_details(getFieldMapForVehicleDetails(), new Callback<VehicleDetailMainResponse>() {
            @Override
            public void success(VehicleDetailMainResponse vehicleDetailMainResponse, Response response) {
                Helper.hideDialog();
                if (vehicleDetailMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (vehicleDetailMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                // Status is compared as a string. 0 means nothing was found, and the server's
                // message replaces the no-data text; 1 means data. Any other value leaves the
                // screen unchanged.
                if (vehicleDetailMainResponse.getStatus().equals("0")) {
                    //no data found
                    txt_no_data_found.setVisibility(View.VISIBLE);
                    lst_parking.setVisibility(View.GONE);
                    txt_no_data_found.setText(Helper.getTrimmedString(vehicleDetailMainResponse.getMessage()));
                    return;
                } else if (vehicleDetailMainResponse.getStatus().equals("1")) {
                    // A status of 1 with no vehicle list changes nothing on screen. An empty list
                    // shows the no-data view without setting its text.
                    if (vehicleDetailMainResponse.getSlotDetail().getVehicleDetail() != null) {
                        // The field now points at the response's own list, and the adapter is
                        // built over that same list.
                        vehicle_detail_list_from_api = vehicleDetailMainResponse.getSlotDetail().getVehicleDetail();
                        if (vehicle_detail_list_from_api.isEmpty()) {
                            txt_no_data_found.setVisibility(View.VISIBLE);
                            lst_parking.setVisibility(View.GONE);
                        } else {
                            // set adapter only if data from api available
                            txt_no_data_found.setVisibility(View.GONE);
                            lst_parking.setVisibility(View.VISIBLE);
                            AdapterVehicleDetail adapterVehicleDetail = new AdapterVehicleDetail(context, vehicle_detail_list_from_api);
                            lst_parking.setAdapter(adapterVehicleDetail);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the dialog is hidden and the user told; the list keeps its previous
                // state.
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    private Map<String, String> getFieldMapForVehicleDetails() {
        Map<String, String> fieldMap = new HashMap<>();
        // String concatenation turns the stored society id into the String form the field map
        // holds.
        fieldMap.put("society_id", new SessionManager(context).getKeyUserSocietyId() + "");
        fieldMap.put("member_id", INTENT_GOT_MEMBER_ID);
        Logger.error("Vehicle Detail Map", fieldMap.toString());
        return fieldMap;
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        ivAdd.setOnClickListener(v -> {
            // Request code 101 is the value onActivityResult checks, so the two must stay equal.
            startActivityForResult(new Intent(context, AddVehicleActivity.class), 101);

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the add-vehicle screen are handled here. The list reloads only when
        // RESULT_OK arrives with vehicle_add set to true; a cancel is just logged.
        if (requestCode == 101) {
            Logger.error("Vehicle Detail Activity", "Vehicle Detail On Activity Result Called");
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Logger.error("Vehicle Detail Activity", "Vehicle Detail On Activity Result Resuult OK");
                    if (data.getBooleanExtra("vehicle_add", false)) {
                        Logger.error("Vehicle Detail Activity", "Vehicle Detail On Activity Result Vehicle Add Successfully");
                        if (Helper.isConnectingToInternet(context)) {
                            callAPIForVehicleDetails();
                        } else {
                            Helper.showToastShort(context, getString(R.string.no_internet_message));
                        }
                    }
                    break;

                case Activity.RESULT_CANCELED:
                    Logger.error("Send Update Activity", "Send Update Activity user not select member");

                    break;
            }
        }
    }

    private void idMappings() {
        lst_parking = findViewById(R.id.lst_parking);
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Vehicles");
        iv_back_icon = findViewById(R.id.iv_back_icon);
        ll_paid_tab = findViewById(R.id.ll_paid_tab);
        ll_rental_tab = findViewById(R.id.ll_rental_tab);
        rel_search_box = findViewById(R.id.rel_search_box);
        // The shared layout's search box has no use on this screen.
        rel_search_box.setVisibility(View.GONE);
        txt_paid = findViewById(R.id.txt_paid);
        txt_rental = findViewById(R.id.txt_rental);
        ivAdd = findViewById(R.id.iv_add);
        txt_no_data_found = findViewById(R.id.txt_no_data_found);
    }
}
