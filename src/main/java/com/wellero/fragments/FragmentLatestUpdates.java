/*
 * Shows the society's latest updates in a list fetched from the server whenever the activity is
 * created or the fragment resumes, if a connection is available. Each request sends the society,
 * role and user ids from the session. A status "1" reply stores the notification count, refreshes
 * the main screen's badge and, when it has rows, binds a new adapter. Status "0" shows the
 * server's message, and a null reply or null status shows a generic error. Replies that arrive
 * after the fragment has left its activity are dropped.
 */
package com.wellero.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wellero.R;
import com.wellero.activities.MainActivity;
import com.wellero.adapters.AdapterLatestUpdates;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.UpdatesListMainResponse;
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

public class FragmentLatestUpdates extends Fragment {
    private View view_root;
    private ListView lst_latest_updates;
    private RelativeLayout rlNorecord;
    private AdapterLatestUpdates adapterLatestUpdates;
    /**
     * Rows from the last reply that had any; stays null until then, and a later empty reply does
     * not clear it.
     */
    private List<UpdatesListMainResponse.Updates_details> updatesListAPI;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here (false) because the fragment manager adds the returned view to the
        // container itself.
        view_root = inflater.inflate(R.layout.fragment_latest_updates,container,false);
        // The hosting activity is kept so the toasts in the request callbacks have a context.
        context = getActivity();
        idMappings();
        return view_root;
    }

    private void idMappings(){
        // Views are looked up once the layout exists, so any request callback that touches the
        // list runs after these are set.
        lst_latest_updates = view_root.findViewById(R.id.lst_latest_updates);
        rlNorecord = view_root.findViewById(R.id.rlNorecord);

    }

    private void callAPIForGettingLatestUpdates(){
            APIHandler.getApiService().api_updates_latest_list(getFieldMapForLatestUpdates(), new Callback<UpdatesListMainResponse>() {
                @Override
                public void success(UpdatesListMainResponse updatesListMainResponse, Response response) {
                    // The reply can arrive after the fragment has been removed, when getString and
                    // getActivity would no longer work, so it is ignored.
                    if (!isAdded()) {
                        return;
                    }
                    if (updatesListMainResponse == null) {
                        Helper.showToastShort(context, getString(R.string.server_error));
                    } else  if (updatesListMainResponse.getStatus() == null) {
                        Helper.showToastShort(context, getString(R.string.server_error));
                    } else  if (updatesListMainResponse.getStatus().equals("0")) {
                        Helper.showToastShort(context, Helper.getTrimmedString(updatesListMainResponse.getMessage()));
                    } else  if (updatesListMainResponse.getStatus().equals("1")) {
                        SessionManager sessionManager = new SessionManager(getActivity());
                        sessionManager.setNotificationCount(updatesListMainResponse.getNotificationCount());
                        // The badge is reached through a static field on MainActivity, so both the
                        // holder and what its get() returns are checked before use.
                        if (MainActivity.tvNotificationBadge != null && MainActivity.tvNotificationBadge.get() != null) {
                            Helper.setNotificationCount(MainActivity.tvNotificationBadge.get(), getActivity());
                        }
                       // A missing or empty list leaves the current adapter in place, so rows from
                       // an earlier reply stay visible.
                       if (updatesListMainResponse.getUpdates_details() != null && !updatesListMainResponse.getUpdates_details().isEmpty()) {
                           updatesListAPI = new ArrayList<>();
                           updatesListAPI = updatesListMainResponse.getUpdates_details();

                           // A new adapter is built for every reply instead of updating the old
                           // one.
                           adapterLatestUpdates = new AdapterLatestUpdates(getContext(), updatesListAPI);
                           lst_latest_updates.setAdapter(adapterLatestUpdates);
                       }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) {
                        return;
                    }
                    error.printStackTrace();
                    error.getMessage();
                    Helper.showToastShort(context, getString(R.string.server_error));
                }
            });

    }


    private Map<String,String> getFieldMapForLatestUpdates() {
        // Keys are the request's field names; ROLE_SELECTED + "" turns the role into text, so 2
        // would be sent as "2".
        Map<String ,String > fieldmap = new HashMap();

        SessionManager sessionManager = new SessionManager(getActivity());
        fieldmap.put("society_id",sessionManager.getKeyUserSocietyId());
        fieldmap.put("user_type_id",Constants.ROLE_SELECTED+"");
        fieldmap.put("user_id",sessionManager.getKeyUserId());

        Logger.error("LAT_UPDATE_MAP",fieldmap.toString());
        return fieldmap;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Runs on every resume, so coming back from another screen reloads the list.
            if (Helper.isConnectingToInternet(getActivity())){
                callAPIForGettingLatestUpdates();
            }else{
                Helper.showToastShort(getActivity(),getString(R.string.no_internet_message));
            }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The title is a static view on MainActivity and is set when the fragment is already
        // resumed or has just become visible.
        if (isResumed()) {
            MainActivity.top_strip_title.setText("Latest Updates");
        }
        if (isVisibleToUser) {
            MainActivity.top_strip_title.setText("Latest Updates");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the root from onCreateView here, so every view in the tree gets the
        // regular and bold typefaces.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity(), getActivity().getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.getView());
        Logger.error("Latest Update", "Latest Update Fragment Visible to User");
           // Whether or not rows are already held, a request is sent when online and a no-internet
           // toast is shown otherwise.
           if (updatesListAPI == null || updatesListAPI.isEmpty()) {
               if (Helper.isConnectingToInternet(getActivity())) {
                   callAPIForGettingLatestUpdates();
               } else {
                   Helper.showToastShort(getActivity(),getString(R.string.no_internet_message));
               }
           }

           else{
            if (Helper.isConnectingToInternet(getActivity())){
                callAPIForGettingLatestUpdates();
            }else{
                Helper.showToastShort(getActivity(),getString(R.string.no_internet_message));
               }

           }

    }
}
