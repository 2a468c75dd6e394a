package com.wellero.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.AdapterNotifications;
import com.wellero.fragments.FragmentNotifications;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.NotificationListMainResponse;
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
 * Stands in for the missing notification list screen (the watchman's bell, SettingsActivity and
 * FCMListenerService start it). It lists the logged-in user's notifications as FragmentNotifications
 * does: the same call, fields, rows and tap routing by flag.
 */
public class NotificationListing extends AppCompatActivity {

    private Context context;
    TextView top_strip_title;
    ImageView iv_back_icon;
    ListView lst_notifications;
    private List<NotificationListMainResponse.Notification> notificationListFromAPI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_listing);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        if (Helper.isConnectingToInternet(context)) {
            callAPIForGettingNotifications();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    private void callAPIForGettingNotifications() {
        // Opening the list counts as reading the notifications, as in FragmentNotifications.
        new SessionManager(context).setNotificationCount("0");
        if (MainActivity.tvNotificationBadge != null && MainActivity.tvNotificationBadge.get() != null) {
            Helper.setNotificationCount(MainActivity.tvNotificationBadge.get(), context);
        }
        Helper.showProgressDialog(context);
        APIHandler.getApiService().notificiation_list_api(getFieldMapForNotificationList(), new Callback<NotificationListMainResponse>() {
            @Override
            public void success(NotificationListMainResponse notificationListMainResponse, Response response) {
                Helper.hideDialog();
                if (notificationListMainResponse == null || notificationListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                } else if (notificationListMainResponse.getStatus().equals("1")) {
                    if (notificationListMainResponse.getNotification() != null) {
                        notificationListFromAPI = notificationListMainResponse.getNotification();
                        lst_notifications.setAdapter(new AdapterNotifications(context, notificationListFromAPI));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
            }
        });
    }

    private Map<String, String> getFieldMapForNotificationList() {
        Map<String, String> fieldmap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldmap.put("society_id", sessionManager.getKeyUserSocietyId());
        fieldmap.put("user_type_id", Constants.ROLE_SELECTED + "");
        if (Helper.checkIfRegularUserLoggedin()) {
            fieldmap.put("member_id", sessionManager.getKeyUserId());
        } else {
            fieldmap.put("security_id", sessionManager.getKeyUserId());
        }
        Logger.error("Notification List Field Map", fieldmap.toString());
        return fieldmap;
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> finish());

        lst_notifications.setOnItemClickListener((adapterView, view, i, l) ->
                FragmentNotifications.openScreenForFlag(context, notificationListFromAPI.get(i).getFlag()));
    }

    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Notifications");
        iv_back_icon = findViewById(R.id.iv_back_icon);
        lst_notifications = findViewById(R.id.lst_notifications);
    }
}
