/*
 * Robolectric tests that drive the meeting screens (list, details, add form and edit form) against
 * a stub server and check both the shown text and the rows the server stores. Each test logs in as
 * a role before building an activity, and it follows every navigation by taking the intent the
 * screen just started from TestSupport.nextStarted and building the next activity from it. Dates
 * are relative: day(n) gives a yyyy-MM-dd string that the assertions either reformat into the
 * screen's date format or join with a time to match the stored meeting_datetime.
 */
package com.wellero.activities;

import static com.wellero.activities.CalendarSteps.day;
import static com.wellero.activities.CalendarSteps.pickDate;
import static com.wellero.activities.CalendarSteps.pickTime;
import static com.wellero.activities.CalendarSteps.row;
import static com.wellero.activities.CalendarSteps.tap;
import static com.wellero.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static Map<String, String> meeting(String id) {
        // Finds a meeting by its id in the server's table; if no row has that id,
        // findFirst().get() throws and the test fails there rather than at a later assertion.
        return StubServer.rows("meetings").stream().filter(r -> r.get("id").equals(id)).findFirst().get();
    }

    /** The edit form of the row showing title, opened as an admin from the list's tab. */
    private static EditMeetingActivity editFromList(int tab, String title) {
        // Drawer entry 8 is expected to open the meetings list, and the assertion pins that
        // mapping before the intent is used.
        Intent open = TestSupport.fromDrawer(8);
        assertEquals(MeetingsActivity.class.getName(), open.getComponent().getClassName());
        MeetingsActivity meetings = Robolectric.buildActivity(MeetingsActivity.class, open).setup().get();
        ListView list = CalendarSteps.list(meetings);
        // The tab is a view id, R.id.ll_upcoming_tab or R.id.ll_history_tab, and it switches which
        // meetings the same list shows before the row is searched.
        TestSupport.click(meetings, tab);
        // ll_edit is the per-row edit control that only an admin sees (see the first test), so the
        // caller must be logged in as admin.
        row(list, R.id.txt_payment_title, title).findViewById(R.id.ll_edit).performClick();
        // The form is built from the intent the edit click started, so it gets the extras the list
        // put on it, such as "edit".
        return Robolectric.buildActivity(EditMeetingActivity.class, TestSupport.nextStarted(meetings)).setup().get();
    }

    @Test
    public void listShowsDaysATapOpensTheMeetingAndAnAdminSeesAddAndEdit() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        MeetingsActivity meetings = Robolectric.buildActivity(MeetingsActivity.class).setup().get();
        ListView list = CalendarSteps.list(meetings);
        // Three entries for the member: the date header at position 0 plus the meeting rows under
        // it.
        assertEquals(3, list.getAdapter().getCount());
        // day(7) is parsed as yyyy-MM-dd and reformatted with Locale.US, so weekday and month
        // names are English whatever the default locale, matching the header's "EEE, MMM d, yyyy"
        // form.
        String day7 = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd").parse(day(7)));
        assertEquals(day7, TestSupport.text(list.getChildAt(0), R.id.txt_title));
        View parking = row(list, R.id.txt_payment_title, "Parking rules");
        // The list shows a 12-hour time; this meeting's stored time is 20:00:00 (the edit form
        // shows it raw), which becomes 08:00 PM.
        assertEquals("08:00 PM", TestSupport.text(parking, R.id.txt_time));
        assertEquals("Visitor parking and slot allotment.", TestSupport.text(parking, R.id.txt_payment_notes));
        // A member gets neither the per-row edit control nor the add icon.
        assertEquals(View.GONE, parking.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(View.GONE, meetings.findViewById(R.id.iv_add).getVisibility());
        tap(list, parking);
        Intent details = TestSupport.nextStarted(meetings);
        assertEquals(MeetingsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The id travels as a string extra, the same "2" that meeting("2") looks up in later
        // tests.
        assertEquals("2", details.getStringExtra("meeting_id"));
        // Switching to the history tab reuses the same ListView; "Security audit" is the past
        // meeting dated day(-30), and its id is 4.
        TestSupport.click(meetings, R.id.ll_history_tab);
        tap(list, row(list, R.id.txt_payment_title, "Security audit"));
        assertEquals("4", TestSupport.nextStarted(meetings).getStringExtra("meeting_id"));

        TestSupport.login(TestSupport.ADMIN);
        // A fresh activity after logging in as admin, since visibility of the admin controls is
        // decided for the current user.
        MeetingsActivity admin = Robolectric.buildActivity(MeetingsActivity.class).setup().get();
        View agm = row(CalendarSteps.list(admin), R.id.txt_payment_title, "Annual general meeting");
        assertEquals(View.VISIBLE, agm.findViewById(R.id.ll_edit).getVisibility());
        agm.findViewById(R.id.ll_edit).performClick();
        Intent edit = TestSupport.nextStarted(admin);
        assertEquals(EditMeetingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("yes", edit.getStringExtra("edit"));
        TestSupport.click(admin, R.id.iv_add);
        assertEquals(AddMeetingActivity.class.getName(), TestSupport.nextStarted(admin).getComponent().getClassName());
    }

    @Test
    public void detailsShowTheMeetingAndHandItToTheCalendar() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        MeetingsDetailsActivity details = Robolectric.buildActivity(MeetingsDetailsActivity.class,
                new Intent().putExtra("meeting_id", "1")).setup().get();
        // The details load asynchronously, so the test waits until the topic text has arrived
        // before reading the other fields.
        TestSupport.until(() -> TestSupport.text(details, R.id.txt_topic_event).equals("Annual general meeting"));
        // Same day(7), now shown as "EEEE dd MMMM" followed by " at " and the 12-hour time; 18:00
        // becomes 06:00 PM.
        String day7 = new SimpleDateFormat("EEEE dd MMMM", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd").parse(day(7)));
        assertEquals(day7 + " at 06:00 PM", TestSupport.text(details, R.id.txt_date_time));
        assertEquals("Community hall", TestSupport.text(details, R.id.txt_location_address));
        assertEquals("Accounts for the year and committee election.", TestSupport.text(details, R.id.txt_event_description));

        TestSupport.click(details, R.id.ll_calendar_root);
        Intent calendar = TestSupport.nextStarted(details);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Annual general meeting", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Community hall", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The expected begin time is day(7) at 18:00:00 in the default time zone, as epoch
        // milliseconds; a missing extra reads as 0 and fails the comparison.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day(7) + " 18:00:00").getTime(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void adminCreatesAMeetingThatShowsInTheUpcomingList() {
        TestSupport.login(TestSupport.ADMIN);
        MeetingsActivity meetings = Robolectric.buildActivity(MeetingsActivity.class).setup().get();
        // The returned list is unused; the call only runs CalendarSteps.list on the screen before
        // the add icon is clicked.
        CalendarSteps.list(meetings);
        TestSupport.click(meetings, R.id.iv_add);
        AddMeetingActivity form = Robolectric.buildActivity(AddMeetingActivity.class, TestSupport.nextStarted(meetings)).setup().get();
        type(form, R.id.edt_title, "Garden committee");
        type(form, R.id.edt_agenda, "New plants for the lawn.");
        // Offset 4 picks day(4), and the time 12:30 is stored with zero seconds, as the
        // meeting_datetime assertion below expects.
        pickDate(form, R.id.ll_date_pick, 4);
        pickTime(form, R.id.ll_time_pick, 12, 30);
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Meeting created successfully.");
        assertTrue(form.isFinishing());
        List<Map<String, String>> rows = StubServer.rows("meetings");
        // The newly created meeting is the last row of the table.
        assertEquals("Garden committee", rows.get(rows.size() - 1).get("title"));
        assertEquals(day(4) + " 12:30:00", rows.get(rows.size() - 1).get("meeting_datetime"));

        // A new list activity is built so it fetches the meetings again and includes the created
        // one, shown as 12:30 PM.
        MeetingsActivity again = Robolectric.buildActivity(MeetingsActivity.class).setup().get();
        View added = row(CalendarSteps.list(again), R.id.txt_payment_title, "Garden committee");
        assertEquals("12:30 PM", TestSupport.text(added, R.id.txt_time));
    }

    @Test
    public void adminEditsAnUpcomingMeeting() {
        TestSupport.login(TestSupport.ADMIN);
        EditMeetingActivity form = editFromList(R.id.ll_upcoming_tab, "Parking rules");
        assertEquals("Parking rules", TestSupport.text(form, R.id.edt_title));
        // The edit form shows the stored 24-hour time with seconds, unlike the list's 08:00 PM.
        assertEquals("20:00:00", TestSupport.text(form, R.id.txt_time_select));
        // The minutes field is hidden for an upcoming meeting; for a past one it is shown, as the
        // next test checks.
        assertEquals(View.GONE, form.findViewById(R.id.edt_after_meeting).getVisibility());
        type(form, R.id.edt_title, "Parking and gates");
        type(form, R.id.edt_agenda, "Visitor parking and the new gate.");
        pickDate(form, R.id.ll_date_pick, 9);
        pickTime(form, R.id.ll_time_pick, 19, 15);
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Meeting updated successfully.");
        Map<String, String> row = meeting("2");
        assertEquals("Parking and gates", row.get("title"));
        assertEquals("Visitor parking and the new gate.", row.get("agenda"));
        assertEquals(day(9) + " 19:15:00", row.get("meeting_datetime"));
    }

    @Test
    public void adminRecordsTheMinutesOfAPastMeeting() {
        TestSupport.login(TestSupport.ADMIN);
        EditMeetingActivity form = editFromList(R.id.ll_history_tab, "Security audit");
        // For a past meeting only the minutes are editable: title and agenda are disabled and the
        // date picker does not take clicks.
        assertEquals(View.VISIBLE, form.findViewById(R.id.edt_after_meeting).getVisibility());
        assertFalse(form.findViewById(R.id.edt_title).isEnabled());
        assertFalse(form.findViewById(R.id.edt_agenda).isEnabled());
        assertFalse(form.findViewById(R.id.ll_date_pick).isClickable());
        type(form, R.id.edt_after_meeting, "Two more cameras at the back gate.");
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Meeting updated successfully.");
        Map<String, String> row = meeting("4");
        assertEquals("Two more cameras at the back gate.", row.get("minutes_of_meeting"));
        assertEquals("Security audit", row.get("title"));
        // Title and datetime stay as seeded, so saving minutes leaves the other columns untouched.
        assertEquals(day(-30) + " 11:00:00", row.get("meeting_datetime"));
    }

    @Test
    public void formsRefuseEmptyFieldsAndATimeBeforeADate() {
        TestSupport.login(TestSupport.ADMIN);
        AddMeetingActivity form = Robolectric.buildActivity(AddMeetingActivity.class).setup().get();
        // The add form checks the title before the agenda, so an empty form reports the title
        // first.
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Please enter title.");
        type(form, R.id.edt_title, "Garden committee");
        TestSupport.click(form, R.id.txt_send);
        TestSupport.untilToast("Please enter Agenda.");
        // Opening the time picker before a date is chosen is refused with a toast.
        TestSupport.click(form, R.id.ll_time_pick);
        TestSupport.untilToast("Please select date first.");

        EditMeetingActivity edit = editFromList(R.id.ll_upcoming_tab, "Parking rules");
        // An agenda of a single space is refused like an empty one; the edit form's message spells
        // "agenda" in lower case, unlike the add form's.
        type(edit, R.id.edt_agenda, " ");
        TestSupport.click(edit, R.id.txt_send);
        TestSupport.untilToast("Please enter agenda.");
        // Still four meetings and the old agenda, so none of the refused sends reached the server.
        assertEquals(4, StubServer.rows("meetings").size());
        assertEquals("Visitor parking and slot allotment.", meeting("2").get("agenda"));
    }
}
