/*
 * Runs the main screen after login in one of two layouts, chosen by
 * Helper.checkIfRegularUserLoggedin. Regular users get a four-page ViewPager driven by a TabLayout
 * with custom icon tabs; other users get one FragmentLatestUpdates in a frame, with the pager and
 * bottom strip hidden. A left drawer loads a menu for the user's role and maps each row position
 * to an action, which runs after a short delay. A static weak reference to the notification badge
 * is shared with other code and refreshed by a broadcast receiver that is live between onResume
 * and onPause. Logging out asks for confirmation, removes the device from the server, and only
 * then clears the session and returns to LoginActivity.
 */
package com.wellero.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.AdapterDrawerListLayout;
import com.wellero.fragments.FragmentLatestUpdates;
import com.wellero.fragments.FragmentNotifications;
import com.wellero.fragments.FragmentSearchProfile;
import com.wellero.fragments.FragmentUpdateProfile;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.CommonModel;
import com.wellero.utils.Constants;
import com.wellero.utils.CustomSimpleMessageDialog1;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.KeyBoard;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.UIUtil;
import com.wellero.utils.transforms.StackTransformer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;

public class MainActivity extends AppCompatActivity {

    TabLayout tabLayout;
    public ViewPager viewPager;
    private Context context;
    /**
     * True between the registrations in onResume and the unregistration in onPause, so onPause
     * unregisters only once per registration.
     */
    private boolean isReceiverRegistered;
    AdapterDrawerListLayout adapterDrawerListLayout;
    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private LinearLayout ll_bottom_panel;
    /**
     * Held weakly so this static field does not by itself keep the badge view, and through it the
     * activity, alive. Readers must check get() for null, as the notification click handler does.
     */
    public static WeakReference<TextView> tvNotificationBadge;
    /**
     * Created in setupViewPager, so it stays null for users who are not regular; only the
     * regular-user path reads it.
     */
    private Adapter adapter;
    public static ImageView iv_menu_icon,iv_menu_icon_drawer;
    public static TextView top_strip_title;
    private SessionManager sessionManager;

    public static DrawerLayout drawer_layout;
    public static LinearLayout linear_layout_for_left_drawer;
    public static ListView list_view_drawer;
    public static LinearLayout ll_main_content_layout;
    /**
     * Shown instead of the pager for users who are not regular, where it hosts
     * FragmentLatestUpdates.
     */
    FrameLayout frame_layout_main;
    /**
     * Bottom tab strip, visible only in the regular-user layout.
     */
    LinearLayout ll_bottom_panel_root;
    ImageView iv_notification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Logger.error("CHECK", "MAIN");
        context = this;
        sessionManager=new SessionManager(context);
        Helper.changeStatusBarColor(context);
        // idMappings must run before setListeners and the pager setup. It looks up every view they
        // dereference, creates the four tab fragments and sets Constants.ROLE_SELECTED from the
        // stored user flag.
        idMappings();
        (new FontChangeCrawler(this, getAssets(), Constants.ROBOTO_REGULAR,Constants.ROBOTO_BOLD)).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        // Listeners are attached for both user types, including the pager's page-change listener
        // while the pager is hidden.
        setListeners();
        // Regular users get the tabbed pager; everyone else gets a single fragment in
        // frame_layout_main.
        if (Helper.checkIfRegularUserLoggedin()){
            viewPager.setVisibility(View.VISIBLE);
            frame_layout_main.setVisibility(View.GONE);
            ll_bottom_panel_root.setVisibility(View.VISIBLE);
            // The true argument is ViewPager's reverse drawing order flag, so pages are drawn back
            // to front for the stacking transform.
            viewPager.setPageTransformer(true, new StackTransformer());
            if (viewPager != null) {
                setupViewPager(viewPager);
            }
            // setupWithViewPager creates one tab per adapter page, so the four fragments must
            // already be added. The loop then swaps each tab's view for adapter.getTabView, which
            // supports positions 0 to 3 only.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
            }

            // onTabSelected moves the pager itself to the chosen tab, and each callback swaps the
            // tab's icon between its selected and unselected drawables.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setTabViewSelected(tab);
                    viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabViewUnSelected(tab);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting reapplies the selected icon without moving the pager.
                    setTabViewSelected(tab);
                }
            });

            // The tab_position extra picks the starting tab and defaults to 0 when extras exist
            // but the key is absent. The valid range is 0 to 3, the pager's page count.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                int position = b.getInt("tab_position", 0);
                setTabViewSelected(tabLayout.getTabAt(position));
                Logger.error("Position got: ", "" + position);
                viewPager.setCurrentItem(position);
            } else {
                setTabViewSelected(tabLayout.getTabAt(0));
                Logger.error("Position got: ", "0");
                viewPager.setCurrentItem(0);
            }
        }else {
            viewPager.setVisibility(View.GONE);
            frame_layout_main.setVisibility(View.VISIBLE);
            ll_bottom_panel_root.setVisibility(View.GONE);
            // The fragment is added under the tag tag_fragment_home; drawer row 0 later replaces
            // it with a new instance under the same tag.
            FragmentManager fm = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_layout_main, new FragmentLatestUpdates(), "tag_fragment_home");
            ft.commit();
            // Makes the top notification icon visible in this layout. Its click handler in
            // setListeners opens NotificationListing.
            iv_notification.setVisibility(View.VISIBLE);

        }

        // regular user menu
        String[] drawer_item_titles=new String[] {
                "Home",
                "Vehicles",
                "Maintenance",
                "Check in",
                "Visitor",
                "Parking",
                "Notice",
                "Events",
                "Meetings",
                "Votings",
                "Contacts Us",
                "About Us",
                "Settings",
                "Logout"
        };

        // Icons run parallel to drawer_item_titles: 14 entries at positions 0 to 13. Both arrays
        // must keep the same length and order, because the drawer click handler maps a row
        // position straight to an action, e.g. position 1 to the Vehicles screen.
        int[] drawer_item_icons={
                R.drawable.home_menu_selector,
                R.drawable.vehicles_menu_selector,
                R.drawable.maintenance_menu_selector,
                R.drawable.checkin_menu_selector,
                R.drawable.visitor_menu_selector,
                R.drawable.parking_menu_selector,
                R.drawable.notice_menu_selector,
                R.drawable.event_menu_selector,
                R.drawable.meeting_menu_selector,
                R.drawable.voting_menu_selector,
                R.drawable.contacts_menu_selector,
                R.drawable.about_menu_selector,
                R.drawable.setting_menu_selector,
                R.drawable.logout_menu_selector
        };

        // menu for other users
        String[] drawer_item_titles_guest=new String[] {
                "Home",
                "Check in",
                "Parking",
                "Send Update",
                "Permission",
                "Notice",
                "Contacts Us",
                "About Us",
                "Settings",
                "Attedance",
                "Logout"
        };

        // Guest icons run parallel to drawer_item_titles_guest: 11 entries at positions 0 to 10.
        // Cases 11 to 13 in the click switch can therefore be reached only from the regular menu.
        int[] drawer_item_icons_guest={
                R.drawable.home_menu_selector,
                R.drawable.checkin_menu_selector,
                R.drawable.parking_menu_selector,
                R.drawable.update_menu_selector,
                R.drawable.permission_menu_selector,
                R.drawable.notice_menu_selector,
                R.drawable.contacts_menu_selector,
                R.drawable.about_menu_selector,
                R.drawable.setting_menu_selector,
                R.mipmap.ic_launcher,
                R.drawable.logout_menu_selector,
        };


        // The same role check as above picks which pair of arrays backs the drawer, so drawer
        // positions match that role's branches in the click switch.
        if (Helper.checkIfRegularUserLoggedin()){
            adapterDrawerListLayout = new AdapterDrawerListLayout(MainActivity.this, drawer_item_titles, drawer_item_icons);
            list_view_drawer.setAdapter(adapterDrawerListLayout);
        }else {
            adapterDrawerListLayout = new AdapterDrawerListLayout(MainActivity.this, drawer_item_titles_guest, drawer_item_icons_guest);
            list_view_drawer.setAdapter(adapterDrawerListLayout);
        }


        // Marks row 0, Home, as selected at start.
        adapterDrawerListLayout.setSelected(true,0);

        // The "from" extra is applied after the tab_position handling, so it wins and lands on tab
        // 3, Notifications. Only regular users have tabs.
        if (getIntent().hasExtra("from") && Helper.checkIfRegularUserLoggedin()){
            setTabViewSelected(tabLayout.getTabAt(3));
            viewPager.setCurrentItem(3);
        }


    }




    private void setListeners() {

        // When online, the stored unread count is set to "0" and the badge is refreshed through
        // Helper before NotificationListing opens. Offline, it only shows a toast and leaves the
        // count as it is.
        iv_notification.setOnClickListener(view -> {
            if (Helper.isConnectingToInternet(context)) {
                sessionManager.setNotificationCount("0");
                if (MainActivity.tvNotificationBadge != null && MainActivity.tvNotificationBadge.get() != null) {
                    Helper.setNotificationCount(MainActivity.tvNotificationBadge.get(), MainActivity.this);
                }
                startActivity(new Intent(MainActivity.this, NotificationListing.class));
            } else {
                Helper.showToastShort(context, getString(R.string.no_internet_message));
            }
        });


        // Keeps the top strip title in step with the visible page. Indexes 0 to 3 follow the order
        // fragments are added in setupViewPager; any other index leaves the title unchanged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                if (i == 0){
                    top_strip_title.setText("Latest Updates");
                }else if (i == 1){
                    top_strip_title.setText("Search Profile");
                }else if (i == 2){
                    top_strip_title.setText("Update Profile");
                }else if (i == 3){
                    top_strip_title.setText("Notifications");
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        iv_menu_icon.setOnClickListener(view -> {

            KeyBoard.hideKeyBoard_WithView(MainActivity.this);
            drawer_layout.openDrawer(linear_layout_for_left_drawer);

        });

        iv_menu_icon_drawer.setOnClickListener(view -> {


            drawer_layout.closeDrawers();

        });

        // Returning false means this listener does not consume touches on the drawer panel, so the
        // view's normal touch handling still runs.
        linear_layout_for_left_drawer.setOnTouchListener((view, motionEvent) -> false);

        // Rows are handled by position, not title, so a position's meaning depends on which menu
        // onCreate loaded. The drawer closes at once and the action runs 230 ms later on this
        // thread's looper. The row is marked selected right after posting, before the action runs.
        list_view_drawer.setOnItemClickListener((adapterView, view, position, id) -> {

            drawer_layout.closeDrawers();

            // open the selected item once the drawer has had time to close
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // Most cases branch on role again. For example, position 2 opens PaymentsActivity
                // for regular users (Maintenance) and ParkingActivity for others (Parking),
                // matching the third title in each list.
                switch (position) {
                    case 0: {
                        // For regular users, Home switches to the first tab. For others, it
                        // replaces the frame's fragment with a new FragmentLatestUpdates.
                        if (Helper.checkIfRegularUserLoggedin()){
                            setTabViewSelected(tabLayout.getTabAt(0));
                            viewPager.setCurrentItem(0);
                        }else {
                            FragmentManager fm = getSupportFragmentManager();
                            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.frame_layout_main, new FragmentLatestUpdates(), "tag_fragment_home");
                            ft.commit();
                            iv_notification.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    case 1:
                        if (Helper.checkIfRegularUserLoggedin()){
                            // Vehicles passes the logged-in user id and the role set in
                            // idMappings.
                            Intent intent = new Intent(MainActivity.this, VehicleDetailsActivity.class);
                            intent.putExtra("member_id", sessionManager.getKeyUserId());
                            intent.putExtra("role",Constants.ROLE_SELECTED);
                            startActivity(intent);
                        }else {
                            startActivity(new Intent(MainActivity.this, CheckInCheckOutOptionsActivity.class));
                        }
                        // Only this case sets the selection again inside the delayed action.
                        adapterDrawerListLayout.setSelected(true,position);
                        break;


                    case 2:
                        if (Helper.checkIfRegularUserLoggedin()){
                            startActivity(new Intent(MainActivity.this, PaymentsActivity.class));
                        }else {
                            startActivity(new Intent(MainActivity.this, ParkingActivity.class));
                        }

                        break;

                    case 3: {


                        if (Helper.checkIfRegularUserLoggedin()){
                            startActivity(new Intent(MainActivity.this, CheckInCheckOutActivity.class));
                        }else {
                            Intent intent = new Intent(MainActivity.this, SendUpdateActivity.class);
                            // Send Update is opened with the permission extra set to false.
                            intent.putExtra("permission", false);
                            startActivity(intent);
                        }

                    }
                    break;


                    case 4: {
                        // Both menus have an entry at 4, Visitor for regular users and Permission
                        // for others, and both open AskPermissionVisitorList.
                        startActivity(new Intent(MainActivity.this, AskPermissionVisitorList.class));

                    }break;


                    case 5: {

                        if (Helper.checkIfRegularUserLoggedin()){
                            startActivity(new Intent(MainActivity.this, ParkingActivity.class));
                        }else {
                            startActivity(new Intent(MainActivity.this, NoticeActivity.class));
                        }

                    }break;

                    case 6: {


                        if (Helper.checkIfRegularUserLoggedin()){
                            startActivity(new Intent(MainActivity.this, NoticeActivity.class));
                        }else {
                            startActivity(new Intent(MainActivity.this, ContactsActivity.class));
                        }

                    }break;


                    case 7: {

                        if (Helper.checkIfRegularUserLoggedin()){
                            startActivity(new Intent(MainActivity.this, EventsActivity.class));
                        }else {
                            Intent intent=new Intent(MainActivity.this,AboutUsActivity.class);
                            // About Us takes its page address and title as extras; case 11 sends
                            // the same pair for regular users.
                            intent.putExtra("url", "http://about.example");
                            intent.putExtra("title", "About Us");
                            startActivity(intent);
                        }

                    }break;

                    case 8: {

                        if (Helper.checkIfRegularUserLoggedin()){
                            startActivity(new Intent(MainActivity.this, MeetingsActivity.class));
                        }else {
                            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                        }

                    }break;

                    case 9: {

                        if (Helper.checkIfRegularUserLoggedin()){
                            startActivity(new Intent(MainActivity.this, VotingActivity.class));
                        }else {
                            startActivity(new Intent(MainActivity.this, AttedanceActivity.class));

                        }

                    }break;



                    case 10: {


                        if (Helper.checkIfRegularUserLoggedin()){
                            startActivity(new Intent(MainActivity.this, ContactsActivity.class));
                        }else {
                            // Position 10 is Logout in the 11-entry guest menu but Contacts Us in
                            // the regular one.
                            showAlertDialog(getString(R.string.app_name), "Are you sure you want to Logout ?");
                        }

                    }break;

                    // Cases 11 to 13 exist only in the regular menu.
                    case 11: {

                        Intent intent=new Intent(MainActivity.this,AboutUsActivity.class);
                        intent.putExtra("url", "http://about.example");
                        intent.putExtra("title", "About Us");
                        startActivity(intent);

                    }break;

                    case 12:
                        startActivity(new Intent(MainActivity.this,  SettingsActivity.class));
                        break;

                    case 13:
                        // Logout only asks for confirmation here. The session is cleared later in
                        // removeGCMAPI, once the server answers with status 1.
                        showAlertDialog(getString(R.string.app_name), "Are you sure you want to Logout ?");
                        break;

                }
            }, 230);

            // Runs right after posting, so the highlight moves before the delayed action has run.
            adapterDrawerListLayout.setSelected(true, position);

        });

        // user defined drawer listener
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {

                // Invalidates the options menu when the drawer closes, so the menu is rebuilt the
                // next time it is needed.
                supportInvalidateOptionsMenu();


            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


    }



    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does it ask before
        // exiting.
        if (drawer_layout.isDrawerOpen(linear_layout_for_left_drawer)) {
            drawer_layout.closeDrawer(linear_layout_for_left_drawer);
        } else {

           // OK finishes the activity. Cancel dismisses the dialog held in
           // Helper.customSimpleMessageDialog1.
           CustomSimpleMessageDialog1.SimpleDialogOnClickListener1 simpleDialogOnClickListenerLocal =new CustomSimpleMessageDialog1.SimpleDialogOnClickListener1() {
               @Override
               public void onOkayButtonClick() {
                   finish();

               }

               @Override
               public void onCancelButtonClick() {
                   Helper.customSimpleMessageDialog1.dismiss();
               }
           };
            Helper.showCustomSimpleDialog1(MainActivity.this,simpleDialogOnClickListenerLocal,getString(R.string.app_name),"Are you sure you want to exit ?",false);
        }
    }

    /**
     * Looks up every view the activity uses, sets the pager's offscreen limit, creates the four
     * tab fragments, and sets the global Constants.ROLE_SELECTED from the stored user flag.
     * onCreate calls it before setListeners and setupViewPager, which both depend on what it
     * prepares.
     */
    private void idMappings() {
        ll_bottom_panel = (LinearLayout) findViewById(R.id.ll_bottom_panel);
        iv_notification = (ImageView) findViewById(R.id.iv_notification);
        // Points the shared badge at the layout's badge view. For regular users, getTabView later
        // repoints it to the badge inside the Notifications tab.
        tvNotificationBadge = new WeakReference<>((TextView) findViewById(R.id.tv_notification_badge));
        iv_menu_icon = (ImageView) findViewById(R.id.iv_menu_icon);
        iv_menu_icon_drawer = (ImageView) findViewById(R.id.iv_menu_icon_drawer);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        drawer_layout = findViewById(R.id.drawer_layout);
        linear_layout_for_left_drawer =  findViewById(R.id.linear_layout_for_left_drawer);
        list_view_drawer =  findViewById(R.id.list_view_drawer);
        ll_main_content_layout =  findViewById(R.id.ll_main_content_layout);
        frame_layout_main =  findViewById(R.id.frame_layout_main);
        ll_bottom_panel_root =  findViewById(R.id.ll_bottom_panel_root);



        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 3 with 4 pages keeps the views of all pages created while any one is shown,
        // so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The fragments are built for every user, before setupViewPager hands them to the adapter;
        // only the regular layout shows them.
        fragmentLatestUpdates =  new FragmentLatestUpdates();
        fragmentSearchProfile =  new FragmentSearchProfile();
        fragmentUpdateProfile =  new FragmentUpdateProfile();
        fragmentNotifications =  new FragmentNotifications();


        SessionManager sessionManager=new SessionManager(MainActivity.this);
        // The role is set only when a user id is stored; otherwise ROLE_SELECTED keeps its
        // previous value. Flag 1 maps to the regular role, 2 to the watchmen role, and any other
        // number falls back to regular, e.g. 3 gives ROLE_REGULAR_USER.
        if (!Helper.getTrimmedString(sessionManager.getKeyUserId()).equalsIgnoreCase("")){
            // The stored flag must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise.
            int user_type = Integer.parseInt(sessionManager.getKeyUserFlag());
            if (user_type == 1) {
                Constants.ROLE_SELECTED  = Constants.ROLE_REGULAR_USER; //default
            } else if (user_type == 2) {
                Constants.ROLE_SELECTED = Constants.ROLE_WATCHMEN_USER;
            } else {
                Constants.ROLE_SELECTED  = Constants.ROLE_REGULAR_USER; //default
            }
        }

    }

    /**
     * Kept as fields so idMappings can create them and setupViewPager can add them in page order.
     */
    FragmentLatestUpdates fragmentLatestUpdates;
    FragmentSearchProfile fragmentSearchProfile;
    FragmentUpdateProfile fragmentUpdateProfile;
    FragmentNotifications fragmentNotifications;


    /**
     * Adds the fragments as pages 0 to 3: latest updates, search profile, update profile,
     * notifications. The titles in onPageSelected and the icon switches depend on this order.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(MainActivity.this, getSupportFragmentManager());
        adapter.addFragment(fragmentLatestUpdates, "tab1");
        adapter.addFragment(fragmentSearchProfile, "tab2");
        adapter.addFragment(fragmentUpdateProfile, "tab3");
        adapter.addFragment(fragmentNotifications, "tab4");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter that returns the prebuilt fragment instances by position and builds the custom
     * tab views. addFragment grows both lists together, so one position indexes both.
     */
    class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();
        private String tabTitles[] = new String[]{"Home", "Search", "Profile", "Notifications"};
        /**
         * Unselected icons indexed by tab position, so getTabView accepts positions 0 to 3 only.
         */
        private int[] imageResId = {
                R.drawable.icn_unselected_home,
                R.drawable.icn_unselected_search,
                R.drawable.icn_unselected_profile,
                R.drawable.icn_unselected_notification
        };

        Context context;

        public Adapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        /**
         * Returns the same prebuilt instance on every call. FragmentPagerAdapter calls this only
         * when the fragment manager holds no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        /**
         * Inflates a tab showing the unselected icon for its position, with a minimum width of a
         * quarter of the device width, e.g. 1080 / 4 = 270. For position 3 it also repoints the
         * shared badge reference to this tab's badge.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(context).inflate(R.layout.tab_single_layout, null);
            v.setMinimumWidth(Helper.get_device_width(context) / 4);
            ImageView icon = (ImageView) v.findViewById(R.id.iv_tab_icon);
            icon.setImageResource(imageResId[position]);
            if (position == 3)
                tvNotificationBadge = new WeakReference<TextView>((TextView) v.findViewById(R.id.tv_notification_badge));
            return v;
        }
    }

    /**
     * Sets a white background and the selected icon on the tab's custom view for positions 0 to 3.
     * It reads the custom view, so it may run only after onCreate has installed them.
     */
    private void setTabViewSelected(TabLayout.Tab tab)
    {

        View v = tab.getCustomView();
        if (v != null) {
            v.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.white));
        }
        ImageView imageView =  v.findViewById(R.id.iv_tab_icon);
        switch (tab.getPosition()) {
            case 0:
                imageView.setImageResource(R.drawable.icn_selected_home);
                break;

            case 1:
                imageView.setImageResource(R.drawable.icn_selected_search);
                break;
            case 2:
                imageView.setImageResource(R.drawable.icn_selected_profile);
                break;
            case 3:
                imageView.setImageResource(R.drawable.icn_selected_notification);
                break;
        }

    }

    /**
     * Counterpart of setTabViewSelected: the background stays white and the unselected icon
     * returns, matching the icon getTabView starts with.
     */
    private void setTabViewUnSelected(TabLayout.Tab tab)
    {
        View v = tab.getCustomView();
        if (v != null) {
            v.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.white));
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_tab_icon);
        switch (tab.getPosition()) {
            case 0:
                imageView.setImageResource(R.drawable.icn_unselected_home);
                break;

            case 1:
                imageView.setImageResource(R.drawable.icn_unselected_search);
                break;
            case 2:
                imageView.setImageResource(R.drawable.icn_unselected_profile);
                break;
            case 3:
                imageView.setImageResource(R.drawable.icn_unselected_notification);
                break;
        }
    }

    /**
     * Yes dismisses the dialog and starts removeGCMAPI, which logs out only once the server
     * confirms. No only dismisses.
     */
    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                   dialog.dismiss();
                   removeGCMAPI();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver: a registered token is sent to the server, a pushed count is shown on the badge.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the local broadcast uses this action. Anything else reaching this receiver,
                // i.e. notificationCountBroadcast, refreshes the badge.
                if ("registrationComplete".equals(intent.getAction())) {
                    callingAddGcmAPI();
                } else {
                    Helper.setNotificationCount(tvNotificationBadge.get(), MainActivity.this);
                }
            }
        };
        // The receiver is registered twice: with the in-process LocalBroadcastManager for
        // registrationComplete, and with the context for notificationCountBroadcast. onPause
        // undoes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("notificationCountBroadcast"));
        isReceiverRegistered = true;
    }

    @Override
    protected void onPause() {
        // Without the flag, a second unregister would reach Context.unregisterReceiver, which
        // throws IllegalArgumentException for a receiver that is not registered.
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
            unregisterReceiver(mRegistrationBroadcastReceiver);
            isReceiverRegistered = false;
        }
        super.onPause();
    }

    /**
     * Returns true only when Play Services report SUCCESS. Otherwise it shows the resolution
     * dialog if the error is user-resolvable, and returns false either way.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            return false;
        }

        return true;
    }

    private void callApiForRegisterGCM() {
        Helper.isConnectingToInternet(context);
    }

    /**
     * Sends this user's ids and device id to add_gcm_api after registrationComplete arrives. The
     * only feedback is a server-error toast for a null body or null status; a failure is printed
     * to the stack trace.
     */
    private void callingAddGcmAPI() {

        UIUtil.log("Gcm RegID" +sessionManager.retrieveValuefromStringKey("gcm_id"));

        APIHandler.getApiService().add_gcm_api(getGCMFieldMap(true), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel commonModel, retrofit.client.Response response) {
                // The null checks come first, so getStatus is never called on a null body and
                // equals is never called on a null status.
                if (commonModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (commonModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (commonModel.getStatus().equals("0")) {
                    //Error Case
                } else if (commonModel.getStatus().equals("1")) {

                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                error.getMessage();
            }
        });
    }

    /**
     * Unregisters the device on the server before logout. A progress dialog stays up until either
     * callback runs, and the session is cleared only on status "1"; status "0" or a network
     * failure leave the user logged in.
     */
    private void removeGCMAPI() {

         UIUtil.log("Gcm RegID" +sessionManager.retrieveValuefromStringKey("gcm_id"));

        Helper.showProgressDialog(context);

        APIHandler.getApiService().remove_gcm_api(getGCMFieldMap(false), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel commonModel, retrofit.client.Response response) {
                Helper.hideDialog();

                if (commonModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (commonModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (commonModel.getStatus().equals("0")) {
                    //Error Case
                } else if (commonModel.getStatus().equals("1")) {
                    // The session is cleared before LoginActivity starts and before this activity
                    // finishes.
                    sessionManager.logoutUser();
                    Intent intent = new Intent(context, LoginActivity.class);
                    // These flags start LoginActivity in a fresh task and clear this one, so Back
                    // cannot return to the main screen after logout.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                error.printStackTrace();
                error.getMessage();
            }
        });

    }

    /**
     * Builds the request body for both the add and the remove call. user_id and society_id come
     * from the default session store, device_id from the separate "fcm" store under fcm_id. The
     * same three keys are sent for either flag value.
     */
    private Map<String, String> getGCMFieldMap(boolean flag) {

        Map<String, String> fieldMap = new HashMap<>();
        SessionManager sessionManager1 = new SessionManager(context);
        SessionManager sessionManager_fcm = new SessionManager(context, "fcm");
        fieldMap.put("user_id", sessionManager1.retrieveValuefromStringKey("user_id"));
        fieldMap.put("society_id", sessionManager1.retrieveValuefromStringKey("society_id"));
        fieldMap.put("device_id", sessionManager_fcm.retrieveValuefromStringKeyFCM("fcm_id"));

        UIUtil.log("Retrofit Param" + fieldMap.toString());

        return fieldMap;
    }


}
