/*
 * Lets the user pick one member from a list fetched from the server, narrowing it by a
 * case-insensitive name search, and returns the choice to the caller as an activity result.
 * onCreate wires the views and listeners, then requests the list only when
 * Helper.isConnectingToInternet reports a connection. Two lists are shared across the callbacks:
 * userListFromAPI holds the full response and userListFromAPITemp holds whatever the list view
 * currently shows. Every search change rebuilds the adapter from userListFromAPITemp, and the item
 * click handler indexes into that same list, so the two must stay in step.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.AdapterUsersList;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.UserListMainResponse;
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

public class SearchProfileActivity extends AppCompatActivity
{
    private Context context;
    private ListView lst_users;
    private AdapterUsersList adapterUsersList;
    //user list
    private List<UserListMainResponse.User_listing> userListFromAPI = new ArrayList<>();
    /**
     * The list backing the current adapter: either the very same object as userListFromAPI or a
     * fresh list holding only the matching entries.
     */
    private List<UserListMainResponse.User_listing> userListFromAPITemp = new ArrayList<>();
    private EditText edt_search_user;
    TextView top_strip_title;
    ImageView iv_back_icon,iv_search;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_profile);
        context = this;

        Helper.changeStatusBarColor(context);
        idMappings();
        setListeners();

        FontChangeCrawler fontChanger = new FontChangeCrawler(this, this.getAssets(), Constants.ROBOTO_REGULAR,Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) (this.findViewById(android.R.id.content)));

        //commom mappings
        Helper.idMappingsAndSetListenersForCommonTabs(context);

        if(Helper.isConnectingToInternet(context))
        {
            callUserListAPI();
        } else
        {
            Helper.showToastShort(context,getString(R.string.no_internet_message));
        }


    }

    private void setListeners()
    {
        iv_back_icon.setOnClickListener(view ->{
            onBackPressed();
        });
        lst_users.setOnItemClickListener((adapterView, view, pos, id) ->
        {
            AdapterUsersList.ViewHolder holder = (AdapterUsersList.ViewHolder) view.getTag();
            // Rows with no tag are ignored.
            if(holder==null) return;
            // The position indexes userListFromAPITemp, the list the current adapter was built
            // from, so a row in a filtered view maps to the right member.
            String selectedUserId    = userListFromAPITemp.get(holder.getPosition()).getId();
            String selectedUserName  = userListFromAPITemp.get(holder.getPosition()).getFull_name();
            // An id that is empty after Helper.getTrimmedString ends the click with no result,
            // leaving the picker open.
            if(Helper.getTrimmedString(selectedUserId).equals("")) return;
            Intent intent = new Intent();
            intent.putExtra("user_id",selectedUserId);
            intent.putExtra("fullname",selectedUserName);
            // The caller reads the "user_id" and "fullname" extras from this RESULT_OK intent;
            // SendUpdateActivity does so for request code 100.
            setResult(RESULT_OK,intent);
            finish();

        });

        edt_search_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any non-empty text filters the list. The search icon becomes a close icon whose
                // click clears the text, which calls this method again with an empty sequence and
                // so restores the full list.
                if(s.length()>0) {
                    iv_search.setImageResource(R.drawable.icn_close);
                    setAdapterNewFilteredList(s);
                    adapterUsersList = new AdapterUsersList(context, userListFromAPITemp, true);
                    lst_users.setAdapter(adapterUsersList);
                    iv_search.setOnClickListener(view -> {
                        edt_search_user.setText("");
                    });
                }else{
                    iv_search.setImageResource(R.drawable.icn_search);

                    // Points the shown list back at the full list itself, not a copy, so clicks
                    // index the unfiltered order again.
                    userListFromAPITemp=userListFromAPI;
                    adapterUsersList = new AdapterUsersList(context, userListFromAPI, true);
                    lst_users.setAdapter(adapterUsersList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Replaces userListFromAPITemp with a new list of the entries whose full name contains the
     * query, comparing both in lower case and keeping the server order. For example, the query
     * "Ro" keeps names containing "ro", "RO" or "Ro" at any position.
     */
    private void setAdapterNewFilteredList(CharSequence s) {
        userListFromAPITemp = new ArrayList<>();
        for (int i = 0; i < userListFromAPI.size(); i++) {
            if (userListFromAPI.get(i).getFull_name().toLowerCase().contains(s.toString().toLowerCase())) {

                userListFromAPITemp.add(userListFromAPI.get(i));

            }
        }
    }

    private void idMappings()
    {
        lst_users = (ListView) findViewById(R.id.lst_users);
        edt_search_user = (EditText) findViewById(R.id.edt_search_user);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Select Member");
        iv_back_icon = (ImageView)findViewById(R.id.iv_back_icon);
        iv_search = (ImageView)findViewById(R.id.iv_search);

    }


    /**
     * Shows a progress dialog, and both callbacks hide it first. A null response or status shows
     * the generic server error, and status "0" shows the server's message. Status "1" with a
     * non-empty listing replaces both lists. Any other status, or an empty listing, leaves the
     * current list and shows nothing.
     */
    private void callUserListAPI() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_user_list(getFieldMapForUserList(), new Callback<UserListMainResponse>() {
            @Override
            public void success(UserListMainResponse userListMainResponse, Response response) {
                Helper.hideDialog();
                if(userListMainResponse==null)
                {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if(userListMainResponse.getStatus()==null)
                {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if(userListMainResponse.getStatus().equals("0"))
                {
                    Helper.showToastShort(context,Helper.getTrimmedString(userListMainResponse.getMessage()));
                }
                if(userListMainResponse.getStatus().equals("1"))
                {
                    if(userListMainResponse.getUser_listing()!=null && !userListMainResponse.getUser_listing().isEmpty())
                    {
                        userListFromAPI = userListMainResponse.getUser_listing();
                        // Both fields refer to the same list until a filter runs.
                        userListFromAPITemp=userListFromAPI;

                        // A new adapter over the loaded list, narrowed by any text typed while it
                        // loaded.
                        if(edt_search_user.length()>0) {
                            setAdapterNewFilteredList(edt_search_user.getText());
                        }
                        adapterUsersList = new AdapterUsersList(context,userListFromAPITemp,true);
                        lst_users.setAdapter(adapterUsersList);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                    error.printStackTrace();
                    error.getMessage();
                    Helper.hideDialog();
                    Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }


    /**
     * Reads both ids from a new SessionManager on each call and logs the map before returning it.
     */
    private Map<String, String> getFieldMapForUserList() {
        Map<String, String> fieldMap = new HashMap<>();
        SessionManager session = new SessionManager(context);
        //post params
        fieldMap.put("society_id", session.getKeyUserSocietyId());
        fieldMap.put("user_id", session.getKeyUserId());
        Logger.error("USERLISTMAP",fieldMap.toString());
        return fieldMap;
    }

}
