/*
 * Shows a society's meetings under two tabs, upcoming and history, from a single list request.
 * onCreate binds views and listeners and shows the add button only for group id "2". Every
 * onResume requests the list and selects the upcoming tab. The success callback stores both day
 * lists in fields and calls changeTab, which rebuilds the adapter for the chosen tab from those
 * fields, so tab clicks redraw without a new request. An item tap reads the meeting id from the
 * same stored list by section and position, and opens the details screen when
 * Constants.ROLE_SELECTED is 1.
 */
package com.wellero.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.MeetingsPastSectionedAdapter;
import com.wellero.adapters.MeetingsUpcomingSectionedAdapter;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.MeetingsListMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.pinnedheaderlistview.PinnedHeaderListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MeetingsActivity extends Activity {

    private Context context;
    TextView top_strip_title, txt_upcoming, txt_history;
    ImageView iv_back_icon, iv_add;
    LinearLayout ll_top_panel_for_events, ll_upcoming_tab, ll_history_tab;
    /**
     * Maps each day string to that day's meetings in insertion order; rebuilt every time the
     * upcoming tab is drawn and handed to its adapter.
     */
    private LinkedHashMap<String, List<MeetingsListMainResponse.Meetings>> listUpComimgMeetings;
    /**
     * Same map for the history tab, rebuilt every time that tab is drawn.
     */
    private LinkedHashMap<String, List<MeetingsListMainResponse.Meetings>> listPastMeetings;
    PinnedHeaderListView listView;
    /**
     * Selected tab: 1 is upcoming and 2 is history. It is -1 until the first onResume sets 1, and
     * the item click handler reads it to pick which list to index.
     */
    private int tabPosition = -1;
    /**
     * Day groups from the last successful response. They start empty, so a tab drawn before any
     * response shows nothing. The upcoming list is sorted in place each time its tab is drawn.
     */
    private List<MeetingsListMainResponse.Upcoming_meeting_list> upComingMeetingListFromAPI = new ArrayList<>();
    private List<MeetingsListMainResponse.Past_meeting_list> pastMeetingListFromAPI = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
        // The request is asynchronous, so the tab below is drawn at once from whatever the fields
        // hold and drawn again when the response arrives.
        if (Helper.isConnectingToInternet(context)) {
            callAPIForGettingMeetingsListing();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
        // Each resume goes back to the upcoming tab, even if history was showing before.
        tabPosition = 1;
        changeTab(tabPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetings);
        // Assigned before SessionManager and the status bar helper use it.
        context = this;
        Helper.changeStatusBarColor(context);
        SessionManager sessionManager = new SessionManager(context);
        // Views must be bound here before iv_add is read below.
        idMappings();
        // Only group id "2" gets the add button.
        if (sessionManager.getKeyGroupId().equalsIgnoreCase("2")) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }
        setListeners();
    }

    private void callAPIForGettingMeetingsListing() {
        // Both callbacks hide this dialog first. Status "0" shows the server's message, and any
        // status other than "0" or "1" ends with nothing changed.
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_meetings_list(getFieldMapForMeetingList(), new Callback<MeetingsListMainResponse>() {
            @Override
            public void success(MeetingsListMainResponse meetingsListMainResponse, Response response) {
                Helper.hideDialog();
                if (meetingsListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (meetingsListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (meetingsListMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(meetingsListMainResponse.getMessage()));
                    return;
                }
                // A missing or empty list in the response empties the one on screen.
                if (meetingsListMainResponse.getStatus().equals("1")) {
                    //set all data received to views.
                    if (meetingsListMainResponse.getPast_meeting_list() != null && !meetingsListMainResponse.getPast_meeting_list().isEmpty()) {
                        pastMeetingListFromAPI = meetingsListMainResponse.getPast_meeting_list();
                    } else {
                        pastMeetingListFromAPI.clear();
                    }
                    if (meetingsListMainResponse.getUpcoming_meeting_list() != null && !meetingsListMainResponse.getUpcoming_meeting_list().isEmpty()) {
                        // Keeps the response's own list object, which setAdaptersTabUpcoming later
                        // sorts in place, so the click handler indexes the same order that is
                        // shown.
                        upComingMeetingListFromAPI = meetingsListMainResponse.getUpcoming_meeting_list();
                    } else {
                        upComingMeetingListFromAPI.clear();
                    }
                    // Always redraws the upcoming tab, even when the request was sent while
                    // history was showing.
                    tabPosition = 1;
                    changeTab(tabPosition);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure closes the dialog and shows the server error; the lists stay as they
                // were.
                Helper.hideDialog();
                Helper.showToastShort(context, getString(R.string.server_error));
                error.printStackTrace();
                error.getMessage();
            }
        });
    }

    private Map<String, String> getFieldMapForMeetingList() {
        // Only society_id from the session is sent; the map is logged at error level.
        Map<String, String> map = new HashMap<String, String>();
        SessionManager sessionManager = new SessionManager(context);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        Logger.error("MeetingListAPI", map.toString());
        return map;
    }

    private void setListeners() {
        iv_add.setOnClickListener(v -> {
            //Add a new meeting
            Intent intent = new Intent(context, AddMeetingActivity.class);
            startActivity(intent);
        });
        ll_upcoming_tab.setOnClickListener(v -> {
            tabPosition = 1;
            changeTab(tabPosition);
        });
        ll_history_tab.setOnClickListener(v -> {
            tabPosition = 2;
            changeTab(tabPosition);
        });
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View parentView, int section, int position, long id) {
                // The id stays empty, and the tap is ignored, when tabPosition is neither 1 nor 2.
                String meetingId = "";
                Logger.error("MeetingsActivity", "Meetings Activity Section" + section + "Position" + position);
                // The current tab decides which stored list the section and position index into.
                switch (tabPosition) {
                    case 1:
                        MeetingsUpcomingSectionedAdapter.ViewHolderItem holderItem = (MeetingsUpcomingSectionedAdapter.ViewHolderItem) parentView.getTag();
                        // Rows without a view holder tag are ignored.
                        if (holderItem == null) {
                            return;
                        }
                        // Indexes the stored list directly: section picks the day and position
                        // picks the meeting within that day's sorted list.
                        meetingId = upComingMeetingListFromAPI.get(section).getMeetings().get(position).getId();
                        break;
                    case 2:
                        MeetingsPastSectionedAdapter.ViewHolderItem viewHolderItem = (MeetingsPastSectionedAdapter.ViewHolderItem) parentView.getTag();
                        if (viewHolderItem == null) {
                            return;
                        }
                        // History days keep server order, the same order its adapter was built
                        // from.
                        meetingId = pastMeetingListFromAPI.get(section).getMeetings().get(position).getId();
                        break;
                }
                if (Helper.getTrimmedString(meetingId).equals("")) {
                    return;
                }
                Logger.error("MeetingsActivity", "Meetings Activity Meeting ID" + meetingId);
                // Only role 1 opens the details; for other roles the tap ends here after logging.
                if (Constants.ROLE_SELECTED == 1) {
                    Intent intent = new Intent(MeetingsActivity.this, MeetingsDetailsActivity.class);
                    intent.putExtra("meeting_id", meetingId);
                    startActivity(intent);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> view, View parentView, int section, long id) {

            }
        });
    }

    private void idMappings() {
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Meetings");
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
        ll_upcoming_tab = (LinearLayout) findViewById(R.id.ll_upcoming_tab);
        ll_history_tab = (LinearLayout) findViewById(R.id.ll_history_tab);
        txt_upcoming = (TextView) findViewById(R.id.txt_upcoming);
        txt_history = (TextView) findViewById(R.id.txt_history);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only 1 and 2 are handled, and any other value leaves the tabs and list as they are. Each
     * case swaps the background and text colour between the two tab views, then sets a new
     * adapter.
     */
    private void changeTab(int tabPosition1) {
        switch (tabPosition1) {
            case 1:
                ll_upcoming_tab.setBackgroundResource(R.drawable.shape_tab_selected);
                ll_history_tab.setBackgroundResource(R.drawable.shape_tab_unselected);
                txt_upcoming.setTextColor(ContextCompat.getColor(context, R.color.blue_5));
                txt_history.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                setAdaptersTabUpcoming();
                break;
            case 2:
                ll_upcoming_tab.setBackgroundResource(R.drawable.shape_tab_unselected);
                ll_history_tab.setBackgroundResource(R.drawable.shape_tab_selected);
                txt_upcoming.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                txt_history.setTextColor(ContextCompat.getColor(context, R.color.blue_5));
                setAdaptersTabHistory();
                break;
        }
    }

    private void setAdaptersTabUpcoming() {
        // Sorts the stored list in place by each day's date, so the adapter order and the click
        // handler's indexes match. A new comparator per call gives each sort its own
        // SimpleDateFormat.
        Collections.sort(upComingMeetingListFromAPI, new UpcomingMeetingDateComparator1());
        // dates keeps one entry per day, including days with no meetings, while the map keeps only
        // days that have meetings. Example: three days where the middle one has a null list give a
        // dates array of length 3 and a map with 2 keys.
        String dates[] = new String[upComingMeetingListFromAPI.size()];
        listUpComimgMeetings = new LinkedHashMap<>();
        for (int i = 0; i < upComingMeetingListFromAPI.size(); i++) {
            dates[i] = upComingMeetingListFromAPI.get(i).getDate();
            List<MeetingsListMainResponse.Meetings> lstMeetings = upComingMeetingListFromAPI.get(i).getMeetings();
            if (lstMeetings != null && !lstMeetings.isEmpty()) {
                // The meetings within each day are also sorted in place by their date and time.
                Collections.sort(lstMeetings, new MeetingDateComparator());
                // A repeated day string replaces the earlier list but keeps its first position in
                // the LinkedHashMap.
                listUpComimgMeetings.put(dates[i], lstMeetings);
            }
        }
        MeetingsUpcomingSectionedAdapter adapter = new MeetingsUpcomingSectionedAdapter(context, listUpComimgMeetings, dates);
        listView.setAdapter(adapter);
    }

    private void setAdaptersTabHistory() {
        // Built the same way as the upcoming tab, but neither the days nor their meetings are
        // sorted, so server order is kept.
        String dates[] = new String[pastMeetingListFromAPI.size()];
        listPastMeetings = new LinkedHashMap<>();
        for (int i = 0; i < pastMeetingListFromAPI.size(); i++) {
            dates[i] = pastMeetingListFromAPI.get(i).getDate();
            List<MeetingsListMainResponse.Meetings> lstMeetings = pastMeetingListFromAPI.get(i).getMeetings();
            if (lstMeetings != null && !lstMeetings.isEmpty()) {
                listPastMeetings.put(dates[i], lstMeetings);
            }
        }
        MeetingsPastSectionedAdapter adapter = new MeetingsPastSectionedAdapter(context, listPastMeetings, dates);
        listView.setAdapter(adapter);
    }

    /**
     * Orders day groups by parsing their date strings with the full date-and-time pattern.
     */
    static class UpcomingMeetingDateComparator1 implements Comparator<MeetingsListMainResponse.Upcoming_meeting_list> {

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        @Override
        public int compare(MeetingsListMainResponse.Upcoming_meeting_list lhs, MeetingsListMainResponse.Upcoming_meeting_list rhs) {
            try {
                Date dateLhs = sdfDate.parse(lhs.getDate());
                Date dateRhs = sdfDate.parse(rhs.getDate());
                return dateLhs.compareTo(dateRhs);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If either string fails to parse, the pair counts as equal.
            return 0;
        }
    }

    /**
     * Orders meetings by their meeting_datetime strings, using the same pattern and the same
     * equal-on-parse-failure rule.
     */
    static class MeetingDateComparator implements Comparator<MeetingsListMainResponse.Meetings> {

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        @Override
        public int compare(MeetingsListMainResponse.Meetings lhs, MeetingsListMainResponse.Meetings rhs) {
            try {
                Date dateLhs = sdfDate.parse(lhs.getMeeting_datetime());
                Date dateRhs = sdfDate.parse(rhs.getMeeting_datetime());
                return dateLhs.compareTo(dateRhs);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

}
