/*
 * Robolectric tests for the notice board, adding notices for a chosen audience, the watchman's
 * updates, and visitor permission requests and their answers, all run against a stub server. Tests
 * change the current role with login or switchTo and then build fresh activities, so each screen
 * loads the data that role sees. The helpers rows, noticeBoard and last read what the lists show
 * and what the server stored, and failRequests makes named requests fail so the error paths can be
 * checked. After a spinner selection the main looper is idled so the selection's handler runs
 * before the next click.
 */
package com.wellero.activities;

import static com.wellero.TestSupport.fromDrawer;
import static com.wellero.TestSupport.start;
import static com.wellero.TestSupport.switchTo;
import static com.wellero.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The notice board, adding notices, the watchman's updates and the visitor permissions. */
@RunWith(RobolectricTestRunner.class)
public class NoticesPermissionsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** The text of view id in each row of the list, once the server's answer has filled it. */
    static List<String> rows(ListView list, int id) {
        // Waits for the adapter, which is set once the server's answer arrives; before that
        // getAdapter() is null.
        TestSupport.until(() -> list.getAdapter() != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no recycled view, so rows past the
            // visible part of the list are read too.
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(id);
            // A hidden field counts as "", which keeps positions aligned with the rows; for
            // example, two unanswered requests give ["", ""].
            out.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
        }
        return out;
    }

    static List<String> noticeBoard() {
        // A freshly built board loads the notices for whichever user is current, returning their
        // titles in list order.
        NoticeActivity board = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        return rows(board.findViewById(R.id.lst_notices), R.id.txt_notification);
    }

    /** The row that the server added last to the table. */
    static Map<String, String> last(String table) {
        List<Map<String, String>> rows = StubServer.rows(table);
        // Throws if the table is empty; callers use it right after a successful send.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void noticeBoardListsTheUsersNoticesAndOnlyAdminMayAdd() {
        TestSupport.login(TestSupport.MEMBER);
        NoticeActivity board = start(NoticeActivity.class, fromDrawer(6));
        // The member sees these three notices in this order; the watchman below sees a different
        // set, so the board depends on the role.
        assertEquals(Arrays.asList("Lift service in Block A", "Maintenance due", "Water cut on Sunday"),
                rows(board.findViewById(R.id.lst_notices), R.id.txt_notification));
        assertEquals(View.GONE, board.findViewById(R.id.iv_add).getVisibility());

        switchTo(TestSupport.WATCHMAN);
        assertEquals(Arrays.asList("Night patrol", "Water cut on Sunday"), noticeBoard());

        switchTo(TestSupport.ADMIN);
        NoticeActivity admin = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertEquals(View.VISIBLE, admin.findViewById(R.id.iv_add).getVisibility());
        TestSupport.click(admin, R.id.iv_add);
        assertEquals(AddNoticeActivity.class.getName(), TestSupport.nextStarted(admin).getComponent().getClassName());
    }

    @Test
    public void noticeToOneMemberReachesOnlyThatMember() {
        TestSupport.login(TestSupport.ADMIN);
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class).setup().get();
        ((Spinner) add.findViewById(R.id.spinner_user_type)).setSelection(1);
        // Runs the selection's handler before the radio button is clicked, so the audience radio
        // group matches the chosen type.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.rb_selected_members).performClick();
        Spinner pick = add.findViewById(R.id.spinner_block_member_guard);
        // The member spinner is filled from a server request, so the test waits for entries before
        // reading them.
        TestSupport.until(() -> pick.getAdapter() != null && pick.getAdapter().getCount() > 0);
        // The third entry shows name and email; choosing it stores member_id "3" below.
        assertEquals("Neha Singh (neha@example.com)", ((AddNoticeActivity.SpinnerModel) pick.getAdapter().getItem(2)).getTitle());
        pick.setSelection(2);
        type(add, R.id.edt_title, "Courier for Neha");
        type(add, R.id.edt_description, "Collect it at the gate.");
        TestSupport.click(add, R.id.txt_send);
        TestSupport.untilToast("Notice added successfully.");
        assertTrue(add.isFinishing());

        Map<String, String> n = last("notices");
        // Order of the compared values: user_type, the members mode, the chosen member's id, and
        // the sender's id.
        assertEquals(Arrays.asList("1", "member", "3", "1"), Arrays.asList(n.get("user_type"), n.get("members"), n.get("member_id"), n.get("sender_id")));
        switchTo(TestSupport.MEMBER2);
        // Only the chosen member's board lists the notice; another member's board does not.
        assertTrue(noticeBoard().contains("Courier for Neha"));
        switchTo(TestSupport.MEMBER);
        assertFalse(noticeBoard().contains("Courier for Neha"));
    }

    @Test
    public void noticeToABlockOrOneGuardAndEmptyFieldsRefused() {
        TestSupport.login(TestSupport.ADMIN);
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class).setup().get();
        TestSupport.click(add, R.id.txt_send);
        // The empty-field checks show their toasts at once, so the latest toast is read without
        // waiting; the title is checked before the description.
        assertEquals("Please enter title.", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_title, "Parking paint");
        TestSupport.click(add, R.id.txt_send);
        assertEquals("Please enter description.", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edt_description, "Block B parking is repainted on Monday.");

        ((Spinner) add.findViewById(R.id.spinner_user_type)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.rb_selected_blocks_members).performClick();
        Spinner pick = add.findViewById(R.id.spinner_block_member_guard);
        // The block list has two entries; position 1 is stored as block_id "2".
        TestSupport.until(() -> pick.getAdapter() != null && pick.getAdapter().getCount() == 2);
        pick.setSelection(1);
        TestSupport.click(add, R.id.txt_send);
        TestSupport.untilToast("Notice added successfully.");
        assertEquals(Arrays.asList("1", "block", "2"), Arrays.asList(last("notices").get("user_type"), last("notices").get("members"), last("notices").get("block_id")));
        switchTo(TestSupport.MEMBER2);
        assertTrue(noticeBoard().contains("Parking paint"));
        switchTo(TestSupport.MEMBER);
        assertFalse(noticeBoard().contains("Parking paint"));

        switchTo(TestSupport.ADMIN);
        AddNoticeActivity guard = Robolectric.buildActivity(AddNoticeActivity.class).setup().get();
        ((Spinner) guard.findViewById(R.id.spinner_user_type)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        guard.findViewById(R.id.rb_selected_security_guard).performClick();
        Spinner guards = guard.findViewById(R.id.spinner_block_member_guard);
        TestSupport.until(() -> guards.getAdapter() != null && guards.getAdapter().getCount() > 0);
        assertEquals("Mohan Lal (watchman@example.com)", ((AddNoticeActivity.SpinnerModel) guards.getAdapter().getItem(0)).getTitle());
        type(guard, R.id.edt_title, "Gate 2 closed");
        type(guard, R.id.edt_description, "Use gate 1 tonight.");
        TestSupport.click(guard, R.id.txt_send);
        // This send is awaited by the form closing rather than by a toast.
        TestSupport.until(guard::isFinishing);
        // The guard notice stores user_type "2", the mode under the "securityguard" key, and the
        // guard's id 4, which is also the security_id the watchman's requests carry.
        assertEquals(Arrays.asList("2", "securityguard", "4"), Arrays.asList(last("notices").get("user_type"), last("notices").get("securityguard"), last("notices").get("security_guard_id")));
        switchTo(TestSupport.WATCHMAN);
        assertTrue(noticeBoard().contains("Gate 2 closed"));
        switchTo(TestSupport.ADMIN);
        // The admin's board does not list a notice sent to the guard.
        assertFalse(noticeBoard().contains("Gate 2 closed"));
    }

    @Test
    public void blocksFailingToLoadAfterTheMembersSendNoMemberAsABlock() {
        TestSupport.login(TestSupport.ADMIN);
        AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class).setup().get();
        type(add, R.id.edt_title, "Parking paint");
        type(add, R.id.edt_description, "Block B parking is repainted on Monday.");
        ((Spinner) add.findViewById(R.id.spinner_user_type)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.rb_selected_members).performClick();
        Spinner pick = add.findViewById(R.id.spinner_block_member_guard);
        TestSupport.until(() -> pick.getAdapter() != null && pick.getAdapter().getCount() > 0);
        // The block list request now fails, after the member list loaded, so switching to blocks
        // must not leave the loaded members standing in as blocks.
        TestSupport.failRequests("api_block_listing");
        add.findViewById(R.id.rb_selected_blocks_members).performClick();
        TestSupport.settle();
        // The count is taken before the send so the later comparison proves no notice was added.
        int notices = StubServer.rows("notices").size();
        TestSupport.click(add, R.id.txt_send);
        // With no block to choose, the send is refused with "Select Block" and the form stays
        // open.
        assertEquals("Select Block", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals(notices, StubServer.rows("notices").size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void watchmanUpdateShowsInMembersLatestUpdates() {
        TestSupport.login(TestSupport.WATCHMAN);
        Intent intent = fromDrawer(3);
        // Drawer entry 3 for the watchman opens the update mode; the default true makes a missing
        // extra fail the check.
        assertFalse(intent.getBooleanExtra("permission", true));
        SendUpdateActivity send = start(SendUpdateActivity.class, intent);
        // In update mode there is no recipient field.
        assertEquals(View.GONE, send.findViewById(R.id.edt_select_user).getVisibility());
        type(send, R.id.edt_title, "Lift stuck");
        type(send, R.id.edt_permission_or_update_message, "The Block A lift is being repaired.");
        TestSupport.click(send, R.id.txt_send);
        TestSupport.untilToast("Update sent successfully.");
        // After the update is sent, the main screen is started.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(send).getComponent().getClassName());

        switchTo(TestSupport.MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The member's latest updates list shows the new update first.
        assertEquals("Lift stuck", rows(main.findViewById(R.id.lst_latest_updates), R.id.txt_title).get(0));
    }

    @Test
    public void askPermissionPicksTheMemberAndReachesThem() {
        TestSupport.login(TestSupport.WATCHMAN);
        AskPermissionVisitorList list = start(AskPermissionVisitorList.class, fromDrawer(4));
        TestSupport.click(list, R.id.iv_add);
        Intent intent = TestSupport.nextStarted(list);
        // The add icon on the visitor list opens the same send screen in permission mode.
        assertTrue(intent.getBooleanExtra("permission", false));
        SendUpdateActivity ask = start(SendUpdateActivity.class, intent);
        type(ask, R.id.edt_title, "Plumber");
        type(ask, R.id.edt_permission_or_update_message, "A plumber asks for B-201.");
        TestSupport.click(ask, R.id.txt_send);
        // In permission mode a recipient is required; without one the send is refused at once.
        assertEquals("Please select user.", ShadowToast.getTextOfLatestToast());

        TestSupport.click(ask, R.id.edt_select_user);
        Intent pickIntent = TestSupport.nextStarted(ask);
        SearchProfileActivity picker = start(SearchProfileActivity.class, pickIntent);
        ListView users = picker.findViewById(R.id.lst_users);
        assertEquals("Neha Singh", rows(users, R.id.txt_user_name).get(2));
        // Clicking position 2 chooses the third user, whose id comes back as "3".
        users.performItemClick(users.getAdapter().getView(2, null, users), 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("3", result.getStringExtra("user_id"));
        // receiveResult hands the picker's result intent to the asking screen as onActivityResult
        // would, which then shows the chosen name.
        shadowOf(ask).receiveResult(pickIntent, Activity.RESULT_OK, result);
        assertEquals("Neha Singh", TestSupport.text(ask, R.id.edt_select_user));

        TestSupport.click(ask, R.id.txt_send);
        TestSupport.untilToast("Permission request sent.");
        Map<String, String> p = last("permissions");
        // The request stores the member's id 3, the watchman's id 4, the title, and isAllow "0",
        // the value an unanswered request keeps.
        assertEquals(Arrays.asList("3", "4", "Plumber", "0"), Arrays.asList(p.get("user_id"), p.get("security_id"), p.get("title"), p.get("isAllow")));
        switchTo(TestSupport.MEMBER2);
        AskPermissionVisitorList neha = Robolectric.buildActivity(AskPermissionVisitorList.class).setup().get();
        // The chosen member's visitor list now shows exactly this one request.
        assertEquals(1, rows(neha.findViewById(R.id.lst_check_in_check_out), R.id.txt_reason).size());
    }

    @Test
    public void memberPickerNarrowsToTextTypedWhileItLoads() {
        TestSupport.login(TestSupport.WATCHMAN);
        SearchProfileActivity picker;
        synchronized (StubServer.class) { // typed before the server answers
            picker = Robolectric.buildActivity(SearchProfileActivity.class).setup().get();
            type(picker, R.id.edt_search_user, "neha");
        }
        // Once the lock is released the list loads; one row means the text typed earlier is
        // applied to the data that arrived after it.
        TestSupport.settle();
        ListView users = picker.findViewById(R.id.lst_users);
        assertEquals(Arrays.asList("Neha Singh"), rows(users, R.id.txt_user_name));
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        // Position 0 of the narrowed list returns user id "3", so the result follows the filtered
        // row and not the full list's position.
        assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("user_id"));
    }

    @Test
    public void permissionListsForMemberAndWatchman() {
        TestSupport.login(TestSupport.MEMBER);
        AskPermissionVisitorList member = start(AskPermissionVisitorList.class, fromDrawer(4));
        assertEquals(View.GONE, member.findViewById(R.id.iv_add).getVisibility());
        // The member's reasons are prefixed "Reason : ", and both reply fields are hidden because
        // neither request is answered yet.
        assertEquals(Arrays.asList("Reason : Mr. Sharma wants to visit A-102.", "Reason : Grocery delivery for A-102."),
                rows(member.findViewById(R.id.lst_check_in_check_out), R.id.txt_reason));
        assertEquals(Arrays.asList("", ""), rows(member.findViewById(R.id.lst_check_in_check_out), R.id.txt_reason_reply));

        switchTo(TestSupport.WATCHMAN);
        AskPermissionVisitorList guard = Robolectric.buildActivity(AskPermissionVisitorList.class).setup().get();
        // The watchman's screen is titled "Permission List" and shows "Answer : Allowed" only for
        // the answered request.
        assertEquals("Permission List", TestSupport.text(guard, R.id.top_strip_title));
        assertEquals(Arrays.asList("", "Answer : Allowed"), rows(guard.findViewById(R.id.lst_check_in_check_out), R.id.txt_reason_reply));
    }

    @Test
    public void memberAnswersARequestAndTheWatchmanSeesIt() {
        TestSupport.login(TestSupport.MEMBER);
        AskPermissionVisitorList list = Robolectric.buildActivity(AskPermissionVisitorList.class).setup().get();
        ListView lv = list.findViewById(R.id.lst_check_in_check_out);
        // Called only to wait for the list to load before clicking; the returned texts are
        // discarded.
        rows(lv, R.id.txt_reason);
        lv.performItemClick(null, 1, 1);
        AskPermissionvisitorDetail answered = start(AskPermissionvisitorDetail.class, TestSupport.nextStarted(list));
        // Opening the already answered request hides grp_1, so no second answer can be given.
        assertEquals(View.GONE, answered.findViewById(R.id.grp_1).getVisibility());

        lv.performItemClick(null, 0, 0);
        AskPermissionvisitorDetail detail = start(AskPermissionvisitorDetail.class, TestSupport.nextStarted(list));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.grp_1).getVisibility());
        assertEquals("Reason : Mr. Sharma wants to visit A-102.", TestSupport.text(detail, R.id.txt_permission_description));
        ((RadioButton) detail.findViewById(R.id.red_btn_No)).setChecked(true);
        TestSupport.until(detail::isFinishing);
        assertEquals("2", StubServer.rows("permissions").get(1).get("isAllow"));

        switchTo(TestSupport.WATCHMAN);
        AskPermissionVisitorList guard = Robolectric.buildActivity(AskPermissionVisitorList.class).setup().get();
        // The watchman's list now shows the denial for that request.
        assertEquals("Answer : Denied", rows(guard.findViewById(R.id.lst_check_in_check_out), R.id.txt_reason_reply).get(0));
    }

    @Test
    public void failedReplyAndFailedSendAreToldToTheUser() {
        TestSupport.login(TestSupport.MEMBER);
        AskPermissionVisitorList list = Robolectric.buildActivity(AskPermissionVisitorList.class).setup().get();
        ListView lv = list.findViewById(R.id.lst_check_in_check_out);
        rows(lv, R.id.txt_reason);
        lv.performItemClick(null, 0, 0);
        AskPermissionvisitorDetail detail = start(AskPermissionvisitorDetail.class, TestSupport.nextStarted(list));
        // Failures start after the detail screen has opened, so only the reply request fails.
        TestSupport.failRequests("api_permission_reply");
        ((RadioButton) detail.findViewById(R.id.red_btn_yes)).setChecked(true);
        String error = detail.getString(R.string.server_error);
        TestSupport.untilToast(error);
        // After the failed reply isAllow is still "0".
        assertEquals("0", StubServer.rows("permissions").get(1).get("isAllow"));

        // Clears earlier toasts so the next wait cannot match the first error toast.
        ShadowToast.reset();
        switchTo(TestSupport.WATCHMAN);
        TestSupport.failRequests("security_send_updates");
        SendUpdateActivity send = start(SendUpdateActivity.class, fromDrawer(3));
        type(send, R.id.edt_title, "Lift stuck");
        type(send, R.id.edt_permission_or_update_message, "The Block A lift is being repaired.");
        TestSupport.click(send, R.id.txt_send);
        TestSupport.untilToast(error);
        // On a failed send the update screen stays open so the text can be sent again.
        assertFalse(send.isFinishing());
    }
}
