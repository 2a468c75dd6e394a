package com.wellero.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Steps shared by the events, meetings and votings tests: the lists and the pickers. */
final class CalendarSteps {

    private CalendarSteps() {
    }

    /** The list of the screen, once the server's answer has filled it. */
    static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.pinnedListView);
        TestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** The row whose view textId shows text, once the list has laid it out on screen. */
    static View row(ListView list, int textId, String text) {
        View[] found = new View[1];
        TestSupport.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && text.equals(t.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // not on screen yet: scroll down a row at a time
            if (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) {
                list.setSelection(list.getLastVisiblePosition());
            }
            return false;
        });
        return found[0];
    }

    static void tap(ListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** "yyyy-MM-dd" of the day that many days from today. */
    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Taps the view that opens a date picker, picks the day that many days from today and presses OK. */
    static void pickDate(Activity activity, int id, int fromToday) {
        TestSupport.click(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(Activity activity, int id, int hour, int minute) {
        TestSupport.click(activity, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
