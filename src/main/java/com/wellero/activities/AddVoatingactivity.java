/*
 * Builds a screen that creates a voting, or edits an existing one, from a title, an agenda and
 * start and end dates and times chosen through picker dialogs. The four date and time text views
 * hold the values that are shown and sent. calendarstart and calendarend hold the same moments for
 * the ordering checks, and the picker listeners keep them in step with the text. onCreate fills
 * the form either from the passed voting or with now and two hours later. The send button checks
 * connectivity and required fields, then posts a map built from the text views to the create or
 * edit endpoint.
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
import com.wellero.restapi.apimodels.VotingListMainResponce;
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;
import com.wellero.utils.Validators;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddVoatingactivity extends AppCompatActivity {
    /**
     * Start moment used for ordering checks; the start-time listener changes it in place, while
     * the start-date listener replaces it with a new calendar.
     */
    Calendar calendarstart;
    /**
     * End moment used for ordering checks; only replaced by a new calendar, never changed in
     * place, once onCreate has set it up.
     */
    Calendar calendarend;

    TextView top_strip_title;

    ImageView iv_back_icon;

    EditText edt_title,edt_voting_agenda;

    TextView txt_send, txt_date_select, txt_time_select,txt_date_end_select,txt_time_end_select;

    Context context;
    LinearLayout ll_date_pick;
    LinearLayout ll_time_pick;
    LinearLayout ll_date_end_pick;

    /**
     * Written by both date listeners and read only inside them to build the picked calendar.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * Shared by both date pickers; holds whichever dialog was opened last.
     */
    DatePickerDialog dialog;

    /**
     * Start-time listener: applies the picked hour and minute to calendarstart and shows the time
     * only if it is strictly later than now; a rejected time puts calendarstart back.
     */
    public TimePickerDialog.OnTimeSetListener
            mdlistnear = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
            // Saved because the set calls below change calendarstart in place, so a rejected time
            // can be undone.
            long previousStart = calendarstart.getTimeInMillis();
            // The hourOfDay and minute parameters are not used; the picked values are read from
            // the view, through getHour on API 23 and up and getCurrentHour before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                calendarstart.set(Calendar.HOUR_OF_DAY, view.getHour());
                calendarstart.set(Calendar.MINUTE, view.getMinute());
            } else {
                calendarstart.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
                calendarstart.set(Calendar.MINUTE, view.getCurrentMinute());
            }

            // Compares whole seconds, and validateTime2 is true only when the first value is
            // strictly greater. Seconds are not reset, so if now is 10:15:40 and calendarstart
            // already holds 40 seconds, picking 10:15 gives the same second and is rejected, while
            // 10:16 is accepted.
            if(validateTime2(calendarstart.getTimeInMillis()/1000, Calendar.getInstance().getTimeInMillis()/1000)){
                // Writes HH:mm:ss, the shape the date listeners later split on ':' into three
                // numbers.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                Date date = calendarstart.getTime();
                txt_time_select.setText(simpleDateFormat.format(date));
            }else {
                calendarstart.setTimeInMillis(previousStart);
                Toast.makeText(context, "Can't select previous time then start time",Toast.LENGTH_SHORT).show();
            }

        }
    };




    /**
     * End-time listener: combines the end date text with the picked hour and minute. When start
     * and end fall on the same day, it keeps the time only if it is strictly after the start; on
     * different days it takes any time.
     */
    public TimePickerDialog.OnTimeSetListener
            mdlistnearendtime = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
            Calendar calendarr = null;

            // Compares the calendars, not the texts; calendarend's day tracks the end date text
            // through the end-date listener.
            if(sameDate(calendarstart,calendarend)){

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date mDate = sdf.parse(txt_date_end_select.getText().toString());

                    // Parsing a yyyy-MM-dd string gives midnight, so the new calendar has zero
                    // seconds once hour and minute are set.
                    calendarr = Calendar.getInstance();;
                    calendarr.setTime(mDate);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        calendarr.set(Calendar.HOUR_OF_DAY, view.getHour());
                        calendarr.set(Calendar.MINUTE, view.getMinute());
                    } else {
                        calendarr.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
                        calendarr.set(Calendar.MINUTE, view.getCurrentMinute());
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // validateTime is true only when the end second is strictly greater. With a start
                // of 14:00:25, picking 14:00 gives 14:00:00 and is rejected, while 14:01 is
                // accepted.
                if(validateTime(calendarstart.getTimeInMillis()/1000, calendarr.getTimeInMillis()/1000)){

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    // calendarend is swapped only on acceptance, so a rejected time leaves the
                    // previous end and its text untouched.
                    calendarend = calendarr;
                    Date date = calendarend.getTime();
                    txt_time_end_select.setText(simpleDateFormat.format(date));
                }else {
                    Toast.makeText(context, "Can't select previous time then start time",Toast.LENGTH_SHORT).show();
                }

            }else {
                // Different days: the time is not compared with the start here; ordering across
                // days is left to the date checks and the send button.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date mDate = sdf.parse(txt_date_end_select.getText().toString());
                    calendarr = Calendar.getInstance();
                    calendarr.setTime(mDate);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        calendarr.set(Calendar.HOUR_OF_DAY, view.getHour());
                        calendarr.set(Calendar.MINUTE, view.getMinute());
                    } else {
                        calendarr.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
                        calendarr.set(Calendar.MINUTE, view.getCurrentMinute());
                    }

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    calendarend = calendarr;
                    Date date = calendarend.getTime();
                    txt_time_end_select.setText(simpleDateFormat.format(date));

                }catch(ParseException e){
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Replaced in onCreate by the intent extra; this value selects both how the form is filled and
     * which endpoint is called.
     */
    String edit="yes";
    /**
     * Voting loaded in edit mode; its id is sent as votting_id.
     */
    VotingListMainResponce.Votting votting;



    /**
     * Compares year, month and day only, so any two moments on the same calendar day match
     * whatever their times.
     */
    public static boolean sameDate(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voting_create);

        context = this;

        // Views must be bound before setListnear attaches listeners to them.
        idMapping();
        setListnear();

        // Both start at now; calendarend is then moved 120 minutes later. At 23:10 the end becomes
        // 01:10 on the next day, so the end date text differs from the start date text.
        calendarstart = Calendar.getInstance();
        calendarend = Calendar.getInstance();

        Calendar currentDate = Calendar.getInstance();
        SimpleDateFormat formatterdate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        String date = formatterdate.format(currentDate.getTime());
        // Taken before calendarend is shifted, so it is the current time.
        String time = formatter.format(calendarstart.getTime());

        calendarend.add(Calendar.MINUTE, 120);

        // Callers must pass an "edit" extra: "yes" selects edit mode, and any other value selects
        // create mode.
        edit = getIntent().getStringExtra("edit");

        if(edit.equalsIgnoreCase("yes")){

            // The "data" extra must hold a serializable Votting with both datetime fields set.
            votting = (VotingListMainResponce.Votting) getIntent().getSerializableExtra("data");

            txt_send.setText("Edit");
            top_strip_title.setText("Edit Voting");

            // Server datetimes are split on the first space into date and time, which expects the
            // "yyyy-MM-dd HH:mm:ss" shape that getFieldMapForVoting sends.
            String startdate_time = votting.getVottingStartDatetime();
            String[] partsdatetimestart = startdate_time.split(" ");
            String startdate = partsdatetimestart[0]; // Date piece
            String starttime = partsdatetimestart[1];

            String enddate_time = votting.getVottingEndDatetime();
            String[] partsdatetimeend = enddate_time.split(" ");
            String enddate = partsdatetimeend[0]; // Date piece
            String endtime = partsdatetimeend[1];


            txt_date_select.setText(startdate);
            txt_date_end_select.setText(enddate);
            txt_time_select.setText(starttime);
            txt_time_end_select.setText(endtime);

            // The order checks compare against the loaded voting, not against now.
            SimpleDateFormat formatterdatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // If parsing fails, the calendars keep now and now plus 120 minutes while the
                // texts show the loaded values.
                calendarstart.setTime(formatterdatetime.parse(startdate_time));
                calendarend.setTime(formatterdatetime.parse(enddate_time));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            edt_title.setText(votting.getTitle());
            edt_voting_agenda.setText(votting.getAgenda());

        }else {


            // Taken from the shifted calendarend, so it can fall on the next day.
            String datee = formatterdate.format(calendarend.getTime());

            txt_date_select.setText(date);
            txt_date_end_select.setText(datee);

            txt_time_select.setText(time);
            String timeeend = formatter.format(calendarend.getTime());
            txt_time_end_select.setText(timeeend);

        }

    }

    /**
     * Binds views and sets the create title; onCreate overwrites the title and button text in edit
     * mode.
     */
    private void idMapping() {
        ll_time_pick = (LinearLayout) findViewById(R.id.ll_time_pick);
        ll_date_pick = (LinearLayout) findViewById(R.id.ll_date_pick);
        ll_date_end_pick = (LinearLayout) findViewById(R.id.ll_date_end_pick);
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_voting_agenda = (EditText) findViewById(R.id.edt_voting_agenda);
        txt_send = (TextView) findViewById(R.id.txt_send);

        txt_time_select = (TextView) findViewById(R.id.txt_time_select);
        txt_date_select = (TextView) findViewById(R.id.txt_date_select);

        txt_date_end_select = (TextView) findViewById(R.id.txt_date_end_select);
        txt_time_end_select = (TextView) findViewById(R.id.txt_time_end_select);

        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        top_strip_title.setText("Create Voting");
    }

    private void setListnear() {
        // Checks run in order: connectivity, then required fields. Edit mode then calls the edit
        // endpoint directly, while create mode first compares the calendars and then the date
        // strings through Helper.CheckDates.
        txt_send.setOnClickListener((View view)-> {

            if(Helper.isConnectingToInternet(context)) {
                if (fieldsValidated()) {
                    if(edit.equalsIgnoreCase("yes")){
                        calleditVotingApi();
                    }else {
                        // Only a start strictly later than the end is refused here; equal moments
                        // pass on to the date check.
                        if(calendarstart.getTimeInMillis() >  calendarend.getTimeInMillis()){
                            Toast.makeText(context, "Please select proper end time", Toast.LENGTH_SHORT).show();
                        }else {
                                if(Helper.CheckDates(txt_date_select.getText().toString() , txt_date_end_select.getText().toString())){
                                calladdVotingApi();
                            }else {
                                Toast.makeText(context, "Please select proper end Date", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }else {
                Toast.makeText(context, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            }
        });




        iv_back_icon.setOnClickListener((View view)->{
                onBackPressed();
        });


        txt_time_end_select.setOnClickListener((View view) -> {

                    // The dialog opens at the current clock time, not at the end time shown.
                    Calendar mCurrentTime = Calendar.getInstance();

                    int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mCurrentTime.get(Calendar.MINUTE);


                    TimePickerDialog mTimePicker;


                    // The false argument asks for a 12-hour picker.
                    mTimePicker = new TimePickerDialog(context, mdlistnearendtime, hour, minute, false);
                    mTimePicker.show();

                }
        );


        ll_date_pick.setOnClickListener((View view) -> {

            // The dialog opens on today, and the minimum date disables days before now.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            dialog = new DatePickerDialog(context, mDateSetListener, year, month, day);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            dialog.show();

        });






        ll_date_end_pick.setOnClickListener((View view) -> {


            Calendar c = Calendar.getInstance();

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            dialog = new DatePickerDialog(context, mEndDateSetListener, year, month, day);
            // The minimum is the start moment, so days before the start day cannot be picked,
            // although the dialog still opens on today.
            dialog.getDatePicker().setMinDate(calendarstart.getTimeInMillis());

            dialog.show();

        });

        ll_time_pick.setOnClickListener((View view) -> {


                    Calendar mCurrentTime = Calendar.getInstance();

                    int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mCurrentTime.get(Calendar.MINUTE);



                    TimePickerDialog mTimePicker;


                    mTimePicker = new TimePickerDialog(context, mdlistnear, hour, minute, false);
                    mTimePicker.show();


                }
        );

    }

    /**
     * Start-date listener: writes the date text, then rebuilds calendarstart from that date plus
     * the time in the start time text. The new date is not checked against now or the end.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            mYear = year;
            mMonth = month;
            mDay = day;
            Calendar calendar = Calendar.getInstance();

            // set(year, month, day) leaves the current time of day; only the date part is
            // formatted.
            calendar.set(mYear, mMonth, mDay);

            final CharSequence dateCharSequence = DateFormat.format("yyyy-MM-dd", calendar);
            txt_date_select.setText("" + dateCharSequence);


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date mDate = sdf.parse(txt_date_select.getText().toString());

                Calendar cal = Calendar.getInstance();

                cal.setTime(mDate);

                // Expects HH:mm:ss; fewer than three parts, or a part that is not a number, is not
                // handled here.
                String[] parts = txt_time_select.getText().toString().split(":");
                int hours = Integer.valueOf(parts[0]);
                int minute = Integer.valueOf(parts[1]);
                int second = Integer.valueOf(parts[2]);

                cal.set(Calendar.HOUR_OF_DAY, hours);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, second);

                // Replaced with a new calendar, so later time picks change this one.
                calendarstart = cal;

            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    };


    /**
     * End-date listener: shows the picked date only if Helper.CheckDates accepts it against the
     * start date text. Either way it then rebuilds calendarend from the end date text and end time
     * text.
     */
    public DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            mYear = year;
            mMonth = month;
            mDay = day;

            Calendar calendar = Calendar.getInstance();
            calendar.set(mYear, mMonth, mDay);

            final CharSequence dateCharSequence = DateFormat.format("yyyy-MM-dd", calendar);
            if(Helper.CheckDates(txt_date_select.getText().toString() , String.valueOf(dateCharSequence))){
                txt_date_end_select.setText("" + dateCharSequence);
            }else {
                Toast.makeText(context, "Can't select previous Date then start Date",Toast.LENGTH_SHORT).show();
            }


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Reads the text back, so after a rejected date calendarend is rebuilt from the
                // previous end date.
                Date mDate = sdf.parse(txt_date_end_select.getText().toString());

                Calendar cal = Calendar.getInstance();

                cal.setTime(mDate);

                String[] parts = txt_time_end_select.getText().toString().split(":");
                int hours = Integer.valueOf(parts[0]);
                int minute = Integer.valueOf(parts[1]);
                int second = Integer.valueOf(parts[2]);

                cal.set(Calendar.HOUR_OF_DAY, hours);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, second);

                calendarend = cal;

            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    };




    /**
     * Sends the form to the create endpoint. The progress dialog is hidden in both callbacks.
     * Status "1" shows the message and closes the screen, status "0" only shows the message, a
     * failed request shows the server error, and any other status does nothing.
     */
    private void calladdVotingApi() {
        Helper.showProgressDialog(context);
        // The request map is built once, from the text views as they are at the moment of the
        // call.
        APIHandler.getApiService().api_create_votting(getFieldMapForVoting(), new retrofit.Callback<CommonModel>() {

            @Override
            public void success(CommonModel commonModel, Response response) {
                Helper.hideDialog();
                if (commonModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (commonModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                // Status is compared as a string; only "0" and "1" are handled.
                if (commonModel.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                } else if (commonModel.getStatus().equals("1")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));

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

    /**
     * True only when m is strictly greater than s; used to keep the end after the start.
     */
    private boolean validateTime(long s, long m){
        if(m > s){
            return true;
        }else {
            return false;
        }
    }

    /**
     * True only when s is strictly greater than m; used to keep the start after now.
     */
    private boolean validateTime2(long s, long m){
        if(s > m){
            return true;
        }else {
            return false;
        }
    }


    /**
     * Builds the request fields; each datetime joins the date and time texts with one space, the
     * shape onCreate splits when editing.
     */
    private Map<String, String> getFieldMapForVoting() {
        SessionManager sessionManager = new SessionManager(context);
        Map<String, String> fieldsMap = new HashMap<>();

        if(edit.equalsIgnoreCase("yes")){
            // Only edit mode adds the id, and votting is set only in that mode.
            fieldsMap.put("votting_id", votting.getId());
        }

        // Member and society ids come from the stored session.
        fieldsMap.put("member_id", sessionManager.getKeyUserId());
        fieldsMap.put("society_id", sessionManager.getKeyUserSocietyId());
        fieldsMap.put("title", edt_title.getText().toString());
        fieldsMap.put("agenda", edt_voting_agenda.getText().toString());
        fieldsMap.put("votting_start_datetime", txt_date_select.getText().toString() + " " + txt_time_select.getText().toString());
        fieldsMap.put("votting_end_datetime", txt_date_end_select.getText().toString() + " " + txt_time_end_select.getText().toString());

        // Logs the start datetime sent.
        Log.e("date_time" , txt_date_select.getText().toString() + " " + txt_time_select.getText().toString());

        return fieldsMap;
    }

    /**
     * Checks the fields in order; the first empty one shows its own toast and stops. Only
     * emptiness is tested, not format or order.
     */
    private boolean fieldsValidated() {
        if (Validators.isEmpty(edt_title.getText().toString())) {
            Helper.showToastShort(context, "Please enter title.");
            return false;
        }

        if (Validators.isEmpty(edt_voting_agenda.getText().toString())) {
            Helper.showToastShort(context, "Please enter Agenda.");
            return false;
        }

        if (Validators.isEmpty(txt_time_select.getText().toString())) {
            Helper.showToastShort(context, "Please select start time.");
            return false;
        }

        if (Validators.isEmpty(txt_time_end_select.getText().toString())) {
            Helper.showToastShort(context, "Please select end time.");
            return false;
        }

        if (Validators.isEmpty(txt_date_select.getText().toString())) {
            Helper.showToastShort(context, "Please select start date.");
            return false;
        }

        if (Validators.isEmpty(txt_date_end_select.getText().toString())) {
            Helper.showToastShort(context, "Please select end date.");
            return false;
        }

        return true;
    }


    /**
     * Posts the same field map, including votting_id, to the edit endpoint; responses are handled
     * the same way as on create.
     */
    private void calleditVotingApi() {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_edit_votting(getFieldMapForVoting(), new retrofit.Callback<CommonModel>() {

            @Override
            public void success(CommonModel commonModel, Response response) {
                Helper.hideDialog();
                if (commonModel == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (commonModel.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }

                if (commonModel.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));
                } else if (commonModel.getStatus().equals("1")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(commonModel.getMessage()));

                    // On status "1" the screen closes after the message.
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

}
