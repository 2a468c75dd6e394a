/*
 * Robolectric tests for the voting screens: the list, the add and edit form, and the screen where
 * a member votes, all run against a stub server. Each test logs in as a member or an admin, builds
 * an activity, taps rows or buttons, and then builds the next screen from the intent that the tap
 * started. Results are checked through on-screen text, toasts, intent extras and the rows the stub
 * server recorded. The row counts and indices depend on the server's starting data: three votings,
 * and three votes before a member votes.
 */
package com.wellero.activities;

import static com.wellero.activities.CalendarSteps.day;
import static com.wellero.activities.CalendarSteps.pickDate;
import static com.wellero.activities.CalendarSteps.pickTime;
import static com.wellero.activities.CalendarSteps.row;
import static com.wellero.activities.CalendarSteps.tap;
import static com.wellero.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.restapi.apimodels.VotingListMainResponce;
import com.wellero.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VotingsTest {

    /**
     * Starts the stub server before every test so each screen has something to load. The counts
     * asserted below assume the server's starting rows.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** The screen that a tap on the row showing title opens from the list's tab. */
    private static Intent openFromList(int tab, String title) {
        // Drawer entry 9 must lead to the voting list. The next line checks this, so a reordered
        // drawer fails here rather than at the row lookup.
        Intent open = TestSupport.fromDrawer(9);
        assertEquals(VotingActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the list loads before it
        // is read.
        VotingActivity votings = Robolectric.buildActivity(VotingActivity.class, open).setup().get();
        ListView list = CalendarSteps.list(votings);
        // The tab is switched before the row lookup, because row() searches whatever the list
        // shows at that moment.
        TestSupport.click(votings, tab);
        tap(list, row(list, R.id.txt_payment_title, title));
        // Returns the intent the tap started without running it, so callers decide how to build
        // the target screen.
        return TestSupport.nextStarted(votings);
    }

    /**
     * Always opens from the upcoming tab, so only titles of upcoming votings are found. A history
     * voting such as "Solar panels" goes through openFromList with the history tab instead.
     */
    private static VotingSubmitActivity submitScreen(String title) {
        return Robolectric.buildActivity(VotingSubmitActivity.class, openFromList(R.id.ll_upcoming_tab, title)).setup().get();
    }

    @Test
    public void listShowsDaysATapOpensTheVotingAndAnAdminSeesAddAndEdit() {
        TestSupport.login(TestSupport.MEMBER);
        VotingActivity votings = Robolectric.buildActivity(VotingActivity.class).setup().get();
        ListView list = CalendarSteps.list(votings);
        // A member gets no add button. The admin part below relies on the same button being
        // visible.
        assertEquals(View.GONE, votings.findViewById(R.id.iv_add).getVisibility());
        // two upcoming days, the later first
        assertEquals(4, list.getAdapter().getCount());
        // The first voting entry is "Gym equipment", the later of the two upcoming days.
        assertEquals("Gym equipment", TestSupport.text(list.getChildAt(1), R.id.txt_payment_title));
        View paint = row(list, R.id.txt_payment_title, "Paint the building");
        assertEquals("09:00 AM", TestSupport.text(paint, R.id.txt_time));
        // A member sees no edit control on the row.
        assertEquals(View.GONE, paint.findViewById(R.id.ll_edit).getVisibility());
        tap(list, paint);
        Intent vote = TestSupport.nextStarted(votings);
        assertEquals(VotingSubmitActivity.class.getName(), vote.getComponent().getClassName());
        // Tapping "Paint the building" passes the voting with id 1. Upcoming votings pass
        // showVoteCount "no", and history ones pass "yes" (checked below). The submit screen shows
        // or hides the vote counts based on this extra.
        assertEquals("1", ((VotingListMainResponce.Votting) vote.getSerializableExtra("data")).getId());
        assertEquals("no", vote.getStringExtra("showVoteCount"));
        TestSupport.click(votings, R.id.ll_history_tab);
        tap(list, row(list, R.id.txt_payment_title, "Solar panels"));
        assertEquals("yes", TestSupport.nextStarted(votings).getStringExtra("showVoteCount"));

        // A new list screen is built after logging in as admin, so it loads with the admin session
        // rather than reusing the member's screen.
        TestSupport.login(TestSupport.ADMIN);
        VotingActivity admin = Robolectric.buildActivity(VotingActivity.class).setup().get();
        View gym = row(CalendarSteps.list(admin), R.id.txt_payment_title, "Gym equipment");
        gym.findViewById(R.id.ll_edit).performClick();
        Intent edit = TestSupport.nextStarted(admin);
        assertEquals(AddVoatingactivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("yes", edit.getStringExtra("edit"));
        // The edit control passes the row's own voting (id 2 for "Gym equipment") together with
        // edit "yes". The add button passes edit "no".
        assertEquals("2", ((VotingListMainResponce.Votting) edit.getSerializableExtra("data")).getId());
        TestSupport.click(admin, R.id.iv_add);
        assertEquals("no", TestSupport.nextStarted(admin).getStringExtra("edit"));
    }

    @Test
    public void adminCreatesAVotingThatShowsInTheList() {
        TestSupport.login(TestSupport.ADMIN);
        VotingActivity votings = Robolectric.buildActivity(VotingActivity.class).setup().get();
        CalendarSteps.list(votings);
        TestSupport.click(votings, R.id.iv_add);
        AddVoatingactivity form = Robolectric.buildActivity(AddVoatingactivity.class, TestSupport.nextStarted(votings)).setup().get();
        type(form, R.id.edt_title, "Pet policy");
        type(form, R.id.edt_voting_agenda, "Allow pets in the garden.");
        // The date offsets (2 and 4) match the day(n) strings in the expected server values below.
        pickDate(form, R.id.ll_date_pick, 2);
        pickDate(form, R.id.ll_date_end_pick, 4);
        pickTime(form, R.id.ll_time_pick, 12, 30);
        pickTime(form, R.id.txt_time_end_select, 18, 0);
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Voting created successfully.");
        assertTrue(form.isFinishing());
        List<Map<String, String>> rows = StubServer.rows("votings");
        // The newly created voting is expected to be the last stored row.
        Map<String, String> added = rows.get(rows.size() - 1);
        assertEquals("Allow pets in the garden.", added.get("agenda"));
        // The start is matched only up to hours and minutes, while the end must carry ":00"
        // seconds exactly.
        assertTrue(added.get("vottingStartDatetime").startsWith(day(2) + " 12:30:"));
        assertEquals(day(4) + " 18:00:00", added.get("vottingEndDatetime"));

        // A new list screen reloads from the server. The 12:30 pick appears in 12-hour form as
        // "12:30 PM".
        VotingActivity again = Robolectric.buildActivity(VotingActivity.class).setup().get();
        assertEquals("12:30 PM", TestSupport.text(row(CalendarSteps.list(again), R.id.txt_payment_title, "Pet policy"), R.id.txt_time));
    }

    @Test
    public void adminEditsAnUpcomingVoting() {
        TestSupport.login(TestSupport.ADMIN);
        VotingActivity votings = Robolectric.buildActivity(VotingActivity.class).setup().get();
        row(CalendarSteps.list(votings), R.id.txt_payment_title, "Gym equipment").findViewById(R.id.ll_edit).performClick();
        AddVoatingactivity form = Robolectric.buildActivity(AddVoatingactivity.class, TestSupport.nextStarted(votings)).setup().get();
        assertEquals("Gym equipment", TestSupport.text(form, R.id.edt_title));
        // The form is filled from the passed voting: start date day(3) and end time "18:00:00".
        assertEquals(day(3), TestSupport.text(form, R.id.txt_date_select));
        assertEquals("18:00:00", TestSupport.text(form, R.id.txt_time_end_select));
        type(form, R.id.edt_voting_agenda, "Buy a treadmill and a rowing machine.");
        // ending on its start day, the end must be after the loaded start (09:00)
        pickDate(form, R.id.ll_date_end_pick, 3);
        // 08:00 on the start day is before the loaded 09:00 start, so it is refused and the end
        // time text stays "18:00:00".
        pickTime(form, R.id.txt_time_end_select, 8, 0);
        assertEquals("18:00:00", TestSupport.text(form, R.id.txt_time_end_select));
        // Moving the end date to day 11 makes the kept 18:00 end valid.
        pickDate(form, R.id.ll_date_end_pick, 11);
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Voting updated successfully.");
        // The edited voting ("Gym equipment", id 2) is the second stored row, so index 1.
        Map<String, String> row = StubServer.rows("votings").get(1);
        assertEquals("Buy a treadmill and a rowing machine.", row.get("agenda"));
        assertEquals(day(11) + " 18:00:00", row.get("vottingEndDatetime"));
    }

    @Test
    public void memberVotesOnceAndASecondVoteIsRefused() {
        TestSupport.login(TestSupport.MEMBER);
        VotingSubmitActivity vote = submitScreen("Paint the building");
        assertEquals("Repaint both blocks before the monsoon.", TestSupport.text(vote, R.id.txt_voting_agenda));
        assertEquals(View.GONE, vote.findViewById(R.id.ll_vote_count).getVisibility());
        // Submitting with neither Yes nor No checked is refused with a toast.
        TestSupport.click(vote, R.id.txt_submit);
        TestSupport.untilToast("Please select Yes or No.");
        ((RadioButton) vote.findViewById(R.id.rb_yes)).setChecked(true);
        TestSupport.click(vote, R.id.txt_submit);
        TestSupport.untilToast("Your vote has been submitted.");
        // A successful vote closes the screen.
        assertTrue(vote.isFinishing());

        // The second attempt goes through the list again, as a user would, and picks No this time.
        VotingSubmitActivity again = submitScreen("Paint the building");
        ((RadioButton) again.findViewById(R.id.rb_no)).setChecked(true);
        TestSupport.click(again, R.id.txt_submit);
        TestSupport.untilToast("You have already voted.");
        List<Map<String, String>> votes = StubServer.rows("votes");
        // Three starting votes plus the accepted one. The refused second vote adds no row, and the
        // stored answer "1" is the earlier Yes.
        assertEquals(4, votes.size());
        assertEquals("1", votes.get(3).get("votting_id"));
        assertEquals("2", votes.get(3).get("member_id"));
        assertEquals("1", votes.get(3).get("answer"));
    }

    @Test
    public void pastVotingShowsTheCountsOfTheVotesCast() {
        // A different member opens the history voting, so the counts shown are those of the votes
        // already cast.
        TestSupport.login(TestSupport.MEMBER2);
        VotingSubmitActivity result = Robolectric.buildActivity(VotingSubmitActivity.class,
                openFromList(R.id.ll_history_tab, "Solar panels")).setup().get();
        // On a past voting the Yes/No panel is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.ll_vote).getVisibility());
        // The counts arrive after the screen is set up, so the test polls until the Yes count
        // reads "2".
        TestSupport.until(() -> TestSupport.text(result, R.id.txt_yes_count).equals("2"));
        assertEquals("1", TestSupport.text(result, R.id.txt_no_count));
        assertEquals("Solar panels", TestSupport.text(result, R.id.txt_voting_title));
    }

    @Test
    public void formRefusesEmptyFieldsAndAnEndBeforeTheStart() {
        TestSupport.login(TestSupport.ADMIN);
        // The form is built directly as a new voting (edit "no"), without going through the list.
        AddVoatingactivity form = Robolectric.buildActivity(AddVoatingactivity.class, new Intent().putExtra("edit", "no")).setup().get();
        // a start time before now is refused, and the end is still checked against the start shown
        String start = TestSupport.text(form, R.id.txt_time_select), end = TestSupport.text(form, R.id.txt_time_end_select);
        // Midnight today is earlier than now, so the pick is refused and the shown start time does
        // not change.
        pickTime(form, R.id.ll_time_pick, 0, 0);
        assertEquals(start, TestSupport.text(form, R.id.txt_time_select));
        // The end date offset 0 with 00:01 puts the end before the shown start, so the end time
        // text is kept as well.
        pickDate(form, R.id.ll_date_end_pick, 0);
        pickTime(form, R.id.txt_time_end_select, 0, 1);
        assertEquals(end, TestSupport.text(form, R.id.txt_time_end_select));
        TestSupport.click(form, R.id.txt_send);
        // Validation checks the title first, then the agenda, then the end against the start.
        TestSupport.untilToast("Please enter title.");
        type(form, R.id.edt_title, "Pet policy");
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Please enter Agenda.");
        type(form, R.id.edt_voting_agenda, "Allow pets in the garden.");
        // An end on day 1 with a start on day 3 puts the end before the start.
        pickDate(form, R.id.ll_date_end_pick, 1);
        pickDate(form, R.id.ll_date_pick, 3);
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Please select proper end time");
        // No refused submission reaches the server, so only the three starting votings remain.
        assertEquals(3, StubServer.rows("votings").size());
    }
}
