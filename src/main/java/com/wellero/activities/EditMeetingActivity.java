/*
 * Edits an existing meeting passed in the "data" extra, or shows it with only the minutes
 * editable. An "edit" extra of "yes" hides the minutes field, and any other value disables the
 * title, the agenda and both pickers. The date and time labels are first set to the current
 * moment, then overwritten from the meeting's "date time" string. The time picker opens only after
 * a date has been picked, because its listener reads the date back from that date dialog. Send
 * checks for a connection and the required fields, posts every field, and goes back on status "1".
 */
package com.wellero.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.wellero.R;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.CommonModel;
import com.wellero.restapi.apimodels.MeetingsListMainResponse;
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;
import com.wellero.utils.Validators;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditMeetingActivity extends AppCompatActivity {


    Context context;
    ImageView iv_back_icon;
    EditText edt_after_meeting, edt_title, edt_agenda;

    TextView txt_send, txt_time_select, txt_date_select;
    LinearLayout ll_time_pick, ll_date_pick;
    TextView top_strip_title;
    /**
     * Shared with mdlistnear, which clears it and rebuilds it from the date dialog's picker plus
     * the chosen time each time a time is set.
     */
    Calendar calendar;
    /**
     * Last date picked in the dialog, with the month zero-based as DatePicker reports it (0 is
     * January).
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Kept as a field so mdlistnear can read year, month and day from its DatePicker after the
     * dialog closes. It stays null until the date row is tapped.
     */
    DatePickerDialog dialog;
    MeetingsListMainResponse.Meetings meetingupcoming_past;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_create);
        context = this;

        // The caller must put a MeetingsListMainResponse.Meetings under "data". Its id goes back
        // as meeting_id when saving, and its datetime, agenda, title and minutes fill the form.
        meetingupcoming_past = (MeetingsListMainResponse.Meetings) getIntent().getSerializableExtra("data");
        Log.e("title", "----" + meetingupcoming_past.getMeeting_datetime());


        idMapping();
        setListnear();
        // Only the exact string "yes" selects edit mode; any other value gives the
        // view-with-minutes mode.
        if (getIntent().getStringExtra("edit").equals("yes")) {
            edt_after_meeting.setVisibility(View.GONE);
            txt_send.setText("Edit Meeting");

        } else {

            edt_after_meeting.setVisibility(View.VISIBLE);

            // These calls come after setListnear. setOnClickListener makes a view clickable again,
            // so the setClickable(false) calls below would be undone if their order were swapped.
            edt_title.setEnabled(false);
            edt_title.setFocusable(false);
            edt_agenda.setEnabled(false);
            edt_agenda.setFocusable(false);

            ll_time_pick.setEnabled(false);
            ll_time_pick.setFocusable(false);
            ll_time_pick.setClickable(false);
            ll_date_pick.setEnabled(false);
            ll_date_pick.setFocusable(false);
            ll_date_pick.setClickable(false);

        }

        // Created here, before any picker can fire, because mdlistnear calls clear() on this
        // field.
        calendar = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdt = new SimpleDateFormat("HH:mm:ss");

        // These current-time defaults are replaced just below by the meeting's stored date and
        // time.
        String currentDate = sd.format(cal.getTime());
        String currentTime = sdt.format(cal.getTime());
        txt_date_select.setText(currentDate);
        txt_time_select.setText(currentTime);

        // meeting_datetime is "date time"; split into the two parts
        String[] dateparse = meetingupcoming_past.getMeeting_datetime().split(" ");

        // The two parts are shown unchanged and later joined again with one space for
        // meeting_datetime, so a meeting saved without changes keeps the same format.
        String date = dateparse[0];
        String time = dateparse[1];
        txt_time_select.setText(time);
        txt_date_select.setText(date);
        edt_agenda.setText(meetingupcoming_past.getAgenda());
        edt_title.setText(meetingupcoming_past.getTitle());
        edt_after_meeting.setText(meetingupcoming_past.getMinutes_of_meeting());

    }

    private void idMapping() {

        ll_time_pick = findViewById(R.id.ll_time_pick);
        ll_date_pick = findViewById(R.id.ll_date_pick);
        iv_back_icon = findViewById(R.id.iv_back_icon);

        edt_after_meeting = findViewById(R.id.edt_after_meeting);
        edt_title = findViewById(R.id.edt_title);
        edt_agenda = findViewById(R.id.edt_agenda);

        txt_send = findViewById(R.id.txt_send);
        txt_time_select = findViewById(R.id.txt_time_select);
        txt_date_select = findViewById(R.id.txt_date_select);
        top_strip_title = findViewById(R.id.top_strip_title);
        top_strip_title.setText("Edit Meeting");

    }


    private void setListnear() {
        // Validation and the request run only when a connection is reported; offline, only a toast
        // is shown.
        txt_send.setOnClickListener(view -> {

            if (Helper.isConnectingToInternet(context)) {
                if (fieldsValidated()) {
                    calleditMeetingApi();
                }
            } else

                Toast.makeText(context, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        });

        iv_back_icon.setOnClickListener(view -> onBackPressed());

        // The picker always opens on today, not on the date already shown in the label.
        ll_date_pick.setOnClickListener(v -> {

            Calendar cal = Calendar.getInstance();

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            dialog = new DatePickerDialog(this, mDateSetListener, year, month,
                    day);
            // Using the current time in milliseconds as the minimum blocks every earlier day, so a
            // meeting cannot be moved into the past.
            dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            dialog.show();
        });

        ll_time_pick.setOnClickListener(v -> {
            // Checks the flag set by mDateSetListener, not the date label. To change only the
            // time, the user must pick a date again first, because mdlistnear also needs the date
            // dialog to exist.
            if (date == 0) {
                Toast.makeText(context, "Please select date first.", Toast.LENGTH_SHORT).show();
            } else {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                // The false argument gives a 12-hour picker, but the label is still written in
                // 24-hour HH:mm:ss.
                TimePickerDialog timePicker = new TimePickerDialog(this, mdlistnear, hour, minute, false);
                timePicker.show();
            }
        });
    }


    public TimePickerDialog.OnTimeSetListener mdlistnear = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            Calendar currentTime = Calendar.getInstance();
            // clear() resets every field, seconds included, so the formatted time always ends in
            // ":00".
            calendar.clear();
            calendar.set(Calendar.YEAR, dialog.getDatePicker().getYear());
            calendar.set(Calendar.DATE, dialog.getDatePicker().getDayOfMonth());
            calendar.set(Calendar.MONTH, dialog.getDatePicker().getMonth());


            // getHour and getMinute exist only from API 23. Older releases need getCurrentHour and
            // getCurrentMinute, which give the same values.
            if (Build.VERSION.SDK_INT >= 23) {
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                calendar.set(Calendar.MINUTE, timePicker.getMinute());
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            }
            // Example: picking 6:05 PM sets hour 18 and minute 5, which formats as "18:05:00".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date date = calendar.getTime();

            txt_time_select.setText(sdf.format(date));

        }
    };


    // set to 1 once a date has been picked
    int date = 0;
    /**
     * Shows the chosen date as yyyy-MM-dd and sets date to 1, which lets the time picker open.
     * monthOfYear is zero-based, and Calendar.set takes the month the same way, so it is passed
     * through without adjustment.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // A local Calendar is used so the shared calendar field that mdlistnear rebuilds is
            // not touched here.
            Calendar calendar = Calendar.getInstance();
            calendar.set(mYear, mMonth, mDay);
            CharSequence dateCharSequence = DateFormat.format("yyyy-MM-dd", calendar);
            txt_date_select.setText(dateCharSequence + "");
            date = 1;
        }
    };

    private void calleditMeetingApi() {

        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_edit_meeting(getFieldMapForEditMeeting(), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel editmeeting, Response response) {
                // Each callback closes the dialog before it handles the result.
                Helper.hideDialog();

                if (editmeeting != null) {
                    if (editmeeting.getStatus() != null) {

                        // Status "0" keeps the user on this screen with the server's message; only
                        // status "1" also calls onBackPressed.
                        if (editmeeting.getStatus().equals("0"))
                            Helper.showToastShort(context, Helper.getTrimmedString(editmeeting.getMessage()));
                        else if (editmeeting.getStatus().equals("1")) {
                            Helper.showToastShort(context, Helper.getTrimmedString(editmeeting.getMessage()));
                            onBackPressed();
                        }
                    } else
                        Helper.showToastShort(context, getString(R.string.server_error));
                } else
                    Helper.showToastShort(context, getString(R.string.server_error));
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
     * Reads every value from the screen at send time. The date and time labels are joined with one
     * space, the same shape onCreate splits apart.
     */
    private Map<String, String> getFieldMapForEditMeeting() {
        SessionManager sessionManager = new SessionManager(context);


        Map<String, String> apiFieldsMap = new HashMap<>();


        apiFieldsMap.put("member_id", sessionManager.getKeyUserId());
        apiFieldsMap.put("meeting_id", meetingupcoming_past.getId());
        apiFieldsMap.put("society_id", sessionManager.getKeyUserSocietyId());
        apiFieldsMap.put("title", edt_title.getText().toString());
        apiFieldsMap.put("agenda", edt_agenda.getText().toString());
        // Sent in both modes. In edit mode the field is hidden, but it still holds the minutes
        // loaded from the meeting.
        apiFieldsMap.put("minutes_of_meeting", edt_after_meeting.getText().toString());
        apiFieldsMap.put("meeting_datetime", txt_date_select.getText().toString() + " " + txt_time_select.getText().toString());

        return apiFieldsMap;
    }


    /**
     * Checks title, agenda, time and date in that order, toasts only the first failure, and
     * returns false there. The minutes field is not checked.
     */
    private boolean fieldsValidated() {
        if (Validators.isEmpty(edt_title.getText().toString())) {
            Helper.showToastShort(context, "Please enter title.");
            return false;
        } else if (Validators.isEmpty(edt_agenda.getText().toString())) {
            Helper.showToastShort(context, "Please enter agenda.");

            return false;
        } else if (Validators.isEmpty(txt_time_select.getText().toString())) {
            Helper.showToastShort(context, "Please select time.");
            return false;
        } else if (Validators.isEmpty(txt_date_select.getText().toString())) {
            Helper.showToastShort(context, "Please select date.");

            return false;
        }

        return true;
    }

}
