/*
 * Shows a fixed settings menu in a sectioned list and opens the matching screen or external app
 * for each row. setAdapterForAccount builds two sections, "Preferences" and "About", in insertion
 * order and hands them to the pinned-header adapter along with the section names. The click
 * handler in setListeners identifies each row only by its section index and row index. Adding,
 * removing or reordering rows therefore means changing the lists and the switch together.
 * AccountListPojo carries each row's title and icon.
 */
package com.wellero.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellero.R;
import com.wellero.adapters.Profile_Account_Pinned_Adapter;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.pinnedheaderlistview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    private Context context;
    PinnedHeaderListView pinnedListView;
    /**
     * Maps each section name to its rows; LinkedHashMap keeps the sections in the order they are
     * put.
     */
    private LinkedHashMap<String, List<AccountListPojo>> listMapAccount;
    TextView top_strip_title,txt_login;
    ImageView iv_back_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();


        FontChangeCrawler fontChanger = new FontChangeCrawler(this, this.getAssets(), Constants.ROBOTO_REGULAR,Constants.ROBOTO_BOLD);
        fontChanger.replaceFonts((ViewGroup) (this.findViewById(android.R.id.content)));
        setListeners();


        //commom mappings
        Helper.idMappingsAndSetListenersForCommonTabs(this);
        setAdapterForAccount();
    }


    private void setAdapterForAccount() {
        listMapAccount = new LinkedHashMap<>();

        List<AccountListPojo> l2 = new ArrayList<>();
        l2.add(new AccountListPojo("Notifications",R.drawable.icn_noti_setting));

        List<AccountListPojo> l3 = new ArrayList<>();
        l3.add(new AccountListPojo("Change Password",R.drawable.icn_change_pass_setting));
        l3.add(new AccountListPojo("Rate on Play Store",R.drawable.icn_rate_setting));
        l3.add(new AccountListPojo("Helpdesk",R.drawable.icn_help_desk_setting));
        l3.add(new AccountListPojo("Terms & Conditions",R.drawable.icn_term_setting));
        l3.add(new AccountListPojo("Privacy Policy",R.drawable.icn_privacy_setting));


        // The section names go to the adapter both as this array and as the map's keys, in the
        // same order.
        String[] SECTION;
        SECTION = new String[2];
        SECTION[0] = "Preferences";
        SECTION[1] = "About";

        listMapAccount.put(SECTION[0], l2);
        listMapAccount.put(SECTION[1], l3);
        Profile_Account_Pinned_Adapter myAdapter = new Profile_Account_Pinned_Adapter(this, SECTION, listMapAccount);

        pinnedListView.setAdapter(myAdapter);

    }


    private void setListeners()
    {
        iv_back_icon.setOnClickListener(view -> {
            onBackPressed();
        });

        pinnedListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
                // groupPosition 0 is "Preferences" and 1 is "About", matching SECTION;
                // childPosition is the row's index within that section's list.
                switch (groupPosition){
                    case 0:
                        if(childPosition==0){
                            // When Helper.checkIfRegularUserLoggedin returns true, MainActivity is
                            // restarted as the root of a cleared task with "from" set to
                            // "notification". Otherwise NotificationListing opens on top of this
                            // screen.
                            if(Helper.checkIfRegularUserLoggedin()) {
                                Intent intent = Intent.makeRestartActivityTask(new Intent(context, MainActivity.class).getComponent());
                                intent.putExtra("from","notification");
                                startActivity(intent);
                            }else{
                                startActivity(new Intent(SettingsActivity.this,NotificationListing.class));
                            }

                        }
                        break;
                    case 1:
                        // Row indexes follow the order of l3: 0 Change Password, 1 Rate on Play
                        // Store, 2 Helpdesk, 3 Terms & Conditions, 4 Privacy Policy.
                        switch (childPosition){
                            case 0:
                                Intent intent = new Intent(SettingsActivity.this,ChangePasswordActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                launchMarket();
                                break;
                            case 2:
                                Intent intent2 = new Intent(SettingsActivity.this,HelpDeskActivity.class);
                                startActivity(intent2);
                                break;
                            case 3:
                                // Terms and privacy both open AboutUsActivity, passing the page
                                // address in "url" and the toolbar text in "title".
                                Intent intent3 = new Intent(SettingsActivity.this,AboutUsActivity.class);
                                intent3.putExtra("url","http://company.example/terms-conditions/");
                                intent3.putExtra("title","Terms & Conditions");
                                startActivity(intent3);

                                break;
                            case 4:
                                Intent intent4 = new Intent(SettingsActivity.this,AboutUsActivity.class);
                                intent4.putExtra("url","http://company.example/privacy-policy/");
                                intent4.putExtra("title","Privacy Policy");
                                startActivity(intent4);
                                break;
                        }
                        break;
                }
            }

            // Taps on section headers do nothing.
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int sectionposition, long id) {

            }
        });
    }

    private void idMappings()
    {
        pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
        pinnedListView.setPinHeaders(false);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Settings");
        iv_back_icon = (ImageView)findViewById(R.id.iv_back_icon);
    }


    /**
     * Opens the store listing through a market URI built from this app's package name. If no app
     * on the device handles it, startActivity throws ActivityNotFoundException and a long toast is
     * shown instead.
     */
    private void launchMarket()
    {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * One row: its label and the drawable resource id of its icon. As a non-static inner class,
     * each instance holds a reference to the enclosing activity.
     */
    public class AccountListPojo{
        String itemTitle;
        int drawable;

        public AccountListPojo(String itemTitle, int drawable) {
            this.itemTitle = itemTitle;
            this.drawable = drawable;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public int getDrawable() {
            return drawable;
        }

        public void setDrawable(int drawable) {
            this.drawable = drawable;
        }
    }



}
