/*
 * Shows a searchable list of users from the user-list API for the session's society, and opens a
 * profile screen when a row is tapped. Loading starts from either setUserVisibleHint or onResume,
 * whichever finds the fragment both resumed and visible. The shared isFragmentVisibleToUSer flag
 * keeps the other path from loading again. userListFromAPI holds the full result, while
 * userListFromAPITemp holds what the list view currently shows: the full list or a filtered copy
 * rebuilt on each keystroke. The list's scroll state is captured in onPause, written to the saved
 * bundle, read back in onCreate and reapplied whenever an adapter is attached.
 */
package com.wellero.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellero.R;
import com.wellero.activities.MainActivity;
import com.wellero.activities.Profile1Activity;
import com.wellero.adapters.AdapterUsersList;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.UserListMainResponse;
import com.wellero.restapi.apimodels.UserListMainResponse.User_listing;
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

public class FragmentSearchProfile extends Fragment {

    private ListView lst_users;
    private EditText edt_search_user;
    private ImageView iv_search;

    /**
     * Scroll and selection state of the list view, kept under the "list_instance_state" key so it
     * outlives the view and a restore from the saved bundle.
     */
    Parcelable state = null;

    private AdapterUsersList adapterUsersList;

    /**
     * The list the current adapter displays; item clicks index into it, so it must be the same
     * list that was handed to the adapter.
     */
    private List<User_listing> userListFromAPITemp = new ArrayList<>();
    /**
     * Full result of the last successful API call; null until then, and never filtered in place.
     */
    private List<User_listing> userListFromAPI;

    private Context context;
    private View view_root;


    /**
     * True once the list has been bound or a load has started for the current view; reset in
     * onCreateView so a fresh view gets its adapter again.
     */
    private boolean isFragmentVisibleToUSer = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a restore after recreation carries a bundle; on first creation state stays null.
        if (savedInstanceState != null) {
            state = savedInstanceState.getParcelable("list_instance_state");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view_root = inflater.inflate(R.layout.fragment_search_profile, container, false);
        // A new view has no adapter yet, so the next visible or resumed callback must bind or load
        // again even if data is already held.
        isFragmentVisibleToUSer = false;
        context = getActivity();

        idMappings();
        setListeners();
        return view_root;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Captured here while the list view is still present; onSaveInstanceState only writes out
        // this saved value.
        state = lst_users.onSaveInstanceState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("list_instance_state", state);
    }

    private void setListeners() {
        lst_users.setOnItemClickListener((adapterView, v, i, l) -> {


            // The row's holder supplies the adapter position; rows without a tag are ignored.
            AdapterUsersList.ViewHolder holder = (AdapterUsersList.ViewHolder) v.getTag();
            if (holder == null) {
                return;
            }
            // The position indexes userListFromAPITemp because that is the list the current
            // adapter was built from, filtered or not.
            String getClickedUserId = userListFromAPITemp.get(holder.getPosition()).getId();

            // Rows with a blank id open nothing.
            if (Helper.getTrimmedString(getClickedUserId).equals("")) {
                return;
            }

            Intent intent = new Intent(getActivity(), Profile1Activity.class);
            intent.putExtra("user_id", getClickedUserId);
            startActivity(intent);


        });


        edt_search_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text rebuilds the filtered list and a new adapter on every
                // keystroke. It also turns the search icon into a clear button that empties the
                // field, which re-enters the else branch below.
                if (s.length() > 0) {
                    iv_search.setImageResource(R.drawable.icn_close);
                    setAdapterNewFilteredList(s);
                    adapterUsersList = new AdapterUsersList(context, userListFromAPITemp, false);
                    lst_users.setAdapter(adapterUsersList);
                    iv_search.setOnClickListener((view) -> {
                        edt_search_user.setText("");
                    });
                } else {

                    iv_search.setImageResource(R.drawable.icn_search);

                    // Clearing the text points the displayed list back at the full list so clicks
                    // index it correctly; if nothing has been loaded yet, the current adapter is
                    // left as is.
                    userListFromAPITemp = userListFromAPI;
                    if (userListFromAPI != null && !userListFromAPI.isEmpty()) {

                        adapterUsersList = new AdapterUsersList(context, userListFromAPI, false);
                        lst_users.setAdapter(adapterUsersList);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Builds a new list rather than clearing the old one, so the full list, which
     * userListFromAPITemp may alias, is never emptied. Leaves an empty list when nothing is
     * loaded.
     */
    private void setAdapterNewFilteredList(CharSequence s) {
        userListFromAPITemp = new ArrayList<>();
        if (userListFromAPI == null) {
            return;
        }

        for (int i = 0; i < userListFromAPI.size(); i++) {
            // Case-insensitive substring match over six fields; a user is kept if any one of them
            // matches. For example, typing "Bl" keeps a user whose block is "BLOCK-B", since
            // "block-b" contains "bl".
            if (userListFromAPI.get(i).getFull_name().toLowerCase().contains(s.toString().toLowerCase())
                    || userListFromAPI.get(i).getBlock().toLowerCase().contains(s.toString().toLowerCase())
                    || userListFromAPI.get(i).getFlat_number().toLowerCase().contains(s.toString().toLowerCase())
                    || userListFromAPI.get(i).getEmail().toLowerCase().contains(s.toString().toLowerCase())
                    || userListFromAPI.get(i).getUsername().toLowerCase().contains(s.toString().toLowerCase())
                    || userListFromAPI.get(i).getVehicle_details().toLowerCase().contains(s.toString().toLowerCase())

                    ) {
                userListFromAPITemp.add(userListFromAPI.get(i));
            }
        }

    }

    private void idMappings() {
        lst_users = (ListView) view_root.findViewById(R.id.lst_users);
        edt_search_user = (EditText) view_root.findViewById(R.id.edt_search_user);
        iv_search = (ImageView) view_root.findViewById(R.id.iv_search);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is resumed; in that case onResume performs the
        // same load instead.
        if (isVisibleToUser && isResumed()) {


            // The shared title strip in the hosting activity is updated only when this page
            // becomes visible.
            MainActivity.top_strip_title.setText("Search Profile");
            if (!isFragmentVisibleToUSer) {
                if (userListFromAPI != null && !userListFromAPI.isEmpty()) {

                    adapterUsersList = new AdapterUsersList(context, userListFromAPI, false);
                    lst_users.setAdapter(adapterUsersList);
                    isFragmentVisibleToUSer = true;

                    if (state != null) {
                        lst_users.onRestoreInstanceState(state);
                    }

                } else {

                    if (Helper.isConnectingToInternet(getActivity())) {
                        // Set before the call so the other lifecycle path does not start a second
                        // request. It stays true even if the call returns no users; a failed
                        // call clears it.
                        isFragmentVisibleToUSer = true;
                        callUserListAPI();
                    } else {
                        Helper.showToastShort(getActivity(), getString(R.string.no_internet_message));
                    }
                }

            }
        }


    }

    private void callUserListAPI() {
        Helper.showProgressDialog(getActivity());

        APIHandler.getApiService().api_user_list(getFieldMapForUserList(), new Callback<UserListMainResponse>() {
            @Override
            public void success(UserListMainResponse res, Response response) {


                // Dismissed before the isAdded check so the dialog does not stay up after the
                // fragment is detached.
                Helper.hideDialog();
                if (!isAdded()) {
                    return;
                }

                if (res == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }


                if (res.getStatus() == null) {

                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                // Status "0" shows the server's message and "1" loads the list. Any other status,
                // or an empty listing, does nothing and leaves the flag set, so no reload happens
                // until the view is recreated.
                if (res.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(res.getMessage()));
                } else if (res.getStatus().equals("1")) {

                    if (res.getUser_listing() == null || res.getUser_listing().isEmpty()) {
                        return;
                    }
                    userListFromAPI = new ArrayList<>();
                    userListFromAPI = res.getUser_listing();

                    userListFromAPITemp = userListFromAPI;
                    // A new adapter over the loaded list, narrowed by any text typed while it
                    // loaded.
                    if (edt_search_user.length() > 0) {
                        setAdapterNewFilteredList(edt_search_user.getText());
                    }
                    adapterUsersList = new AdapterUsersList(getActivity(), userListFromAPITemp, false);

                    lst_users.setAdapter(adapterUsersList);

                    // Restoring after the adapter is attached lets the saved scroll position apply
                    // to the new rows.
                    if (state != null) {
                        lst_users.onRestoreInstanceState(state);
                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                error.getMessage();
                Helper.hideDialog();
                if (!isAdded()) {
                    return;
                }
                // Clearing the flag lets the next visible or resumed callback retry the request.
                isFragmentVisibleToUSer = false;
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }


    /**
     * Request fields come from the stored session: the user's society id and user id.
     */
    private Map<String, String> getFieldMapForUserList() {
        Map<String, String> map = new HashMap<>();
        SessionManager sessionManager = new SessionManager(getActivity());
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("user_id", sessionManager.getKeyUserId());
        Logger.error("USERLISTMAP", map.toString());
        return map;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Pages not shown to the user skip loading; setUserVisibleHint handles them when they
        // become visible.
        if (!getUserVisibleHint())
            return;


        // Same steps as in setUserVisibleHint, for a page that was already visible when it
        // resumed.
        if (!isFragmentVisibleToUSer) {
            if (userListFromAPI != null && !userListFromAPI.isEmpty()) {
                adapterUsersList = new AdapterUsersList(context, userListFromAPI, false);
                lst_users.setAdapter(adapterUsersList);
                isFragmentVisibleToUSer = true;

                if (state != null) {
                    lst_users.onRestoreInstanceState(state);
                }
            } else {

                if (Helper.isConnectingToInternet(getActivity())) {
                    isFragmentVisibleToUSer = true;
                    callUserListAPI();
                } else {
                    Helper.showToastShort(getActivity(), getString(R.string.no_internet_message));
                }
            }

        }


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView returns the inflated tree and the crawler applies
        // the regular and bold fonts to it.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity(), getActivity().getAssets(),
                Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.getView());
    }


}
