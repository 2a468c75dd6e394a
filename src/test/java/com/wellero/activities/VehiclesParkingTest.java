/*
 * Tests the member's vehicle list, adding a vehicle with a gallery photo, the watchman's parking
 * slots and the full-screen image viewer, with the stub server started before each test. row()
 * renders one list position and joins its texts, and scrollToEnd scrolls a laid-out list so that
 * row views are reused. Both are static so the other screen tests call them too. loaded() builds
 * the vehicle list screen and returns once it shows either a list or its no-data text. Expected
 * rows are written as texts in view-tree order, each followed by a bar.
 */
package com.wellero.activities;

import static com.wellero.TestSupport.chooseItem;
import static com.wellero.TestSupport.fromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VehiclesParkingTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** The texts of one list row, joined. */
    static String row(ListView list, int position) {
        StringBuilder sb = new StringBuilder();
        // A null convertView makes getView build a fresh row, so the string reflects the adapter's
        // data for that position, not a view reused on screen.
        collect(list.getAdapter().getView(position, null, list), sb);
        return sb.toString();
    }

    /** Drags the list on screen to its end, so that rows leaving the top are reused below. */
    static void scrollToEnd(ListView list) {
        // Once the list has children the adapter holds at least one row, so getCount() - 1 is
        // never -1 in the loop. Each step moves the list 200 pixels until the last position is
        // visible.
        TestSupport.until(() -> list.getChildCount() > 0);
        while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) list.scrollListBy(200);
        list.setSelection(list.getAdapter().getCount() - 1); // out of touch mode, a later layout returns to the selection
    }

    private static void collect(View v, StringBuilder sb) {
        // Every TextView counts, empty ones included, and each adds a bar. A slot row with its
        // title and three blank texts gives "Parking Slot : P-10||||".
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            // Children are visited in index order, depth first, so texts join in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static VehicleDetailsActivity loaded(Intent intent) {
        VehicleDetailsActivity a = Robolectric.buildActivity(VehicleDetailsActivity.class, intent).setup().get();
        // Either outcome ends the wait: a member with vehicles gets an adapter, one without gets
        // the no-data text.
        TestSupport.until(() -> ((ListView) a.findViewById(R.id.lst_parking)).getAdapter() != null
                || a.findViewById(R.id.txt_no_data_found).getVisibility() == View.VISIBLE);
        return a;
    }

    private static void writePng(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the given size written as PNG, enough for the screen to decode the
            // file and report its width.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void myVehiclesShowTypeNumberAndPhotoFullScreen() {
        TestSupport.login(TestSupport.MEMBER);
        Intent intent = fromDrawer(1);
        VehicleDetailsActivity a = loaded(intent);
        // The member's own list shows the add icon; the watchman's path below expects it gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add).getVisibility());
        ListView list = a.findViewById(R.id.lst_parking);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("MH12CD5678|2 Wheeler|", row(list, 0));

        View photoRow = list.getAdapter().getView(0, null, list);
        photoRow.findViewById(R.id.iv_parking).performClick();
        // Running the main looper lets the fragment transaction finish before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("FS_TAG") instanceof DialogFragment);

        // Removing member 2's vehicles and loading again with the same intent checks the empty
        // case.
        StubServer.rows("vehicles").removeIf(r -> r.get("member_id").equals("2"));
        VehicleDetailsActivity none = loaded(intent);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_data_found).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.lst_parking).getVisibility());
    }

    @Test
    public void addVehicleWithGalleryPhotoShowsOnTheList() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        VehicleDetailsActivity list = loaded(fromDrawer(1));
        TestSupport.click(list, R.id.iv_add);
        // The add screen is started for a result, so its intent is kept to hand the result back
        // later.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;

        // Granted before the add screen is built, so the photo tap runs with all three permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class, addIntent).setup().get();
        TestSupport.click(add, R.id.iv_select_image);
        chooseItem(1); // "from gallery"
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "car.png");
        writePng(photo, 200, 120);
        // Answers the pick as a gallery would, with a file URI. A preview 200 wide shows the
        // chosen file itself was decoded.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(200, ((BitmapDrawable) ((ImageView) add.findViewById(R.id.iv_select_image)).getDrawable()).getBitmap().getWidth());

        TestSupport.click(add, R.id.edt_vehicle_type);
        chooseItem(1); // "Four Wheeler"
        ((EditText) add.findViewById(R.id.edt_vehicle_number)).setText("MH12XY4321");
        TestSupport.click(add, R.id.txt_add);
        TestSupport.until(add::isFinishing);

        // Index 3: three vehicle rows exist before this one, as the refusing test confirms by
        // counting 3.
        Map<String, String> added = StubServer.rows("vehicles").get(3);
        assertEquals("2", added.get("member_id"));
        // Chooser item 1, shown as "4 Wheeler" in the list, is stored as type "1".
        assertEquals("1", added.get("vehiclesType"));
        // The image lands under the stub's uploads path, and reading at least one byte from that
        // URL shows it is served back.
        assertTrue(added.get("vehicle_image").startsWith("http://127.0.0.1:8765/uploads/"));
        try (InputStream served = new URL(added.get("vehicle_image")).openStream()) {
            assertTrue(served.read() >= 0);
        }

        // Hands the add screen's result to the list screen as if it had returned. The list must
        // then reload to two rows, with the new vehicle last.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ListView lst = list.findViewById(R.id.lst_parking);
        TestSupport.until(() -> lst.getAdapter().getCount() == 2);
        assertEquals("MH12XY4321|4 Wheeler|", row(lst, 1));
    }

    @Test
    public void addVehicleRefusesMissingOrOneKindNumberTypeAndPhoto() throws Exception {
        TestSupport.login(TestSupport.MEMBER);
        AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        EditText number = add.findViewById(R.id.edt_vehicle_number);
        // Cases in the screen's check order: empty, digits only, letters only, then a valid number
        // with no type chosen yet.
        String[][] cases = {{"", "Please enter vehicle number."}, {"1234", "Please enter characters and numbers both."},
                {"MHAB", "Please enter characters and numbers both."}, {"MH12AB99", "Please select vehicle type."}};
        for (String[] c : cases) {
            number.setText(c[0]);
            TestSupport.click(add, R.id.txt_add);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Item 0 sets a type, leaving the image as the only thing missing.
        TestSupport.click(add, R.id.edt_vehicle_type);
        chooseItem(0);
        TestSupport.click(add, R.id.txt_add);
        assertEquals("Please select vehicle Image.", ShadowToast.getTextOfLatestToast());

        // a photo that can no longer be read is no photo
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.click(add, R.id.iv_select_image);
        chooseItem(1); // "from gallery"
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        File photo = new File(Environment.getExternalStorageDirectory(), "car.png");
        writePng(photo, 200, 120);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Every file in the images folder under external storage is deleted after the pick. Each
        // delete must succeed, so the folder did hold files.
        for (File copy : new File(Environment.getExternalStorageDirectory(), "TimeScheduling/images").listFiles()) {
            assertTrue(copy.delete());
        }
        // Cleared so the identical toast from before cannot pass this check.
        ShadowToast.reset();
        TestSupport.click(add, R.id.txt_add);
        assertEquals("Please select vehicle Image.", ShadowToast.getTextOfLatestToast());
        // Still three rows, so no refused submission stored a vehicle.
        assertEquals(3, StubServer.rows("vehicles").size());
    }

    @Test
    public void parkingSlotOpensMemberThenVehiclesWithoutAdd() {
        TestSupport.login(TestSupport.WATCHMAN);
        ParkingActivity parking = Robolectric.buildActivity(ParkingActivity.class, fromDrawer(2)).setup().get();
        ListView slots = parking.findViewById(R.id.lst_parking);
        TestSupport.until(() -> slots.getAdapter() != null);
        // Four slots. Position 1 joins its four labelled texts.
        assertEquals(4, slots.getAdapter().getCount());
        assertEquals("Parking Slot : P-02|Flat no : A-102|Name : Ravi Kumar|Contact no : 9876500002|", row(slots, 1));

        // A null view is passed; only the position is given to the click.
        slots.performItemClick(null, 1, 1);
        UserVehicleDetailActivity member = Robolectric.buildActivity(UserVehicleDetailActivity.class,
                TestSupport.nextStarted(parking)).setup().get();
        assertEquals("Ravi Kumar", TestSupport.text(member, R.id.edt_fullname));
        assertEquals("9876500002", TestSupport.text(member, R.id.edt_contact_no));
        TestSupport.click(member, R.id.txt_vehicle_details);

        // The member screen's vehicle button opens the same vehicle list, here without the add
        // icon.
        VehicleDetailsActivity vehicles = loaded(TestSupport.nextStarted(member));
        assertEquals(View.GONE, vehicles.findViewById(R.id.iv_add).getVisibility());
        assertEquals("MH12CD5678|2 Wheeler|", row(vehicles.findViewById(R.id.lst_parking), 0));
    }

    @Test
    public void aSlotWithNoMemberScrolledIntoViewShowsNoMember() {
        TestSupport.login(TestSupport.WATCHMAN);
        List<Map<String, String>> slots = StubServer.rows("slots");
        // The fourth seeded slot gets member 1, and P-5 to P-9 copy slot 0 with member 1. P-10,
        // with an empty member id, is the only slot this test sets up without a member.
        slots.get(3).put("member_id", "1");
        for (int i = 5; i <= 10; i++) {
            // A new HashMap copies slot 0's fields without sharing its map.
            Map<String, String> slot = new HashMap<>(slots.get(0));
            slot.put("id", String.valueOf(i));
            slot.put("slot", "P-" + i);
            slot.put("member_id", i == 10 ? "" : "1");
            slots.add(slot);
        }
        ParkingActivity parking = Robolectric.buildActivity(ParkingActivity.class, fromDrawer(2)).setup().get();
        ListView list = parking.findViewById(R.id.lst_parking);
        // After scrolling, the last child is a reused row. Its flat, name and contact texts must
        // be blank, not left over from another slot.
        scrollToEnd(list);
        StringBuilder sb = new StringBuilder();
        collect(list.getChildAt(list.getChildCount() - 1), sb);
        assertEquals("Parking Slot : P-10||||", sb.toString());
    }

    @Test
    public void imageViewerOpensTheImageFullScreenAndClosesOnTap() {
        DissmissImageview viewer = Robolectric.buildActivity(DissmissImageview.class).setup().get();
        TestSupport.click(viewer, R.id.dismissibleImageView);
        DialogFragment full = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("FS_TAG");
        // The dialog's arguments must name this image file.
        assertTrue(full.getArguments().toString().contains("1496240036_flour_PNG21.png"));
        // Tapping the full-screen view removes the dialog once the looper runs, while the viewer
        // activity stays open.
        full.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewer.getSupportFragmentManager().findFragmentByTag("FS_TAG"));
        assertFalse(viewer.isFinishing());
    }
}
