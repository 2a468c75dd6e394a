/*
 * Shows the flat's checked-in and checked-out visitors in a list, fetched when the screen is
 * created. If online, onCreate sends the session's society, block and flat ids to the visitor-list
 * endpoint. A status "1" reply with a non-empty list is wrapped in AdapterCheckInCheckout and set
 * on the ListView. Being offline, a failed call, status "0" or an empty list all leave the
 * ListView without an adapter. Only the first three of these show a toast.
 */
package com.wellero.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.AdapterCheckInCheckout;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.CheckedInOutVisitorListMainResponse;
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

public class CheckInCheckOutActivity extends AppCompatActivity {

    ListView lst_check_in_check_out;
    TextView top_strip_title;
    ImageView iv_back_icon;
    private Context context;
    /**
     * Starts as an empty list and is then replaced by the response's own list, which is the same
     * object handed to the adapter.
     */
    private List<CheckedInOutVisitorListMainResponse.CheckInOutVisitorList> checkInOutVisitorListFromAPI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The request is made from onCreate, so each creation of this activity fetches the list
        // again.
        super.onCreate(savedInstanceState);
        context = this;
        Helper.changeStatusBarColor(context);
        setContentView(R.layout.activity_check_in_check_out);
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
        if (Helper.isConnectingToInternet(context)) {
            callAPIForGettingCheckInVisitorList();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener((v) -> onBackPressed());
    }

    private void idMappings() {
        lst_check_in_check_out = (ListView) findViewById(R.id.lst_check_in_check_out);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Check in / Check out");
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
    }

    /**
     * Both callbacks hide the progress dialog first. A null body, a missing status or a network
     * error then ends with the server-error toast.
     */
    private void callAPIForGettingCheckInVisitorList() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_check_in_out_visitor_list(getFieldMapForCheckInVisitorList(), new Callback<CheckedInOutVisitorListMainResponse>() {
            @Override
            public void success(CheckedInOutVisitorListMainResponse checkedInOutVisitorListMainResponse, Response response) {
                Helper.hideDialog();
                if (checkedInOutVisitorListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (checkedInOutVisitorListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                // Status "0" shows the server's trimmed message. Any value other than "0" or "1"
                // shows nothing.
                if (checkedInOutVisitorListMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(checkedInOutVisitorListMainResponse.getMessage()));
                } else if (checkedInOutVisitorListMainResponse.getStatus().equals("1")) {
                    // A successful reply with a null or empty list returns without a message, so
                    // the list stays blank, just as it was before the call.
                    if (checkedInOutVisitorListMainResponse.getCheckInOutVisitorList() == null || checkedInOutVisitorListMainResponse.getCheckInOutVisitorList().isEmpty()) {
                        return;
                    }
                    checkInOutVisitorListFromAPI = checkedInOutVisitorListMainResponse.getCheckInOutVisitorList();
                    AdapterCheckInCheckout adapter = new AdapterCheckInCheckout(CheckInCheckOutActivity.this, checkInOutVisitorListFromAPI);
                    lst_check_in_check_out.setAdapter(adapter);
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
     * Identifies the flat by the society, block and flat ids from SessionManager; no user id is
     * sent. The whole map, values included, is logged.
     */
    private Map<String, String> getFieldMapForCheckInVisitorList() {
        Map<String, String> fieldMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldMap.put("society_id", sessionManager.getKeyUserSocietyId());
        fieldMap.put("block_id", sessionManager.getKeyBlockId());
        fieldMap.put("flat_id", sessionManager.getKeyFlatId());
        Logger.error("Check In Check Out List  Field Map", fieldMap.toString());
        return fieldMap;
    }
}
