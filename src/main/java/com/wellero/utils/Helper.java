/*
 * Static helpers shared across screens: UI chores (status bar colour, a single progress dialog,
 * toasts, a confirm dialog, bottom tabs, the badge), date handling built on one private lenient
 * parse, calendar entries, and image files. Date helpers turn null or unparseable input into null
 * or "" rather than throwing. Calendar helpers parse server date-times, then hand one request to
 * insertCalendarEvent. The image helpers form a chain: getImageAngle reads EXIF, rotateImage
 * applies it, and getPicturePath saves through createImageFile. Two static fields keep the current
 * progress dialog and the last confirm dialog across calls.
 */
package com.wellero.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.WelleRo;
import com.wellero.activities.MainActivity;
import com.wellero.restapi.apimodels.EventDetailsMainResponse;
import com.wellero.restapi.apimodels.MeetingDetailMainResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.mime.TypedString;

/**
 * The app's helper statics.
 */
public class Helper {

    /**
     * Server format used to parse meeting and event date-times.
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * 3,600,000 ms, the length given to an entry that has no usable end.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000L;

    /**
     * Only one progress dialog is tracked; it holds its context until hideDialog clears it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Holds only the latest dialog; each showCustomSimpleDialog1 overwrites it.
     */
    public static CustomSimpleMessageDialog1 customSimpleMessageDialog1;

    public static void changeStatusBarColor(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showProgressDialog(Context context) {
        // Closes any previous dialog first, so repeated calls never leave an untracked dialog on
        // screen.
        hideDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Back cannot close it, so only hideDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so a second hideDialog is a no-op.
        progressDialog = null;
    }

    public static void showToastShort(Context context, String message) {
        UIUtil.toast(context, message);
    }

    public static String getTrimmedString(String value) {
        // Null becomes "", so callers can use isEmpty or equals without a null check.
        return value == null ? "" : value.trim();
    }

    /**
     * Re-formats a date string; "" when it is null or does not match inPattern.
     */
    public static String convertDateTime(String inPattern, String outPattern, String value) {
        // Both formats use the default locale. An unmatched or null input yields "", not an
        // exception.
        Date date = parse(inPattern, value);
        return date == null ? "" : new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
    }

    /**
     * Dates "yyyy-MM-dd": true when the end is on or after the start, or when there is no start
     * date yet to compare with.
     */
    public static boolean CheckDates(String startDate, String endDate) {
        Date start = parse("yyyy-MM-dd", startDate);
        Date end = parse("yyyy-MM-dd", endDate);
        // A missing or unparseable start returns true even when the end is unparseable.
        if (start == null) {
            return true;
        }
        // With a valid start, an unparseable end gives false; the same day gives true because only
        // "before" fails.
        return end != null && !end.before(start);
    }

    public static boolean checkIfRegularUserLoggedin() {
        // True only for the regular role; the watchmen role or any other value gives false.
        return Constants.ROLE_SELECTED == Constants.ROLE_REGULAR_USER;
    }

    /**
     * Wires the four views of @layout/common_bottom_tabs, if the activity has them: each opens
     * MainActivity on its tab. CLEAR_TOP without SINGLE_TOP recreates an existing MainActivity, so
     * its onCreate reads "tab_position" (it has no onNewIntent).
     */
    public static void idMappingsAndSetListenersForCommonTabs(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Array order fixes the index sent: home 0, search 1, profile 2, notification 3.
        int[] tabIds = {R.id.ll_common_tab_home, R.id.ll_common_tab_search, R.id.ll_common_tab_profile,
                R.id.ll_common_tab_notification};
        for (int i = 0; i < tabIds.length; i++) {
            View tab = activity.findViewById(tabIds[i]);
            // Absent tabs are skipped, so layouts with only some of the tabs still work.
            if (tab == null) {
                continue;
            }
            // A final copy per iteration, so each lambda captures its own index rather than the
            // loop variable.
            final int position = i;
            tab.setOnClickListener(v -> {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("tab_position", position);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            });
        }
    }

    public static void setNotificationCount(TextView badge, Context context) {
        String count = getTrimmedString(new SessionManager(context).getNotificationCount());
        // The value is trimmed first, so " 0 " is hidden, while "00" is shown as text.
        if (count.isEmpty() || count.equals("0")) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(count);
            badge.setVisibility(View.VISIBLE);
        }
    }

    public static int get_device_width(Context context) {
        // Raw pixel width of the current display, not density-independent units.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showCustomSimpleDialog1(Context context, CustomSimpleMessageDialog1.SimpleDialogOnClickListener1 listener,
                                               String title, String message, boolean cancelable) {
        customSimpleMessageDialog1 = new CustomSimpleMessageDialog1(context, listener, title, message, cancelable);
        customSimpleMessageDialog1.show();
    }

    public static String addHttpInURL(String url) {
        String trimmed = getTrimmedString(url);
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }

    /**
     * A meeting has no end time: the calendar entry lasts an hour.
     */
    public static void addEventToCalendar(Context context, MeetingDetailMainResponse.MeetingDetail meeting) {
        if (meeting != null) {
            // No end is passed, so insertCalendarEvent falls back to one hour.
            insertCalendarEvent(context, meeting.getTitle(), meeting.getAgenda(), meeting.getVenue(),
                    parse(SERVER_DATE_TIME, meeting.getMeetingDatetime()), null);
        }
    }

    public static void addEventToCalendar(Context context, EventDetailsMainResponse.User_detail event) {
        if (event != null) {
            insertCalendarEvent(context, event.getTitle(), event.getDescription(), event.getVenue(),
                    parse(SERVER_DATE_TIME, event.getStart_datetime()), parse(SERVER_DATE_TIME, event.getEnd_datetime()));
        }
    }

    /**
     * Opens a calendar app's insert screen pre-filled with the values, leaving the user to save
     * the entry. Null texts become "".
     */
    private static void insertCalendarEvent(Context context, String title, String description, String venue, Date begin, Date end) {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, getTrimmedString(title))
                .putExtra(CalendarContract.Events.DESCRIPTION, getTrimmedString(description))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, getTrimmedString(venue));
        // Without a begin time no times are sent, and the calendar app picks its own.
        if (begin != null) {
            // An end not after begin is replaced: begin 10:00 with end 09:00 yields an end of
            // 11:00.
            long endMillis = end != null && end.after(begin) ? end.getTime() : begin.getTime() + ONE_HOUR;
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        }
        // When no installed app handles the insert intent, a toast is shown instead of crashing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToastShort(context, "No calendar app found.");
        }
    }

    public static File createImageFile() throws IOException {
        // App-specific pictures folder on external storage; null when that storage is unavailable.
        File folder = WelleRo.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            throw new IOException("External storage is not available");
        }
        // createTempFile adds random characters between prefix and suffix and creates the empty
        // file, which is never deleted here.
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", folder);
    }

    /**
     * Clockwise rotation from the file's EXIF orientation; 0 when there is none.
     */
    public static int getImageAngle(String path) {
        try {
            // Missing orientation reads as normal, and mirrored or transposed values also fall
            // through to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Logger.error("Helper", "" + e.getMessage());
            return 0;
        }
    }

    public static Bitmap rotateImage(Bitmap source, int angle) {
        // Returns the same object, not a copy, for null or zero angle.
        if (source == null || angle == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Builds a new filtered bitmap; the source is left as it was.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as JPEG to a new file and returns its path; "" when that fails.
     */
    public static String getPicturePath(Bitmap bitmap) {
        try {
            // Each call creates a new file, so repeated saves leave one file per call.
            File file = createImageFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("Helper", "" + e.getMessage());
            return "";
        }
    }

    public static TypedString getTypedBodyFromString(String value) {
        return UIUtil.getTypedBodyFromString(value);
    }

    private static Date parse(String pattern, String value) {
        // Null yields null, and trimming lets padded input parse.
        if (value == null) {
            return null;
        }
        try {
            // A default, lenient SimpleDateFormat ignores text after a match, so "2 05" parsed
            // with "d" yields day 2.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value.trim());
        } catch (ParseException e) {
            // Any mismatch gives null, which callers treat as absent.
            return null;
        }
    }
}
