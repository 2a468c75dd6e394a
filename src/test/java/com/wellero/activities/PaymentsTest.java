/*
 * Drives the member's maintenance payments screen and the payment gateway screen it opens, in
 * Robolectric against the stub server. One test reads the dues, history and advance lists by
 * switching tabs. The other taps pay, builds the gateway screen from the started intent and tries
 * each payment choice. Expected dates are built by day() from offsets to the current day, so the
 * seeded rows are read as relative dates. Both tests begin with maintenance(), which logs in as
 * the member and opens the screen from drawer entry 2.
 */
package com.wellero.activities;

import static com.wellero.TestSupport.fromDrawer;
import static com.wellero.activities.VehiclesParkingTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.craftman.cardform.CardForm;
import com.wellero.R;
import com.wellero.TestSupport;
import com.wellero.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /** The day that many days from today, as the screen writes it. */
    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends. From the 3rd of a month, an
        // offset of -5 gives the 29th of a preceding 31-day month.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    private static PaymentsActivity maintenance() {
        TestSupport.login(TestSupport.MEMBER);
        PaymentsActivity a = Robolectric.buildActivity(PaymentsActivity.class, fromDrawer(2)).setup().get();
        // Only the advance list's adapter is awaited. The dues and history lists are then read
        // without a wait of their own.
        TestSupport.until(() -> ((ListView) a.findViewById(R.id.lst_advance)).getAdapter() != null);
        return a;
    }

    @Test
    public void maintenanceShowsDuesBySectionHistoryAndAdvances() {
        PaymentsActivity a = maintenance();
        ListView dues = a.findViewById(R.id.pinnedListView);
        // Four rows are two section headers, each followed by one due. A header row holds a single
        // text, so it joins to its title and one bar.
        assertEquals(4, dues.getAdapter().getCount());
        assertEquals("Due Maintenance|", row(dues, 0));
        // The two date patterns differ. The due date has no comma, while the last date puts a
        // space before its comma, as the row prints it.
        assertEquals("Regarding Maintenance|Pay before " + day(10, "dd MMM yyyy") + "|₹ 2500|" + day(-5, "dd MMM ,yyyy") + "|",
                row(dues, 1));
        assertEquals("Extra Maintenance|", row(dues, 2));
        assertEquals("Extra Maintenance|Festival fund|₹ 500|" + day(-5, "dd MMM ,yyyy") + "|", row(dues, 3));

        TestSupport.click(a, R.id.ll_history_tab);
        ListView history = a.findViewById(R.id.lst_payment_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, dues.getVisibility());
        // The history tab hides the dues list and shows two past payments. Only the first of them
        // is compared in full.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Regarding Maintenance|Paid at " + day(-33, "dd MMM yyyy") + "|₹ 2500|" + day(-35, "dd MMM ,yyyy") + "|",
                row(history, 0));

        TestSupport.click(a, R.id.ll_advance_tab);
        ListView advance = a.findViewById(R.id.lst_advance);
        assertEquals(View.VISIBLE, advance.getVisibility());
        assertEquals(1, advance.getAdapter().getCount());
        assertEquals("Regarding Maintenance|Paid at " + day(30, "dd MMM yyyy") + "|₹ 2500|" + day(-60, "dd MMM ,yyyy") + "|",
                row(advance, 0));
    }

    @Test
    public void everyPaymentChoiceReachesTheGatewayWhichAnswersUnpaid() {
        PaymentsActivity payments = maintenance();
        TestSupport.click(payments, R.id.txt_pay);
        Intent pay = TestSupport.nextStarted(payments);
        assertEquals(SeamlessActivity.class.getName(), pay.getComponent().getClassName());
        SeamlessActivity seamless = Robolectric.buildActivity(SeamlessActivity.class, pay).setup().get();
        RecyclerView banks = seamless.findViewById(R.id.recyclerbank);
        // Five bank rows are expected as laid-out children of the recycler, so getChildAt(1) below
        // is the second bank.
        assertEquals(5, banks.getChildCount());

        CardForm card = seamless.findViewById(R.id.card_form);
        // The four choices are the card form's last child, the test-bank label of the second bank
        // row, and the two wallet layouts. Each must end in the same unpaid toast.
        View[] choices = {card.getChildAt(card.getChildCount() - 1), banks.getChildAt(1).findViewById(R.id.tvtestbank),
                seamless.findViewById(R.id.llgpay), seamless.findViewById(R.id.llpaytm)};
        for (View choice : choices) {
            // Cleared before each click, so a toast left by the previous choice cannot satisfy the
            // check.
            ShadowToast.reset();
            choice.performClick();
            assertEquals("Payment not made", ShadowToast.getTextOfLatestToast());
        }
        ArrayList<String> kinds = new ArrayList<>();
        StubServer.rows("maintenance").forEach(r -> kinds.add(r.get("kind")));
        // The first five kinds match the rows the first test shows: one due, one extra, two
        // history, one advance. Four more follow, as many as the choices tried.
        assertEquals("[due, extra, history, history, advance, due, history, due, extra]", kinds.toString());
        assertTrue(seamless.findViewById(R.id.llwallet).isShown());
    }
}
