/*
 * Fetches the parking slots of the member's society with one api_slot_listing call and shows them
 * in a list. A "no data" text takes the list's place when the server sends status "0" or an empty
 * list. The list it receives is kept in a field that both the adapter and the row click listener
 * read, so position i in a tap is slot i of that list. A tap opens UserVehicleDetailActivity with
 * the slot's first member, passed both as an object and by its id.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.AdapterParking;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.SlotListMainResponse;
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
 * The parking screen that the drawer's "Parking" starts for both roles. It lists the society's
 * parking slots; a tap on a slot opens the details of the slot's member.
 */
public class ParkingActivity extends AppCompatActivity {

    private Context context;
    TextView top_strip_title, txt_no_data_found;
    ImageView iv_back_icon;
    ListView lst_parking;
    /**
     * Replaced by the server's list on status "1". Until then it is empty and the list view has no
     * adapter, so no row can be tapped.
     */
    private List<SlotListMainResponse.Slot_listing> slot_list_from_api = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(context);
        // Without a connection, only a toast appears and the list stays as laid out. Nothing
        // retries.
        if (Helper.isConnectingToInternet(context)) {
            callAPIForSlotListing();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    private void callAPIForSlotListing() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_slot_listing(getFieldMapForSlotListing(), new Callback<SlotListMainResponse>() {
            @Override
            public void success(SlotListMainResponse slotListMainResponse, Response response) {
                Helper.hideDialog();
                // A null body or a null status counts as a server error, so the status checks
                // below never see null.
                if (slotListMainResponse == null || slotListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                // Status "0" replaces the list with the no-data text, which shows the server's
                // message.
                if (slotListMainResponse.getStatus().equals("0")) {
                    txt_no_data_found.setVisibility(View.VISIBLE);
                    lst_parking.setVisibility(View.GONE);
                    txt_no_data_found.setText(Helper.getTrimmedString(slotListMainResponse.getMessage()));
                } else if (slotListMainResponse.getStatus().equals("1") && slotListMainResponse.getSlot_listing() != null) {
                    slot_list_from_api = slotListMainResponse.getSlot_listing();
                    // An empty list shows the no-data text with the text the layout gives it,
                    // because no message is set here.
                    if (slot_list_from_api.isEmpty()) {
                        txt_no_data_found.setVisibility(View.VISIBLE);
                        lst_parking.setVisibility(View.GONE);
                    } else {
                        txt_no_data_found.setVisibility(View.GONE);
                        lst_parking.setVisibility(View.VISIBLE);
                        // The adapter gets the same list object that the click listener indexes.
                        lst_parking.setAdapter(new AdapterParking(context, slot_list_from_api));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or parse failure only closes the progress dialog, and the user sees no
                // message.
                Helper.hideDialog();
                error.printStackTrace();
            }
        });
    }

    private Map<String, String> getFieldMapForSlotListing() {
        Map<String, String> fieldMap = new HashMap<>();
        // The only request field is the society id stored in SessionManager.
        fieldMap.put("society_id", new SessionManager(context).getKeyUserSocietyId());
        Logger.error("Slot Listing Map", fieldMap.toString());
        return fieldMap;
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());

        // AdapterParking shows the slot's first member, so that member is the one opened. A slot
        // with no member opens nothing.
        lst_parking.setOnItemClickListener((adapterView, view, i, l) -> {
            List<SlotListMainResponse.Member_detail> members = slot_list_from_api.get(i).getMember_detail();
            if (members == null || members.isEmpty()) {
                return;
            }
            Intent intent = new Intent(context, UserVehicleDetailActivity.class);
            // Passing the member as an extra needs Member_detail to be Serializable or Parcelable.
            // The id is also sent separately under "member_id".
            intent.putExtra("member_detail", members.get(0));
            intent.putExtra("member_id", members.get(0).getId());
            startActivity(intent);
        });
    }

    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Parking");
        iv_back_icon = findViewById(R.id.iv_back_icon);
        lst_parking = findViewById(R.id.lst_parking);
        txt_no_data_found = findViewById(R.id.txt_no_data_found);
    }
}
