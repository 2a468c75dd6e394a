/*
 * Fetches the society's event list and shows it in a pinned-header list with two tabs, one for
 * upcoming events and one for past events. Each resume triggers a fetch. A successful response
 * replaces both stored lists, sorts the past days newest first, and switches to the upcoming tab.
 * Switching tabs rebuilds a sectioned adapter from the matching list, with one section per day.
 * The item click handler uses the same stored lists and the current tab to find the event id that
 * it passes to the detail screen.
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
import com.wellero.adapters.EventsPastSectionedAdapter;
import com.wellero.adapters.EventsUpcomingSectionedAdapter;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.EventListMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.pinnedheaderlistview.PinnedHeaderListView;

import java.text.DateFormat;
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

public class EventsActivity extends Activity {

    PinnedHeaderListView listView;
    LinearLayout ll_upcoming_tab, ll_history_tab;
    TextView top_strip_title, txt_upcoming, txt_history;
    ImageView iv_back_icon,iv_logo_icon;
    ImageView iv_add_event;
    LinearLayout ll_top_panel_for_events;
    /**
     * Maps each day title to that day's events. LinkedHashMap keeps insertion order, so sections
     * appear in the same order as the stored API lists.
     */
    private LinkedHashMap<String, List<EventListMainResponse.Event>> listMapUpcming, listMapPast;
    private Context context;
    /**
     * The click handler indexes into these lists by section and position, so they must still match
     * what the current adapter was built from.
     */
    private List<EventListMainResponse.Past_event_list> eventsPastListFromAPI = new ArrayList<>();
    private List<EventListMainResponse.Upcoming_event_list> eventsUpcomingListFromAPI = new ArrayList<>();
    /**
     * Stays -1 until the first successful fetch or tab tap. After that it is 1 for upcoming or 2
     * for history, and the item click handler reads it to pick the source list.
     */
    private int tabPosition = -1;

    @Override
    protected void onResume() {
        super.onResume();

        // This runs after onCreate has set context, and it runs again on every return to the
        // screen, so coming back from adding an event reloads the list.
        if (Helper.isConnectingToInternet(context)) {
            callAPIForGettingEventsListing();
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        context = this;
        Helper.changeStatusBarColor(context);

        idMappings();
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);

    }

    /**
     * Shows a progress dialog, posts the society id, and handles the reply in the callback. Every
     * callback path hides the dialog before anything else.
     */
    private void callAPIForGettingEventsListing() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_events_list(getFieldMapForEventList(), new Callback<EventListMainResponse>() {
            @Override
            public void success(EventListMainResponse eventListMainResponse, Response response) {
                Helper.hideDialog();

                if (eventListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (eventListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                // Status "0" means the server rejected the request, and its message is shown as
                // is. Any status other than "0" or "1" only closes the dialog.
                if (eventListMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(eventListMainResponse.getMessage()));
                    return;
                }

                if (eventListMainResponse.getStatus().equals("1")) {
                    //Past events are shown newest first
                    if (eventListMainResponse.getPast_event_list() != null && !eventListMainResponse.getPast_event_list().isEmpty()) {
                        // The stored list is replaced when the response has a non-empty list; a
                        // missing or empty one empties it below.
                        eventsPastListFromAPI = eventListMainResponse.getPast_event_list();

                        // Sorts ascending by the parsed day timestamp. The format has no locale or
                        // time zone set, so the device defaults apply.
                        Collections.sort(eventsPastListFromAPI, new Comparator<EventListMainResponse.Past_event_list>() {
                            DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            @Override
                            public int compare(EventListMainResponse.Past_event_list o1, EventListMainResponse.Past_event_list o2) {
                                try {
                                    // A date that doesn't match the pattern makes the sort throw
                                    // IllegalArgumentException out of the success callback.
                                    return f.parse(o1.getDate()).compareTo(f.parse(o2.getDate()));
                                } catch (ParseException e) {
                                    throw new IllegalArgumentException(e);
                                }
                            }
                        });
                        // Reversing the ascending order gives newest first: days A earlier than B
                        // sort to [A, B] and become [B, A].
                        Collections.reverse(eventsPastListFromAPI);
                    } else {
                        eventsPastListFromAPI.clear();
                    }

                    // Upcoming days are kept in the order the server sent them, with no sorting.
                    if (eventListMainResponse.getUpcoming_event_list() != null && !eventListMainResponse.getUpcoming_event_list().isEmpty()) {
                        eventsUpcomingListFromAPI = eventListMainResponse.getUpcoming_event_list();
                    } else {
                        eventsUpcomingListFromAPI.clear();
                    }

                    // Every successful load lands on the upcoming tab, even if history was
                    // selected before the refresh.
                    tabPosition = 1;
                    changeTab(tabPosition);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                Helper.showToastShort(context, getString(R.string.server_error));
                error.printStackTrace();
                error.getMessage();
            }
        });
    }

    /**
     * The list request carries just one field, the society id from the saved session.
     */
    private Map<String, String> getFieldMapForEventList() {
        Map<String, String> map = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        Logger.error("EventListAPI", map.toString());

        return map;
    }

    private void setListeners() {

        iv_back_icon.setOnClickListener(v -> onBackPressed());

        // The add button is shown and wired only when the session's group id equals "2", ignoring
        // case. Otherwise it keeps its layout visibility.
        if (new SessionManager(context).getKeyGroupId().equalsIgnoreCase("2")) {
            ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
            iv_add.setVisibility(View.VISIBLE);
            // The "edit" extra set to "no" opens the add/edit screen in add mode.
            iv_add.setOnClickListener(v -> {
                Intent intent = new Intent(context, AddEditEventActivity.class);
                intent.putExtra("edit", "no");
                startActivity(intent);
            });
        }

        ll_upcoming_tab.setOnClickListener(v -> {
            tabPosition = 1;
            changeTab(tabPosition);
        });

        ll_history_tab.setOnClickListener(v -> {
            tabPosition = 2;
            changeTab(tabPosition);
        });

        // The pinned-header list reports the section, which is the day index, and the position
        // within that section, instead of a flat row index.
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int section,
                                    int position, long id) {

                Logger.error("EventDetailActivity", "Event Detail Activity Section" + section + "Position" + position);

                String eventId = "";

                switch (tabPosition) {
                    case 1:
                        // Taps on views whose tag is null are ignored.
                        if (((EventsUpcomingSectionedAdapter.ViewHolderItem) arg1.getTag()) == null) {
                            return;
                        }
                        // The section selects the day in the API list, and the position selects
                        // the event within that day's list.
                        eventId = eventsUpcomingListFromAPI.get(section).getEvent().get(position).getId();
                        break;

                    case 2:
                        if (((EventsPastSectionedAdapter.ViewHolderItem) arg1.getTag()) == null) {
                            return;
                        }
                        eventId = eventsPastListFromAPI.get(section).getEvent().get(position).getId();
                        break;
                }

                // Rows without an id, or with a blank one, don't open details.
                if (Helper.getTrimmedString(eventId).equals(""))
                    return;

                Logger.error("EventDetailActivity", "Event Detail Activity Event ID" + eventId);

                // Details open only when the global selected role equals 1. The extras pass the
                // event id and whether it came from the upcoming tab.
                if (Constants.ROLE_SELECTED == 1) {
                    Intent intent = new Intent(EventsActivity.this, EventDetailsActivity.class);
                    intent.putExtra("event_id", eventId);
                    intent.putExtra("upcoming", tabPosition == 1);
                    startActivity(intent);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> arg0, View arg1,
                                       int section, long id) {

            }
        });
    }

    private void idMappings() {
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Events");

        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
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
     * Restyles both tab headers, then swaps in the adapter for the chosen tab. A flag other than 1
     * or 2 changes nothing.
     */
    private void changeTab(int flag) {
        switch (flag) {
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

    /**
     * Builds one title per API day but puts only days with events into the map. For example, three
     * days where the second has no events give a title array of length 3 and a map of 2 entries.
     */
    private void setAdaptersTabUpcoming() {

        String[] valuesTitle = new String[eventsUpcomingListFromAPI.size()];
        listMapUpcming = new LinkedHashMap<>();
        for (int i = 0; i < eventsUpcomingListFromAPI.size(); i++) {
            valuesTitle[i] = eventsUpcomingListFromAPI.get(i).getDate();
            List<EventListMainResponse.Event> getSingleDayEventsList = eventsUpcomingListFromAPI.get(i).getEvent();
            if (getSingleDayEventsList != null && !getSingleDayEventsList.isEmpty())
                listMapUpcming.put(valuesTitle[i], getSingleDayEventsList);
        }

        // A new adapter is created on every call, so the list always reflects the current stored
        // list.
        EventsUpcomingSectionedAdapter sectionedAdapter = new EventsUpcomingSectionedAdapter(context, listMapUpcming, valuesTitle);
        listView.setAdapter(sectionedAdapter);
    }

    /**
     * Same construction as the upcoming tab, but built from the past list, which is already sorted
     * newest first.
     */
    private void setAdaptersTabHistory() {

        String[] valuesTitle = new String[eventsPastListFromAPI.size()];
        listMapPast = new LinkedHashMap<>();

        for (int i = 0; i < eventsPastListFromAPI.size(); i++) {
            valuesTitle[i] = eventsPastListFromAPI.get(i).getDate();
            List<EventListMainResponse.Event> getSingleDayEventsList = eventsPastListFromAPI.get(i).getEvent();
            if (getSingleDayEventsList != null && !getSingleDayEventsList.isEmpty())
                listMapPast.put(valuesTitle[i], getSingleDayEventsList);
        }

        EventsPastSectionedAdapter sectionedAdapter = new EventsPastSectionedAdapter(context, listMapPast, valuesTitle);
        listView.setAdapter(sectionedAdapter);
    }

    /**
     * Parses strings like "<day> <month name> <year> at HH:mm:ss" using English month names. It
     * throws ParseException on any mismatch.
     */
    public static Date toDate(String dateString) throws ParseException {
        String formatString = "d MMMM yyyy 'at' HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.ENGLISH);
        return sdf.parse(dateString);
    }

    // This is where you set up your date comparison rules
    class StringDateComparator implements Comparator<String> {
        /**
         * Uses the "dd-MM-yyyy" format. When either side fails to parse, the trace is printed and
         * 0 is returned, so unparseable strings compare as equal.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        @Override
        public int compare(String lhs, String rhs) {
            int r = 0;
            try {
                r = dateFormat.parse(lhs).compareTo(dateFormat.parse(rhs));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            return r;
        }
    }


}
