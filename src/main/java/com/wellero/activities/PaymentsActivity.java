/*
 * Loads the member's maintenance record with one api_maintenance_detail call and fills three lists
 * from it: a sectioned list of dues with pinned headers, a history list and an advance list. Only
 * one list is visible at a time. changeTab switches the three tab strips and their lists together,
 * and it runs once in onCreate so the dues tab shows before any data arrives. The society and
 * member ids come from SessionManager, and "Pay" opens SeamlessActivity with no extras.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.MaintananceAdvanceAdapter;
import com.wellero.adapters.MaintananceHistoryAdapter;
import com.wellero.adapters.PaymentsSectionedAdapter;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.MaintenanceDetailMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.pinnedheaderlistview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The member's maintenance, in three tabs: the dues (due and extra maintenance, by section), the
 * payment history and the advance payments. "Pay" opens the payment options.
 */
public class PaymentsActivity extends AppCompatActivity {
    /**
     * These values are only compared in changeTab. A value that matches none of them would hide
     * all three lists.
     */
    private static final int TAB_POSITION_DUES = 1;
    private static final int TAB_POSITION_HISTORY = 2;
    private static final int TAB_POSITION_ADVANCE = 3;

    private Context context;
    ImageView iv_back_icon;
    TextView top_strip_title, txt_dues, txt_history, txt_advance, txt_pay;
    LinearLayout ll_dues_tab, ll_history_tab, ll_advance_tab;
    PinnedHeaderListView pinnedListView;
    ListView lst_payment_history, lst_advance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        new FontChangeCrawler(PaymentsActivity.this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).
                replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        // Selecting the dues tab before the API call leaves the dues list visible but empty until
        // setAdapters runs.
        changeTab(TAB_POSITION_DUES);
        // Offline, only a toast appears and all three lists stay without adapters.
        if (Helper.isConnectingToInternet(context)) {
            callMaintenanceDetailAPI();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Maintenance");
        iv_back_icon = findViewById(R.id.iv_back_icon);
        ll_dues_tab = findViewById(R.id.ll_dues_tab);
        ll_history_tab = findViewById(R.id.ll_history_tab);
        ll_advance_tab = findViewById(R.id.ll_advance_tab);
        txt_dues = findViewById(R.id.txt_dues);
        txt_history = findViewById(R.id.txt_history);
        txt_advance = findViewById(R.id.txt_advance);
        pinnedListView = findViewById(R.id.pinnedListView);
        lst_payment_history = findViewById(R.id.lst_payment_history);
        lst_advance = findViewById(R.id.lst_advance);
        txt_pay = findViewById(R.id.txt_pay);
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        ll_dues_tab.setOnClickListener(v -> changeTab(TAB_POSITION_DUES));
        ll_history_tab.setOnClickListener(v -> changeTab(TAB_POSITION_HISTORY));
        ll_advance_tab.setOnClickListener(v -> changeTab(TAB_POSITION_ADVANCE));
        // No amount or maintenance data is passed to the payment screen.
        txt_pay.setOnClickListener(v -> startActivity(new Intent(context, SeamlessActivity.class)));
    }

    /**
     * Every tab is set on each call, so exactly one tab is selected for any of the three valid
     * positions. Example: changeTab(2) passes false, true, false, so only the history list shows,
     * with the blue title and the selected background.
     */
    private void changeTab(int tabPosition) {
        setTab(ll_dues_tab, txt_dues, pinnedListView, tabPosition == TAB_POSITION_DUES);
        setTab(ll_history_tab, txt_history, lst_payment_history, tabPosition == TAB_POSITION_HISTORY);
        setTab(ll_advance_tab, txt_advance, lst_advance, tabPosition == TAB_POSITION_ADVANCE);
    }

    /**
     * The pinned-header list is passed in as a ListView, and only its visibility is changed here.
     */
    private void setTab(LinearLayout tab, TextView title, ListView list, boolean selected) {
        tab.setBackgroundResource(selected ? R.drawable.shape_tab_selected : R.drawable.shape_tab_unselected);
        title.setTextColor(ContextCompat.getColor(context, selected ? R.color.blue_5 : R.color.text_color));
        list.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void callMaintenanceDetailAPI() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_maintenance_detail(getFieldMapForMaintenanceDetail(), new Callback<MaintenanceDetailMainResponse>() {
            @Override
            public void success(MaintenanceDetailMainResponse maintenanceDetailMainResponse, Response response) {
                Helper.hideDialog();
                // A null body or a null status is reported as a server error before the status is
                // compared.
                if (maintenanceDetailMainResponse == null || maintenanceDetailMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                // Status "0" shows the server's message and leaves the lists empty. Any status
                // other than "0" or "1" does nothing.
                if (maintenanceDetailMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(maintenanceDetailMainResponse.getMessage()));
                } else if (maintenanceDetailMainResponse.getStatus().equals("1")) {
                    setAdapters(maintenanceDetailMainResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only closes the dialog and shows no message.
                Helper.hideDialog();
                error.printStackTrace();
            }
        });
    }

    private void setAdapters(MaintenanceDetailMainResponse maintenanceDetail) {
        // The sectioned adapter needs a list in the map for every header, so only non-empty
        // sections are added.
        LinkedHashMap<String, List<?>> duesMap = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so "Due Maintenance" comes before "Extra
        // Maintenance" in both the map and the header list the adapter receives. Example: no due
        // items and two extra items give a map with the single key "Extra Maintenance" and headers
        // ["Extra Maintenance"]. If both are empty, the map and headers are empty too.
        List<String> sectionHeaders = new ArrayList<>();
        addSection(duesMap, sectionHeaders, "Due Maintenance", maintenanceDetail.getDueMaintenance());
        addSection(duesMap, sectionHeaders, "Extra Maintenance", maintenanceDetail.getExtraMaintenance());
        pinnedListView.setAdapter(new PaymentsSectionedAdapter(context, duesMap, sectionHeaders));
        // The history and advance lists go to their adapters as returned, without the empty check
        // that the dues get.
        lst_payment_history.setAdapter(new MaintananceHistoryAdapter(context, maintenanceDetail.getMaintenanceHistory()));
        lst_advance.setAdapter(new MaintananceAdvanceAdapter(context, maintenanceDetail.getAdvanceMaintenance()));
    }

    private void addSection(LinkedHashMap<String, List<?>> map, List<String> headers, String title, List<?> list) {
        // A null list and an empty list are both skipped, so a header never appears without rows.
        if (list != null && !list.isEmpty()) {
            map.put(title, list);
            headers.add(title);
        }
    }

    private Map<String, String> getFieldMapForMaintenanceDetail() {
        // Both ids are read from a new SessionManager each time a request is built.
        SessionManager sessionManager = new SessionManager(context);
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("society_id", sessionManager.getKeyUserSocietyId());
        fieldMap.put("member_id", sessionManager.getKeyUserId());
        // The request fields are written to the error log before each call.
        Logger.error("MaintenanceDetailAPI", fieldMap.toString());
        return fieldMap;
    }
}
