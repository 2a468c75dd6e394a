/*
 * Shows the contact list for the signed-in user's society. onCreate looks up the views, applies
 * the Roboto fonts to the whole content tree, wires the back arrow and the shared tabs, then asks
 * for the list once if the device reports a connection. The request carries only the society id
 * from the session. A status "1" reply with a non-empty list replaces contactDetailList and puts a
 * new AdapterContacts on the list view. Status "0" shows the server's message, and a missing body
 * or status shows a generic server-error toast.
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
import com.wellero.adapters.AdapterContacts;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.ContactListDetail;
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

public class ContactsActivity extends AppCompatActivity {

    private Context context;

    ImageView iv_back_icon;
    ListView lst_contacts;
    TextView top_strip_title;


    /**
     * Starts as an empty list, so it is not null before the first reply, and it is replaced only
     * when the server sends a non-empty list.
     */
    private List<ContactListDetail.ContactDetail> contactDetailList = new ArrayList<>();
    private AdapterContacts adapterContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Helper.changeStatusBarColor(context);
        setContentView(R.layout.activity_contacts);

        // Must run before setListeners, which sets a click listener on iv_back_icon and needs the
        // view to have been looked up already.
        idMappings();
        FontChangeCrawler fontChanger = new FontChangeCrawler(this, this.getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(ContactsActivity.this);
        // Called only from onCreate, so the list is not fetched again when the user comes back to
        // this screen.
        callContactusAPI();
    }

    private void callContactusAPI() {
        // When offline no request is made and the list stays empty; only a toast tells the user.
        if(Helper.isConnectingToInternet(context)) {
            callAPIForContactDetails();
        } else
            Helper.showToastShort(context, getString(R.string.no_internet_message));
    }

    private void callAPIForContactDetails() {
        // Both the success and the failure callback call hideDialog, so the dialog is closed
        // whichever way the request ends.
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_contact_us_listing(getFieldMapForContactUsListing(), new Callback<ContactListDetail>() {
            @Override
            public void success(ContactListDetail contactListDetail, Response response) {
                Helper.hideDialog();

                if (contactListDetail != null) {
                    if (contactListDetail.getStatus() != null) {

                        if (contactListDetail.getStatus().equals("0"))
                            Helper.showToastShort(context, Helper.getTrimmedString(contactListDetail.getMessage()));

                        else if (contactListDetail.getStatus().equals("1")) {

                            // A null or empty list changes nothing on screen and shows no message,
                            // so the user sees a blank list.
                            if (contactListDetail.getContactDetails() != null && !contactListDetail.getContactDetails().isEmpty()) {
                                contactDetailList = contactListDetail.getContactDetails();
                                adapterContacts = new AdapterContacts(context, contactDetailList);
                                lst_contacts.setAdapter(adapterContacts);
                            }
                        }
                    } else
                        Helper.showToastShort(context, getString(R.string.server_error));
                } else
                    Helper.showToastShort(context, getString(R.string.server_error));
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
                Helper.showToastShort(context, getString(R.string.server_error));
            }
        });
    }

    private Map<String, String> getFieldMapForContactUsListing() {
        Map<String, String> apiFieldsMap = new HashMap<>();
        // The society id is read from a new SessionManager each time, so it follows the current
        // session.
        apiFieldsMap.put("society_id", new SessionManager(context).getKeyUserSocietyId());
        Logger.error("Contact Listing Field Map", apiFieldsMap.toString());
        return apiFieldsMap;
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());

    }

    private void idMappings() {
        lst_contacts = findViewById(R.id.lst_contacts);
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Contact Us");
        iv_back_icon = findViewById(R.id.iv_back_icon);
    }
}
