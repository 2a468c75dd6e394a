/*
 * Fetches the permission requests for the logged-in user's society and lists them. onCreate wires
 * the views and, when online, posts the session's society id, user id and selected role to the
 * permission listing endpoint. A status "1" reply with rows replaces permissionListFromAPI and
 * binds it through AdapterPermissionList. A regular user can tap a row, which sends that
 * PermissionListing and its index to AskPermissionvisitorDetail. A RESULT_OK reply from that
 * screen writes the returned item back at the same index.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.AdapterPermissionList;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.PermissionModel;
import com.wellero.restapi.apimodels.PermissionModel.PermissionListing;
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

public class AskPermissionVisitorList extends AppCompatActivity {
    private Context context;
    TextView top_strip_title;
    ImageView iv_back_icon;
    ListView lst_check_in_check_out;
    ImageView iv_add;

    /**
     * Rows behind the ListView. Row positions index straight into this list, both for taps and for
     * results from the detail screen.
     */
    private List<PermissionListing> permissionListFromAPI = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Helper.changeStatusBarColor(context);
        setContentView(R.layout.activity_check_in_check_out);
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();

        Helper.idMappingsAndSetListenersForCommonTabs(context);

        // The same regular-user check gates row taps in setListeners. Regular users can open
        // requests, and everyone else gets the add button to SendUpdateActivity.
        if (Helper.checkIfRegularUserLoggedin()) {
            iv_add.setVisibility(View.GONE);
        } else {
            iv_add.setVisibility(View.VISIBLE);
        }
        // Without a connection only the toast is shown and the list stays empty.
        if (Helper.isConnectingToInternet(context)) {
            callAPIForGettingPermissionList();
        } else {
            Helper.showToastShort(context, getResources().getString(R.string.no_internet_message));
        }

    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        iv_add.setOnClickListener(v -> {
            Intent intent = new Intent(AskPermissionVisitorList.this, SendUpdateActivity.class);
            intent.putExtra("permission", true);
            startActivity(intent);
        });
        // position is used directly as an index into permissionListFromAPI. This lines up because
        // the adapter was built from that same list.
        lst_check_in_check_out.setOnItemClickListener((parent, view, position, id) -> {
            if (Helper.checkIfRegularUserLoggedin()) {
                PermissionListing permListing = permissionListFromAPI.get(position);
                Intent intent = new Intent(context, AskPermissionvisitorDetail.class);
                intent.putExtra("data", permListing);
                intent.putExtra("position", position);
                // onActivityResult checks only the result code. The result intent must carry back
                // the "data" and "position" extras for the write-back to land on the right row.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void idMappings() {
        lst_check_in_check_out = (ListView) findViewById(R.id.lst_check_in_check_out);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        // Flag "2", matched ignoring case, gets the shorter title; any other value shows the
        // visitor title.
        if (new SessionManager(AskPermissionVisitorList.this).getKeyUserFlag().equalsIgnoreCase("2")) {
            top_strip_title.setText("Permission List");
        } else {
            top_strip_title.setText("Visitor Permission List");
        }
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
    }

    /**
     * Both callbacks close the progress dialog first. A null body or null status shows the generic
     * server error, and status "0" shows the server's trimmed message. Status "1" with at least
     * one row rebuilds the adapter. An empty or null list, or any other status, leaves the screen
     * unchanged.
     */
    private void callAPIForGettingPermissionList() {
        Helper.showProgressDialog(context);

        APIHandler.getApiService().api_permission_listing(getFieldMapForPermissionList(), new Callback<PermissionModel>() {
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
                    if (permissionModel.getPermissionListing() != null && !permissionModel.getPermissionListing().isEmpty()) {
                        permissionListFromAPI = permissionModel.getPermissionListing();
                        AdapterPermissionList adapter = new AdapterPermissionList(context, permissionListFromAPI);
                        lst_check_in_check_out.setAdapter(adapter);
                    }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the "position" extra is missing, index 0 is replaced.
        if (resultCode == RESULT_OK) {
            PermissionListing permListing = (PermissionListing) data.getSerializableExtra("data");
            int position = data.getIntExtra("position", 0);
            permissionListFromAPI.set(position, permListing);
        }
    }

    /**
     * Builds the listing request fields from the stored session. Constants.ROLE_SELECTED is turned
     * into text by string concatenation. The map is logged at error level before it is returned.
     */
    private Map<String, String> getFieldMapForPermissionList() {
        Map<String, String> map = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("user_id", sessionManager.getKeyUserId());
        map.put("user_type_id", Constants.ROLE_SELECTED + "");
        Logger.error("Check In Check Out List  Field Map", map.toString());
        return map;
    }
}
