/*
 * Lists votings for the user's society in two tabs, upcoming and history, each grouped into dated
 * sections in a PinnedHeaderListView. Every onResume fetches both lists, sending the society and
 * user ids from SessionManager, and a successful reply replaces the stored lists and switches to
 * the upcoming tab. changeTab restyles the tabs, sorts the chosen list with the newest date first,
 * and builds that tab's adapter from a LinkedHashMap of date to votings. Tapping an item opens
 * VotingSubmitActivity with that voting, asking it to show vote counts only for past votings.
 * Users in group 2 also get a button that opens AddVoatingactivity.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.adapters.VoingListUpcomingAdapter;
import com.wellero.adapters.VotingListHistoryAdapter;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.VotingListMainResponce;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.pinnedheaderlistview.PinnedHeaderListView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VotingActivity extends AppCompatActivity {
    /**
     * The two tab values that tabPosition and changeTab switch on; the item click handler acts
     * only on these.
     */
    private static final int TAB_POSTION_UPCOMING = 1;
    private static final int TAB_POSTION_HISTORY = 2;

    Context context;
    ImageView iv_back_icon, iv_add;
    LinearLayout ll_upcoming_tab, ll_history_tab;
    TextView txt_upcoming, txt_history, top_strip_title;
    PinnedHeaderListView listView;
    /**
     * Stays -1 until the first successful response or a tab tap. While it is -1, item taps do
     * nothing because neither switch case matches.
     */
    private int tabPosition = -1;
    /**
     * Both lists are replaced by the response's own lists on each successful load and are
     * reordered in place by changeTab.
     */
    private List<VotingListMainResponce.UpcomingVottingList> upComingVotingListFromAPI = new ArrayList<>();
    private List<VotingListMainResponce.PastVottingList> pastVotingListFromAPI = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // set common tab actions
        Helper.idMappingsAndSetListenersForCommonTabs(this);
        if (Helper.isConnectingToInternet(context)) {
            callAPIForGettingVotingsListing();
        } else {
            Helper.showToastShort(context,getString(R.string.no_internet_message));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voting);
        context = this;
        SessionManager sessionManager = new SessionManager(context);
        // change status bar color
        Helper.changeStatusBarColor(context);
        //id mappings
        idMappings();
        // set click listeners
        setListeners();
        // Only group id 2 sees the add button. This overrides the VISIBLE set in idMappings, which
        // must run first.
        if (sessionManager.getKeyGroupId().equalsIgnoreCase("2")) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }
    }

    private void idMappings() {
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Votings");
        listView = findViewById(R.id.pinnedListView);
        iv_back_icon = findViewById(R.id.iv_back_icon);
        iv_add = findViewById(R.id.iv_add);
        iv_add.setVisibility(View.VISIBLE);
        ll_upcoming_tab = findViewById(R.id.ll_upcoming_tab);
        ll_history_tab = findViewById(R.id.ll_history_tab);
        txt_upcoming = findViewById(R.id.txt_upcoming);
        txt_history = findViewById(R.id.txt_history);
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        iv_add.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddVoatingactivity.class);
            intent.putExtra("edit", "no");
            startActivity(intent);
        });
        ll_upcoming_tab.setOnClickListener(v -> {
            tabPosition = TAB_POSTION_UPCOMING;
            changeTab(tabPosition);
        });
        ll_history_tab.setOnClickListener(v -> {
            tabPosition = TAB_POSTION_HISTORY;
            changeTab(tabPosition);
        });
        // list item click listener
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View item, int section, int position, long id) {
                Logger.error("MeetingsActivity", "Meetings Activity Section" + section + "Position" + position);
                // section indexes the current tab's sorted list from the API and position indexes
                // the voting inside that section, so the lists must still be in the order
                // changeTab gave them.
                switch (tabPosition) {
                    case TAB_POSTION_UPCOMING:
                        // data from api
                        VoingListUpcomingAdapter.ViewHolderItem viewHolderUpcoming = (VoingListUpcomingAdapter.ViewHolderItem) item.getTag();
                        // A row with no holder in its tag is ignored.
                        if (viewHolderUpcoming == null) {
                            return;
                        }
                        String id_upcoming_voting = upComingVotingListFromAPI.get(section).getVotting().get(position).getId();
                        Intent intentupcoming = new Intent(VotingActivity.this, VotingSubmitActivity.class);
                        // The whole voting object goes into the extras through the Serializable
                        // cast. showVoteCount is no for upcoming votings and yes for past ones.
                        intentupcoming.putExtra("data", (Serializable) upComingVotingListFromAPI.get(section).getVotting().get(position));
                        intentupcoming.putExtra("showVoteCount", "no");

                        startActivity(intentupcoming);
                        break;
                    case TAB_POSTION_HISTORY:
                        // data from api
                        VotingListHistoryAdapter.ViewHolderItem viewHolderHistory = (VotingListHistoryAdapter.ViewHolderItem) item.getTag();
                        if (viewHolderHistory == null) {
                            return;
                        }
                        String id_history_voting = pastVotingListFromAPI.get(section).getVotting().get(position).getId();
                        Intent intentpast = new Intent(VotingActivity.this, VotingSubmitActivity.class);
                        intentpast.putExtra("data", (Serializable) pastVotingListFromAPI.get(section).getVotting().get(position));
                        intentpast.putExtra("showVoteCount", "yes");
                        startActivity(intentpast);
                        break;
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private void changeTab(int tabPosition) {
        switch (tabPosition) {
            case TAB_POSTION_UPCOMING:
                ll_upcoming_tab.setBackgroundResource(R.drawable.shape_tab_selected);
                ll_history_tab.setBackgroundResource(R.drawable.shape_tab_unselected);
                txt_upcoming.setTextColor(ContextCompat.getColor(context, R.color.blue_5));
                txt_history.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                // The list is sorted ascending by parsed date, and the reverse below then puts the
                // newest first. For sections at 10:00:00 and 18:00:00 on one day, the sort gives
                // 10:00 then 18:00, and the reverse puts the 18:00 section on top.
                Collections.sort(upComingVotingListFromAPI, new Comparator<VotingListMainResponce.UpcomingVottingList>() {

                    // A new formatter is created for each sort, and it parses in the device's
                    // default time zone.
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    @Override
                    public int compare(VotingListMainResponce.UpcomingVottingList o1, VotingListMainResponce.UpcomingVottingList o2) {

                        // A date not in yyyy-MM-dd HH:mm:ss form makes parse throw, and the
                        // comparator rethrows that as an IllegalArgumentException out of the sort.
                        try {
                            return f.parse(o1.getDate()).compareTo(f.parse(o2.getDate()));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                });
                // Because the sort runs before the reverse on every call, repeated taps keep the
                // newest-first order. Entries with equal dates swap places on each pass, since the
                // stable sort keeps their order and the reverse flips it.
                Collections.reverse(upComingVotingListFromAPI);
                setAdaptersTabUpcoming();
                break;
            case TAB_POSTION_HISTORY:
                ll_upcoming_tab.setBackgroundResource(R.drawable.shape_tab_unselected);
                ll_history_tab.setBackgroundResource(R.drawable.shape_tab_selected);
                txt_upcoming.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                txt_history.setTextColor(ContextCompat.getColor(context, R.color.blue_5));
                Collections.sort(pastVotingListFromAPI, new Comparator<VotingListMainResponce.PastVottingList>() {

                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    @Override
                    public int compare(VotingListMainResponce.PastVottingList o1, VotingListMainResponce.PastVottingList o2) {

                        try {
                            return f.parse(o1.getDate()).compareTo(f.parse(o2.getDate()));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                });
                Collections.reverse(pastVotingListFromAPI);
                setAdaptersTabHistory();
                break;
        }
    }

    private void setAdaptersTabHistory() {
        // The title array has one slot per date group, including groups whose votings are null or
        // empty, while the map below keeps only groups with at least one voting.
        String[] sectionTitles = new String[pastVotingListFromAPI.size()];
        listPastVotings = new LinkedHashMap<>();
        for (int i = 0; i < pastVotingListFromAPI.size(); i++) {
            sectionTitles[i] = pastVotingListFromAPI.get(i).getDate();
            List<VotingListMainResponce.Votting> list = pastVotingListFromAPI.get(i).getVotting();
            if (list != null) {
                if (!list.isEmpty()) {
                    // Keys are the date strings. Two groups with the same date keep the first
                    // group's place in the map but hold the later group's votings.
                    listPastVotings.put(sectionTitles[i], list);
                }
            }
        }
        VotingListHistoryAdapter votingListHistoryAdapter = new VotingListHistoryAdapter(context, listPastVotings,
                sectionTitles);

        listView.setAdapter(votingListHistoryAdapter);
    }

    /**
     * Date-to-votings map for the history tab, rebuilt on each changeTab call; its insertion order
     * follows the sorted list.
     */
    private LinkedHashMap<String, List<VotingListMainResponce.Votting>> listPastVotings;

    /**
     * Works like setAdaptersTabHistory but for upcoming votings. Swapping the adapter also changes
     * which view holder type the click handler finds in each row's tag.
     */
    private void setAdaptersTabUpcoming() {
        String[] sectionTitles = new String[upComingVotingListFromAPI.size()];
        listUpComingVotings = new LinkedHashMap<>();
        for (int i = 0; i < upComingVotingListFromAPI.size(); i++) {
            sectionTitles[i] = upComingVotingListFromAPI.get(i).getDate();
            List<VotingListMainResponce.Votting> list = upComingVotingListFromAPI.get(i).getVotting();
            if (list != null) {
                if (!list.isEmpty()) {
                    listUpComingVotings.put(sectionTitles[i], list);
                }
            }
        }
        VoingListUpcomingAdapter voingListUpcomingAdapter = new VoingListUpcomingAdapter(context, listUpComingVotings,
                sectionTitles);

        listView.setAdapter(voingListUpcomingAdapter);
    }



    private LinkedHashMap<String, List<VotingListMainResponce.Votting>> listUpComingVotings; // linked has map for preserving insertion order


    private void callAPIForGettingVotingsListing() {
        Helper.showProgressDialog(context);
        // Each call opens a progress dialog, and both callbacks close it before anything else.
        APIHandler.getApiService().api_votting_listing(getFieldMapForVotingList(), new Callback<VotingListMainResponce>() {
            @Override
            public void success(VotingListMainResponce votingListMainResponse, Response response) {
                Helper.hideDialog();
                if (votingListMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (votingListMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                // Status 0 shows the server's message and keeps the lists as they were. Any status
                // other than 0 or 1 does nothing after the dialog closes.
                if (votingListMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(votingListMainResponse.getMessage()));
                    return;
                } else if (votingListMainResponse.getStatus().equals("1")) {
                    // A missing or empty list from the server empties the one loaded before.
                    pastVotingListFromAPI.clear();
                    upComingVotingListFromAPI.clear();
                    if (votingListMainResponse.getPastVottingList() != null) {
                        if (!votingListMainResponse.getPastVottingList().isEmpty()) {
                            // The field now refers to the response's own list, so changeTab's sort
                            // and reverse reorder that list in place.
                            pastVotingListFromAPI = votingListMainResponse.getPastVottingList();
                        }
                    }
                    if (votingListMainResponse.getUpcomingVottingList() != null) {
                        if (!votingListMainResponse.getUpcomingVottingList().isEmpty()) {
                            upComingVotingListFromAPI = votingListMainResponse.getUpcomingVottingList();
                        }
                    }
                    // A successful load always returns to the upcoming tab, even if history was
                    // selected before the screen resumed.
                    tabPosition = TAB_POSTION_UPCOMING;
                    changeTab(tabPosition);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the dialog is hidden and the server error shown. The previously shown
                // lists remain.
                Helper.hideDialog();
                Helper.showToastShort(context, getString(R.string.server_error));
                error.printStackTrace();
                error.getMessage();
            }
        });
    }

    private Map<String, String> getFieldMapForVotingList() {
        Map<String, String> fieldMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        // Both ids are read from SessionManager on every call, so each request uses the values
        // stored at that moment.
        fieldMap.put("society_id", sessionManager.getKeyUserSocietyId());
        fieldMap.put("user_id", sessionManager.getKeyUserId());
        Logger.error("MeetingListAPI", fieldMap.toString());
        return fieldMap;
    }
}
