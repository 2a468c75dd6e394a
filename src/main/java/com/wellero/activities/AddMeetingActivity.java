/*
 * Lets a member schedule a society meeting. The user enters a title and an agenda and picks a date
 * and a time, and the send button posts them through APIHandler together with the session's member
 * and society ids. onCreate fills the date and time labels with the current moment, so the form
 * starts complete. The date dialog is stored in the dialog field and its listener sets the date
 * flag. The time dialog opens only once that flag is set, because its listener reads the year,
 * month and day back from that same date dialog. What gets sent is the labels' text, not the
 * picker state.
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
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;
import com.wellero.utils.Validators;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddMeetingActivity extends AppCompatActivity {
    ImageView iv_back_icon;
    Context context;
    EditText edt_title, edt_agenda;
    TextView txt_send, txt_time_select, txt_date_select, top_strip_title;
    LinearLayout ll_time_pick, ll_date_pick;
    DatePickerDialog dialog;
    /**
     * Reused by the time listener, which clears it and fills it again on each pick.
     */
    Calendar calendar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_create);
        context = this;
        idMapping();
        setListnear();
        calendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // Locale.US keeps the digits and separators in ASCII whatever the device language. These
        // strings go into the request unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String formattedDate = dateFormat.format(c.getTime());
        String formattedTime = sdf.format(c.getTime());
        txt_date_select.setText(formattedDate);
        txt_time_select.setText(formattedTime);
    }

    private void idMapping() {
        ll_time_pick = (LinearLayout) findViewById(R.id.ll_time_pick);
        ll_date_pick = (LinearLayout) findViewById(R.id.ll_date_pick);
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_agenda = (EditText) findViewById(R.id.edt_agenda);
        txt_send = (TextView) findViewById(R.id.txt_send);
        txt_time_select = (TextView) findViewById(R.id.txt_time_select);
        txt_date_select = (TextView) findViewById(R.id.txt_date_select);
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Create Meeting");
    }

    private void setListnear() {
        txt_send.setOnClickListener(view -> {
            // Validation runs only when a connection is available, and the request is sent only if
            // every field passes.
            if (Helper.isConnectingToInternet(context)) {
                if (fieldsValidated())
                    calladdMeetingApi();
            } else {
                Toast.makeText(context, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            }
        });
        iv_back_icon.setOnClickListener(view -> onBackPressed());
        ll_date_pick.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The dialog opens on today, and setMinDate stops the user from picking an earlier
            // day. The instance is kept because the time listener reads its picker.
            dialog = new DatePickerDialog(context, mDateSetListener, year, month, day);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            dialog.show();
        });
        ll_time_pick.setOnClickListener(view -> {
            // Until a date is picked, dialog may still be null, and onTimeSet would dereference
            // it. Only onDateSet sets the flag, so once the flag is set the dialog exists.
            if (date == 0)
                Toast.makeText(context, "Please select date first.", Toast.LENGTH_SHORT).show();
            else {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // false shows a 12-hour clock with AM/PM. The listener still receives the hour in
                // 24-hour form, from 0 to 23.
                mTimePicker = new TimePickerDialog(context, mdlistnear, hour, minute, false);
                mTimePicker.show();
            }
        });
    }

    private void calladdMeetingApi() {
        Helper.showProgressDialog(context);
        // Only status "1" leaves the screen. Status "0" shows the server message and stays, a
        // failure shows the server error, and any other status only hides the progress dialog.
        APIHandler.getApiService().api_create_meeting(getFieldMapForCreateMeeting(), new Callback<CommonModel>() {
            @Override
            public void success(CommonModel commonModel, Response response) {
                Helper.hideDialog();
                // The null checks come first so that equals is never called on a missing model or
                // a missing status.
                if (commonModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                } else if (commonModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                } else if (commonModel.getStatus().equals("0")) {
                    String strMsg = Helper.getTrimmedString(commonModel.getMessage());
                    Helper.showToastShort(context, strMsg);
                } else if (commonModel.getStatus().equals("1")) {
                    String strMsg = Helper.getTrimmedString(commonModel.getMessage());
                    Helper.showToastShort(context, strMsg);
                    onBackPressed();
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

    private Map<String, String> getFieldMapForCreateMeeting() {
        SessionManager sm = new SessionManager(context);
        Map<String, String> values = new HashMap<>();
        values.put("member_id", sm.getKeyUserId());
        values.put("society_id", sm.getKeyUserSocietyId());
        values.put("title", edt_title.getText().toString());
        values.put("agenda", edt_agenda.getText().toString());
        // Joins the two labels with a space, giving the form yyyy-MM-dd HH:mm:ss, for example the
        // date text followed by "14:05:00".
        values.put("meeting_datetime", txt_date_select.getText().toString() + " " + txt_time_select.getText().toString());
        Log.e("date_time", txt_date_select.getText().toString() + " " + txt_time_select.getText().toString());
        return values;
    }

    private boolean fieldsValidated() {
        // The checks run in a fixed order and stop at the first empty field, so the user sees one
        // message at a time. onCreate fills the date and time labels, so those two checks pass
        // unless the labels become empty.
        if (Validators.isEmpty(edt_title.getText().toString())) {
            Helper.showToastShort(context, "Please enter title.");
            return false;
        } else if (Validators.isEmpty(edt_agenda.getText().toString())) {
            Helper.showToastShort(context, "Please enter Agenda.");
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

    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, as Calendar expects. Picking March gives 2, which c.set
            // takes unchanged and DateFormat prints as "03".
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            Calendar c = Calendar.getInstance();
            c.set(mYear,mMonth,mDay);
            CharSequence date_ = DateFormat.format("yyyy-MM-dd",c);
            txt_date_select.setText(date_+"");
            // Setting this flag unlocks the time picker.
            date=1;
        }
    };
    /**
     * date is a flag that is 0 until a date is chosen and 1 after. mYear, mMonth and mDay keep the
     * last picked day.
     */
    int mYear, mMonth, mDay, date = 0;
    public TimePickerDialog.OnTimeSetListener mdlistnear
            = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            Calendar.getInstance();
            // Date part comes from the date picker dialog, time part from the time picker
            calendar.clear();
            // The clear() above resets every field, so no value left from the previous pick
            // survives and the seconds always format as 00. Picking 14:05 gives "14:05:00".
            calendar.set(Calendar.YEAR, dialog.getDatePicker().getYear());

            calendar.set(Calendar.DAY_OF_MONTH, dialog.getDatePicker().getDayOfMonth());

            calendar.set(Calendar.MONTH, dialog.getDatePicker().getMonth());
            // getHour and getMinute exist only from API 23. Older devices use getCurrentHour and
            // getCurrentMinute, which return the same values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                calendar.set(Calendar.MINUTE, timePicker.getMinute());
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            }
            SimpleDateFormat formate = new SimpleDateFormat("HH:mm:ss", Locale.US);
            Date date1 = calendar.getTime();
            String time = formate.format(date1);
            // Only the time label changes here. The date label was already set by onDateSet.
            txt_time_select.setText(time);
        }
    };
}
