/*
 * Lists notices for the current user, fetched again on every onResume. onCreate binds the list and
 * title, shows an add button for group id "2", and applies the Roboto fonts. Each request carries
 * the society id, user type and user id from the session and Constants.ROLE_SELECTED, plus the
 * block id for a regular user. A status "1" response installs a new adapter over the returned list
 * or, when that list is missing or empty, over an emptied one.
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
import com.wellero.adapters.AdapterNotices;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.NoticeListMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NoticeActivity extends AppCompatActivity {

    private Context context;
    TextView top_strip_title;
    ImageView iv_back_icon;
    ListView lst_notices;
    /**
     * Holds the list last shown. It is replaced by the response's list, or cleared in place when
     * the response has none.
     */
    private List<NoticeListMainResponse.Security_notice_details> noticeListFromAPI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        // Assigned before idMappings, which builds a SessionManager from it.
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        //set font
        new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).
                replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from the add screen fetches the list again.
        if (Helper.isConnectingToInternet(context)) {
            callAPIForgettingNotices();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    private void callAPIForgettingNotices() {
        // Both callbacks hide this dialog first. Status "0" shows the server's message, and any
        // status other than "0" or "1" leaves the list unchanged.
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_notice_list(getFieldMapForNoticeAPI(), new retrofit.Callback<NoticeListMainResponse>() {
            @Override
            public void success(NoticeListMainResponse noticeListMainResponse, Response response) {
                Helper.hideDialog();
                if (noticeListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (noticeListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (noticeListMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(noticeListMainResponse.getMessage()));
                    return;
                }
                // Status "1" replaces the adapter; a missing or empty list empties the screen.
                if (noticeListMainResponse.getStatus().equals("1") && noticeListMainResponse.getSecurity_notice_details() != null && !noticeListMainResponse.getSecurity_notice_details().isEmpty()) {
                    noticeListFromAPI = noticeListMainResponse.getSecurity_notice_details();
                    AdapterNotices adapterNotices = new AdapterNotices(NoticeActivity.this, noticeListFromAPI);
                    lst_notices.setAdapter(adapterNotices);
                } else if (noticeListMainResponse.getStatus().equals("1")) {
                    noticeListFromAPI.clear();
                    lst_notices.setAdapter(new AdapterNotices(NoticeActivity.this, noticeListFromAPI));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure closes the dialog and shows the server error. The list keeps its
                // previous adapter.
                Helper.hideDialog();
                Helper.showToastShort(context, getString(R.string.server_error));
                error.printStackTrace();
                error.getMessage();
            }
        });
    }

    private Map<String, String> getFieldMapForNoticeAPI() {
        Map<String, String> map = new HashMap<String, String>();
        SessionManager sessionManager = new SessionManager(context);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        // block_id is sent only when Helper.checkIfRegularUserLoggedin returns true.
        if (Helper.checkIfRegularUserLoggedin()) {
            map.put("block_id", sessionManager.getKeyBlockId());
        }
        // The int role is turned into text by concatenation; for example, 1 becomes "1".
        map.put("user_type_id", Constants.ROLE_SELECTED + "");
        map.put("user_id", sessionManager.getKeyUserId());
        Logger.error("NOTICE_MAP", map.toString());
        return map;
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
    }

    private void idMappings() {
        lst_notices = (ListView) findViewById(R.id.lst_notices);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Notice");
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        SessionManager sessionManager = new SessionManager(context);
        // Only group id "2" gets the add button shown and wired; otherwise it keeps its layout
        // visibility and has no listener.
        if (sessionManager.getKeyGroupId().equalsIgnoreCase("2")) {
            ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
            iv_add.setVisibility(View.VISIBLE);
            iv_add.setOnClickListener(v -> {
                //Add a new notice
                Intent intent = new Intent(context, AddNoticeActivity.class);
                startActivity(intent);
            });
        }
    }

}
