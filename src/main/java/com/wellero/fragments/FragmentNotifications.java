/*
 * Shows the user's notifications and opens the screen that matches a row's type when it is tapped.
 * The list is fetched at most once per created view. The isFragmentVisibleToUSer flag, reset in
 * onCreateView, is set when a cached list is bound or a request goes out, and setUserVisibleHint
 * and onResume both check it, so only the first of them to run while the fragment is visible and
 * resumed does the work. Each request first zeroes the stored notification count and refreshes the
 * badge. The list's scroll state is captured in onPause, kept in the saved bundle, and reapplied
 * after each adapter is set.
 */
package com.wellero.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellero.R;
import com.wellero.activities.AskPermissionVisitorList;
import com.wellero.activities.EventsActivity;
import com.wellero.activities.MainActivity;
import com.wellero.activities.MeetingsActivity;
import com.wellero.activities.NoticeActivity;
import com.wellero.activities.PaymentsActivity;
import com.wellero.activities.VotingActivity;
import com.wellero.adapters.AdapterNotifications;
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

public class FragmentNotifications extends Fragment {
    private View view_root;
    private ListView lst_notifications;
    private AdapterNotifications adapterNotifications;
    private Context context;
    private List<NotificationListMainResponse.Notification> notificationListFromAPI;
    /**
     * The ListView's saved state, taken from the bundle in onCreate or from the list in onPause;
     * null until either happens.
     */
    Parcelable state =null;
    /**
     * Guard against binding or fetching twice for the same view; only a failed request clears it
     * again.
     */
    private boolean isFragmentVisibleToUSer = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            state = savedInstanceState.getParcelable("list_instance_state");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured here because the list still exists; pausing always follows onCreateView, so
        // lst_notifications is set.
        state = lst_notifications.onSaveInstanceState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null state is saved as null, and onCreate then leaves state null.
        outState.putParcelable("list_instance_state", state);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view_root  = inflater.inflate(R.layout.fragment_notifications,container,false);
        // Reset so that a newly created view binds or fetches again, even though
        // notificationListFromAPI may still hold rows from the old one.
        isFragmentVisibleToUSer = false;
        context = getActivity();
        idMappings();
        return view_root;
    }

    private void idMappings(){
        lst_notifications = view_root.findViewById(R.id.lst_notifications);

        // Open the screen that matches the notification's type flag
        lst_notifications.setOnItemClickListener((adapterView, view, i, l) -> {
            // The position indexes notificationListFromAPI, the same list the adapter is built
            // from, so the tapped row and its flag line up. For example, flag 6 opens
            // PaymentsActivity, flag 4 opens nothing, and any flag not listed opens MainActivity.
            switch(notificationListFromAPI.get(i).getFlag()){
                case 1 :
                    startActivity(new Intent(context, MeetingsActivity.class));
                    break;
                case 2 :
                    startActivity(new Intent(context, VotingActivity.class));
                    break;
                case 3 :
                    startActivity(new Intent(context,EventsActivity.class));
                    break;
                case 4 :
                    break;
                case 5 :
                    startActivity(new Intent(context,NoticeActivity.class));
                    break;
                case 6 :
                    startActivity(new Intent(context,PaymentsActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(context,AskPermissionVisitorList.class));
                    break;
                default:
                    startActivity(new Intent(context,MainActivity.class));
                    break;
            }

        });


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
                // If the hint arrives before the fragment is resumed nothing is done here;
                // onResume checks getUserVisibleHint and does the work instead.
                if (isResumed()) {
                    MainActivity.top_strip_title.setText("Notifications");
                    if (!isFragmentVisibleToUSer) {
                        // Rows from an earlier reply to this fragment instance are bound again
                        // without a new request.
                        if (notificationListFromAPI != null && !notificationListFromAPI.isEmpty()) {
                            adapterNotifications = new AdapterNotifications(context, notificationListFromAPI);
                            lst_notifications.setAdapter(adapterNotifications);
                            isFragmentVisibleToUSer = true;
                            // The state is applied after setAdapter because the ListView restores
                            // its position against the adapter it currently has.
                            if (state != null) {
                                lst_notifications.onRestoreInstanceState(state);
                            }


                        } else {
                            if (Helper.isConnectingToInternet(getActivity())) {
                                // The flag is set before the request so a later callback does not
                                // start a second call. It stays set even if the call returns
                                // nothing, so there is no further request until a new view is
                                // created; only a failed call clears it.
                                isFragmentVisibleToUSer = true;
                                callAPIForGettingNotifications();
                            } else {
                                Helper.showToastShort(getActivity(), getString(R.string.no_internet_message));
                            }
                        }
                    }
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages that are not visible do no work on resume; setUserVisibleHint handles them once
        // they are shown.
        if (!getUserVisibleHint()) {
            return;
        }
        if (!isFragmentVisibleToUSer) {
             if (notificationListFromAPI != null && !notificationListFromAPI.isEmpty()) {
                adapterNotifications = new AdapterNotifications(context, notificationListFromAPI);
                lst_notifications.setAdapter(adapterNotifications);
                 isFragmentVisibleToUSer = true;
                 if (state != null) {
                     lst_notifications.onRestoreInstanceState(state);
                 }

            }else{
                 if (Helper.isConnectingToInternet(getActivity())){
                     // Set before the call for the same reason given in setUserVisibleHint.
                     isFragmentVisibleToUSer = true;
                     callAPIForGettingNotifications();
                 }else{
                     Helper.showToastShort(getActivity(),getString(R.string.no_internet_message));
                 }
             }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity(), getActivity().getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }

    private void callAPIForGettingNotifications(){
        SessionManager sessionManager = new SessionManager(getActivity());
        // The count is zeroed as soon as the list is requested, before the reply, even if the
        // request then fails.
        sessionManager.setNotificationCount("0");
        if (MainActivity.tvNotificationBadge != null && MainActivity.tvNotificationBadge.get() != null) {
            Helper.setNotificationCount(MainActivity.tvNotificationBadge.get(), getActivity());
        }
        // Both callbacks hide the dialog before the isAdded check, so it is closed even when the
        // fragment has left.
        Helper.showProgressDialog(getActivity());
        APIHandler.getApiService().notificiation_list_api(getFieldMapForNotificationList(), new Callback<NotificationListMainResponse>() {
            @Override
            public void success(NotificationListMainResponse notificationListMainResponse, Response response) {
                // The reply may arrive after the fragment has been removed, so the dialog is
                // closed first and the rest is skipped.
                Helper.hideDialog();
                if (!isAdded()) {
                    return;
                }
                if (notificationListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                }else  if (notificationListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                }else  if (notificationListMainResponse.getStatus().equals("0")) {
                    // Status "0" returns quietly with no toast, and the flag stays set, so no
                    // further request is made for this view.
                    return;
                }else  if (notificationListMainResponse.getStatus().equals("1")) {
                    // A status "1" reply with no rows binds nothing and leaves any existing
                    // adapter in place.
                    if (notificationListMainResponse.getNotification() != null && !notificationListMainResponse.getNotification().isEmpty()) {
                        notificationListFromAPI = new ArrayList<>();
                        notificationListFromAPI = notificationListMainResponse.getNotification();
                        adapterNotifications = new AdapterNotifications(context, notificationListFromAPI);
                        lst_notifications.setAdapter(adapterNotifications);
                        if (state != null) {
                            lst_notifications.onRestoreInstanceState(state);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                if (!isAdded()) {
                    return;
                }
                error.printStackTrace();
                error.getMessage();
                // Clearing the flag lets the next resume or visibility change try the request
                // again.
                isFragmentVisibleToUSer = false;
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }


    private Map<String,String> getFieldMapForNotificationList(){
        Map<String ,String > fieldmap = new HashMap();
        SessionManager sessionManager= new SessionManager(getActivity());
        fieldmap.put("society_id",sessionManager.getKeyUserSocietyId());
        fieldmap.put("user_type_id",Constants.ROLE_SELECTED+"");
        // The same session id goes under member_id for a regular user and under security_id
        // otherwise.
        if(Helper.checkIfRegularUserLoggedin()) {
            fieldmap.put("member_id", sessionManager.getKeyUserId());
        } else{
            fieldmap.put("security_id", sessionManager.getKeyUserId());
        }

        // The full request map is written to the log at error level.
        Logger.error("Notification List Field Map",fieldmap.toString());
        return fieldmap;
    }


}
