/*
 * Builds a form that either creates a new event or edits one passed in through the intent, then
 * sends it to the server as a multipart request. onCreate fills the form with defaults (now, and
 * two hours later) or with the passed event. The picker listeners keep the date and time text
 * views in step with the calendarStart and calendarEnd fields. The send button checks connectivity
 * and validate(), then calls the add or the edit endpoint according to the "edit" extra. A photo
 * comes from the camera or gallery after EasyPermissions grants access, and getFieldMap attaches
 * it to the request after shrinking it.
 */
package com.wellero.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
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
import com.wellero.restapi.apimodels.EventDetailsMainResponse;
import com.wellero.utils.BitmapLoader;
import com.wellero.utils.Constants;
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;
import com.wellero.utils.UIUtil;
import com.wellero.utils.Validators;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

/**
 * this class use for  both add and edit event
 */
public class AddEditEventActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private LinearLayout llStartDatePick;
    private LinearLayout llStartTimePick;
    private LinearLayout llEndTimePick;
    private LinearLayout llEndDatePick;
    private TextView txtStartDateSelect;
    private TextView txtStartTimeSelect;
    private TextView txtEndDateSelect;
    private TextView txtEndTimeSelect;
    private ImageView ivBackIcon;
    private EditText edtTitle;
    private EditText edtDescription;
    private EditText edtVenue;
    private ImageView ivEventPic;
    private TextView txtSend;
    private TextView topStripTitle;
    /**
     * Holds the date picker most recently opened; both date pickers assign it.
     */
    private DatePickerDialog dialog;
    /**
     * Last date chosen in either date picker, as DatePicker reports it, with a zero-based month;
     * only the date listeners read it.
     */
    private int mYear, mMonth, mDay;
    /**
     * Start instant that validate and the pickers compare against; it must follow the start text
     * views, because getFieldMap sends the text while validate compares the calendars.
     */
    private Calendar calendarStart;
    /**
     * End instant, kept in step with the end text views in the same way as calendarStart.
     */
    private Calendar calendarEnd;
    /**
     * Absolute path of the photo chosen on this screen; it stays null until a camera or gallery
     * result sets it, and getFieldMap adds an image part only when it is non-null.
     */
    private String filePathPhotoId;
    /**
     * The two request codes tell onActivityResult whether a result came from the gallery or from
     * the camera.
     */
    private final int REQ_CODE_PICK_IMAGE = 5;
    private final int CAMERA_REQUEST = 6;
    /**
     * File URI handed to the camera app as EXTRA_OUTPUT; the camera branch of onActivityResult
     * reads the photo path back from it.
     */
    private Uri fileUri;
    /**
     * Set only in edit mode from the "eventDetail" parcel; getFieldMap reads its id for the
     * event_id part.
     */
    private EventDetailsMainResponse.User_detail eventDetail;
    /**
     * The value "yes" selects edit mode. onCreate replaces this value with the intent's "edit"
     * extra, so every caller must put that extra, because equals is called on it.
     */
    private String edit = "yes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_event);
        idMapping();
        setListener();
        // onActivityResult reads the photo path from fileUri, so onSaveInstanceState keeps it
        // when the activity is recreated while the camera app is in front.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        // These patterns give "yyyy-MM-dd" and "HH:mm:ss". getFieldMap joins the two with a space,
        // which yields the same "yyyy-MM-dd HH:mm:ss" layout that edit mode parses back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        calendarStart = Calendar.getInstance();
        String startDate = dateFormat.format(calendarStart.getTime());
        String startTime = timeFormat.format(calendarStart.getTime());
        calendarEnd = Calendar.getInstance();
        // The default end is two hours after now. For example, a start of 22:30:00 gives an end of
        // 00:30:00, so the end date shown is the day after the start date.
        calendarEnd.add(Calendar.MINUTE, 120);
        String endTime = timeFormat.format(calendarEnd.getTime());
        String endDate = dateFormat.format(calendarEnd.getTime());
        txtStartDateSelect.setText(startDate);
        txtEndDateSelect.setText(endDate);
        txtStartTimeSelect.setText(startTime);
        txtEndTimeSelect.setText(endTime);
        // Edit mode needs both the "edit" extra equal to "yes" and an "eventDetail" parcel. Any
        // other value keeps the add-mode defaults set above.
        edit = getIntent().getStringExtra("edit");
        if (edit.equals("yes")) {
            topStripTitle.setText(getString(R.string.edit_event));
            eventDetail = getIntent().getParcelableExtra("eventDetail");
            edtTitle.setText(eventDetail.getTitle());
            edtDescription.setText(eventDetail.getDescription());
            edtVenue.setText(eventDetail.getVenue());
            // Each stored datetime must be a date, one space, then a time. Index 0 fills the date
            // view and index 1 fills the time view.
            String[] st = eventDetail.getStart_datetime().split(" ");
            String[] endT = eventDetail.getEnd_datetime().split(" ");
            // The text views and calendarStart and calendarEnd take the loaded values, so the
            // checks compare against the event, not against today.
            txtStartDateSelect.setText(st[0]);
            txtStartTimeSelect.setText(st[1]);
            txtEndDateSelect.setText(endT[0]);
            txtEndTimeSelect.setText(endT[1]);
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // A ParseException is only logged, and the calendars then keep the defaults built
            // above.
            try {
                calendarStart.setTime(dateTimeFormat.parse(eventDetail.getStart_datetime()));
                calendarEnd.setTime(dateTimeFormat.parse(eventDetail.getEnd_datetime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only the first media item's thumbnail is shown. The preview does not set
            // filePathPhotoId, so no image part is sent unless the user picks a new photo.
            if (!eventDetail.getEvent_media().isEmpty()) {
                Picasso.get().load(eventDetail.getEvent_media().get(0).getThumb())
                        .placeholder(R.drawable.icn_upload_img).into(ivEventPic);
            }
            txtSend.setText(getString(R.string.edit));
        }
    }

    //------------------------------ Identify views here ---------------------
    private void idMapping() {
        llStartDatePick = findViewById(R.id.ll_start_date_pick);
        llStartTimePick = findViewById(R.id.ll_start_time_pick);
        llEndTimePick = findViewById(R.id.ll_end_time_pick);
        llEndDatePick = findViewById(R.id.ll_end_date_pick);
        txtStartDateSelect = findViewById(R.id.txt_start_date_select);
        txtStartTimeSelect = findViewById(R.id.txt_start_time_select);
        txtEndDateSelect = findViewById(R.id.txt_end_date_select);
        txtEndTimeSelect = findViewById(R.id.txt_end_time_select);
        ivBackIcon = findViewById(R.id.iv_back_icon);
        edtTitle = findViewById(R.id.edt_title);
        edtDescription = findViewById(R.id.edt_description);
        edtVenue = findViewById(R.id.edt_venue);
        ivEventPic = findViewById(R.id.iv_event_pic);
        txtSend = findViewById(R.id.txt_send);
        topStripTitle = findViewById(R.id.top_strip_title);
        // The add-event title is the default; onCreate overrides it in edit mode, which is why
        // idMapping has to run first.
        topStripTitle.setText(getString(R.string.add_event));
    }

    //-------------------------- Set onclick listener here ------------------
    private void setListener() {
        ivBackIcon.setOnClickListener(v -> onBackPressed());
        ivEventPic.setOnClickListener(view -> isStoragePermissionGranted());
        // The start date picker opens on today, and today is its minimum, so no past day can be
        // chosen.
        llStartDatePick.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dialog = new DatePickerDialog(this, onStartDateSetListener, year, month, day);
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            dialog.show();
        });
        llEndDatePick.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // This picker always opens on today's date, whatever end date is already shown.
            dialog = new DatePickerDialog(this, onEndDateSetListener, year, month, day);
            // The end date cannot be before calendarStart.
            dialog.getDatePicker().setMinDate(calendarStart.getTimeInMillis());
            dialog.show();
        });
        llStartTimePick.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // The time pickers open at the current hour and minute in 12-hour mode (the false
            // argument) and ignore the time already shown.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                    onStartTimeSetListener, hour, minute, false);
            timePickerDialog.show();
        });
        llEndTimePick.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                    onEndTimeSetListener, hour, minute, false);
            timePickerDialog.show();
        });
        // Connectivity is checked before validation. The mode test here ignores case, while
        // onCreate and getFieldMap use an exact "yes".
        txtSend.setOnClickListener(view -> {
            if (Helper.isConnectingToInternet(AddEditEventActivity.this)) {
                if (validate()) {
                    if (edit.equalsIgnoreCase("yes")) {
                        callEditEventApi();
                    } else {
                        callAddEventApi();
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //----------------- validate all field here ----------------------
    private boolean validate() {
        // The checks run in order and only the first failure shows a toast. The empty-text checks
        // for date and time rarely fire, because onCreate always fills those views. A start equal
        // to the end passes the calendar check. The date strings must also pass Helper.CheckDates,
        // and a false result from it counts as a failure.
        if (Validators.isEmpty(edtTitle.getText().toString()))
            Helper.showToastShort(AddEditEventActivity.this, "Please enter title.");
        else if (Validators.isEmpty(edtDescription.getText().toString()))
            Helper.showToastShort(AddEditEventActivity.this, "Please enter description.");
        else if (Validators.isEmpty(edtVenue.getText().toString()))
            Helper.showToastShort(AddEditEventActivity.this, "Please enter venue.");
        else if (Validators.isEmpty(txtStartTimeSelect.getText().toString()))
            Helper.showToastShort(AddEditEventActivity.this, "Please select start time.");
        else if (Validators.isEmpty(txtEndTimeSelect.getText().toString()))
            Helper.showToastShort(AddEditEventActivity.this, "Please select end time.");
        else if (Validators.isEmpty(txtStartDateSelect.getText().toString()))
            Helper.showToastShort(AddEditEventActivity.this, "Please select start date.");
        else if (Validators.isEmpty(txtEndDateSelect.getText().toString()))
            Helper.showToastShort(AddEditEventActivity.this, "Please select end date.");
        else if (calendarStart.getTimeInMillis() > calendarEnd.getTimeInMillis())
            Helper.showToastShort(AddEditEventActivity.this, "Please select proper end time");
        else if (!Helper.CheckDates(txtStartDateSelect.getText().toString(), txtEndDateSelect.getText().toString()))
            Helper.showToastShort(AddEditEventActivity.this, "Please select proper end Date");
        else return true;
        // Reached by every branch that showed a toast.
        return false;
    }

    //------------------------------------- start date set listener --------------------------
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            // DatePicker's zero-based month goes straight into Calendar.set, which uses the same
            // base. For example, month index 0 formats as "01".
            mYear = i;
            mMonth = i1;
            mDay = i2;
            Calendar calendar = Calendar.getInstance();
            // Calendar.set keeps the current time of day, but only the date part is formatted into
            // the text view.
            calendar.set(mYear, mMonth, mDay);
            CharSequence charSequence = DateFormat.format("yyyy-MM-dd", calendar);
            txtStartDateSelect.setText(charSequence.toString());
            // The date text just written is parsed again and joined with the time shown. For
            // example, "09:15:00" splits into hour 9, minute 15 and second 0. The new start is not
            // compared with the end here; validate does that on send.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = simpleDateFormat.parse(txtStartDateSelect.getText().toString());
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTime(date);
                String[] time = txtStartTimeSelect.getText().toString().split(":");
                int hourr = Integer.valueOf(time[0]);
                int min = Integer.valueOf(time[1]);
                int sec = Integer.valueOf(time[2]);
                calendar3.set(Calendar.HOUR_OF_DAY, hourr);
                calendar3.set(Calendar.MINUTE, min);
                calendar3.set(Calendar.SECOND, sec);
                // calendarStart now refers to a new Calendar object, so later start-time edits
                // change this new instance.
                calendarStart = calendar3;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    //----------------------------------------------- start time set listener ----------------------
    public TimePickerDialog.OnTimeSetListener onStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Saved so that a rejected time can be undone exactly.
            long previousStart = calendarStart.getTimeInMillis();
            if (Build.VERSION.SDK_INT >= 23) {
                // A rejected time puts calendarStart back below, so it matches the text shown.
                calendarStart.set(Calendar.HOUR_OF_DAY, view.getHour());
                calendarStart.set(Calendar.MINUTE, view.getMinute());
            } else {
                // Below API 23 the TimePicker offers only getCurrentHour and getCurrentMinute.
                calendarStart.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
                calendarStart.set(Calendar.MINUTE, view.getCurrentMinute());
            }
            // validateTime2(a, b) is true only when a is strictly greater than b, so the start
            // must be later than now, compared in whole seconds. The date part of calendarStart is
            // kept. For example, choosing 09:59 at 10:00 is rejected when the start date is today,
            // but accepted when it is tomorrow.
            if (validateTime2(calendarStart.getTimeInMillis() / 1000L, Calendar.getInstance().getTimeInMillis() / 1000L)) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date date = calendarStart.getTime();
                // The seconds come from the earlier calendarStart value, because the picker sets
                // only the hour and minute.
                txtStartTimeSelect.setText(timeFormat.format(date));
            } else {
                calendarStart.setTimeInMillis(previousStart);
                Toast.makeText(AddEditEventActivity.this, "Can't select previous time then start time",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    //----------------------------------------- end date listener -------------------------------
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            mYear = i;
            mMonth = i1;
            mDay = i2;
            Calendar calendar = Calendar.getInstance();
            calendar.set(mYear, mMonth, mDay);
            CharSequence charSequence = DateFormat.format("yyyy-MM-dd", calendar);
            // The picked date replaces the end text only when Helper.CheckDates accepts the start
            // and end strings. Otherwise the old end date stays on screen.
            if (Helper.CheckDates(txtStartDateSelect.getText().toString(), String.valueOf(charSequence))) {
                txtEndDateSelect.setText(charSequence.toString());
            } else {
                Toast.makeText(AddEditEventActivity.this, "Can't select previous Date then start Date",
                        Toast.LENGTH_SHORT).show();
            }
            // calendarEnd is rebuilt from the end text in both cases. After a rejection it is
            // recomputed from the unchanged date and time text.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = simpleDateFormat.parse(txtEndDateSelect.getText().toString());
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTime(date);
                // Reads the end time text, which must be in "HH:mm:ss" form, as three integers.
                String[] time = txtEndTimeSelect.getText().toString().split(":");
                int hourr = Integer.valueOf(time[0]);
                int min = Integer.valueOf(time[1]);
                int sec = Integer.valueOf(time[2]);
                calendar3.set(Calendar.HOUR_OF_DAY, hourr);
                calendar3.set(Calendar.MINUTE, min);
                calendar3.set(Calendar.SECOND, sec);
                calendarEnd = calendar3;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    //---------------------------------------------- end time listener -----------------------------
    private TimePickerDialog.OnTimeSetListener onEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Same-day events need the end to be strictly after the start. On different days, any
            // time is accepted here and validate checks the order on send. This test uses
            // calendarEnd as it was before this pick.
            if (sameDate(calendarStart, calendarEnd)) {
                Calendar endTimeCal = null;
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault());
                    // endTimeCal starts from the parsed end date, so its seconds are zero. With a
                    // start of 14:00:00, picking 14:00 gives an equal time and is rejected, while
                    // 14:01 is accepted.
                    Date date = simpleDateFormat.parse(txtEndDateSelect.getText().toString());
                    endTimeCal = Calendar.getInstance();
                    endTimeCal.setTime(date);
                    if (Build.VERSION.SDK_INT >= 23) {
                        endTimeCal.set(Calendar.HOUR_OF_DAY, view.getHour());
                        endTimeCal.set(Calendar.MINUTE, view.getMinute());
                    } else {
                        endTimeCal.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
                        endTimeCal.set(Calendar.MINUTE, view.getCurrentMinute());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // endTimeCal stays null only when the date text could not be parsed; in that case
                // the pick is dropped without a message.
                if (endTimeCal != null) {
                    if (validateTime(calendarStart.getTimeInMillis() / 1000L, endTimeCal.getTimeInMillis() / 1000L)) {
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        calendarEnd = endTimeCal;
                        Date date = calendarEnd.getTime();
                        txtEndTimeSelect.setText(timeFormat.format(date));
                    } else {
                        Toast.makeText(AddEditEventActivity.this, "Can't select previous time then start time",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // On this branch the new end time is stored without any comparison with the start.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault());
                try {
                    Date date = simpleDateFormat.parse(txtEndDateSelect.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    if (Build.VERSION.SDK_INT >= 23) {
                        calendar.set(Calendar.HOUR_OF_DAY, view.getHour());
                        calendar.set(Calendar.MINUTE, view.getMinute());
                    } else {
                        calendar.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
                        calendar.set(Calendar.MINUTE, view.getCurrentMinute());
                    }
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",
                            Locale.getDefault());
                    calendarEnd = calendar;
                    Date date2 = calendarEnd.getTime();
                    txtEndTimeSelect.setText(timeFormat.format(date2));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //------------------------------- check whether both calendars are on the same date -----------------
    private boolean sameDate(Calendar cal1, Calendar cal2) {
        // Only the year, month and day fields are compared, each in its own calendar's time zone;
        // the time of day is ignored.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    //----------------------------------------- api call for add event ----------------------------
    private void callAddEventApi() {
        // The progress dialog is shown before the asynchronous call, and both callbacks hide it.
        Helper.showProgressDialog(this);
        APIHandler.getApiService().addEvent(getFieldMap(), new retrofit.Callback<CommonModel>() {
            @Override
            public void success(CommonModel baseModel, Response response) {
                Helper.hideDialog();
                // A null body or a null status shows the generic server error. Status "0" shows
                // the server message and keeps the form open. Status "1" shows the message and
                // closes the screen. Any other status only hides the dialog.
                if (baseModel == null) {
                    Helper.showToastShort(AddEditEventActivity.this, getString(R.string.server_error));
                } else {
                    if (baseModel.getStatus() == null) {
                        Helper.showToastShort(AddEditEventActivity.this, getString(R.string.server_error));
                    } else if (baseModel.getStatus().equals("0")) {
                        Helper.showToastShort(AddEditEventActivity.this,
                                Helper.getTrimmedString(baseModel.getMessage()));
                    } else if (baseModel.getStatus().equals("1")) {
                        Helper.showToastShort(AddEditEventActivity.this,
                                Helper.getTrimmedString(baseModel.getMessage()));
                        onBackPressed();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                Helper.showToastShort(AddEditEventActivity.this, getString(R.string.server_error));
                error.printStackTrace();
            }
        });
    }

    //-------------------------------- api call for edit event  ---------------------------
    private void callEditEventApi() {
        // Handles the reply exactly as callAddEventApi does and differs only in the endpoint. Here
        // getFieldMap includes event_id, because edit is "yes".
        Helper.showProgressDialog(this);
        APIHandler.getApiService().editEvent(getFieldMap(), new retrofit.Callback<CommonModel>() {
            @Override
            public void success(CommonModel baseModel, Response response) {
                Helper.hideDialog();
                if (baseModel == null) {
                    Helper.showToastShort(AddEditEventActivity.this, getString(R.string.server_error));
                } else {
                    if (baseModel.getStatus() == null) {
                        Helper.showToastShort(AddEditEventActivity.this, getString(R.string.server_error));
                    } else if (baseModel.getStatus().equals("0")) {
                        Helper.showToastShort(AddEditEventActivity.this,
                                Helper.getTrimmedString(baseModel.getMessage()));
                    } else if (baseModel.getStatus().equals("1")) {
                        Helper.showToastShort(AddEditEventActivity.this,
                                Helper.getTrimmedString(baseModel.getMessage()));
                        onBackPressed();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Helper.hideDialog();
                Helper.showToastShort(AddEditEventActivity.this, getString(R.string.server_error));
                error.printStackTrace();
            }
        });
    }

    //------------------------------- create multipart for image upload -------------------------
    private MultipartTypedOutput getFieldMap() {
        // Every field goes in as a text part built by UIUtil, taken from the current view text and
        // the session ids.
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        SessionManager sessionManager = new SessionManager(AddEditEventActivity.this);
        // event_id is added only in edit mode, where eventDetail was set in onCreate.
        if (edit.equals("yes")) {
            multipartTypedOutput.addPart("event_id", UIUtil.getTypedBodyFromString(eventDetail.getId()));
        }
        multipartTypedOutput.addPart("society_id", UIUtil.getTypedBodyFromString(sessionManager.getKeyUserSocietyId()));
        multipartTypedOutput.addPart("member_id", UIUtil.getTypedBodyFromString(sessionManager.getKeyUserId()));
        multipartTypedOutput.addPart("title", UIUtil.getTypedBodyFromString(edtTitle.getText().toString()));
        multipartTypedOutput.addPart("description", UIUtil.getTypedBodyFromString(edtDescription.getText().toString()));
        multipartTypedOutput.addPart("venue", UIUtil.getTypedBodyFromString(edtVenue.getText().toString()));
        // The start part is the date text, a space, then the time text, for example the date
        // followed by " 09:15:00".
        multipartTypedOutput.addPart(Constants.EVENT_START_DATE_TIME,
                UIUtil.getTypedBodyFromString(txtStartDateSelect.getText().toString() + " " + txtStartTimeSelect
                        .getText().toString()));
        multipartTypedOutput.addPart(Constants.EVENT_END_DATE_TIME,
                UIUtil.getTypedBodyFromString(txtEndDateSelect.getText().toString() + " " + txtEndTimeSelect
                        .getText().toString()));
        // The image part is added only when a photo was picked in this screen. saveBitmapToFile
        // shrinks and overwrites that file before upload; a photo it cannot read is left out.
        if (filePathPhotoId != null) {
            // saveBitmapToFile runs inside the send click handler and overwrites the chosen file
            // in place, so sending twice shrinks the file again.
            File photo = saveBitmapToFile(new File(filePathPhotoId));
            if (photo != null) {
                multipartTypedOutput.addPart("image", new TypedFile("image/jpg", photo));
            }
        }
        return multipartTypedOutput;
    }

    private final int PERM = 555;
    private AlertDialog mAlert = null;

    /****************************************************************************************/
    /*********************** used to check Permission fof storage ********************************/
    /***********************************************************************************************/
    @AfterPermissionGranted(PERM)
    public void isStoragePermissionGranted() {
        // All three permissions are requested together. Because of @AfterPermissionGranted(PERM),
        // EasyPermissions calls this method again once all of them are granted.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // With every permission already held, the picker dialog opens at once.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "This app need Storage and Camera Permission",
                    PERM, perms);
        } else {
            selectImage();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Opens the photo choice dialog once EasyPermissions reports the grant for this screen's
        // request.
        selectImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Closes any chooser that is still open before the settings prompt may appear.
        if (mAlert != null && mAlert.isShowing()) {
            mAlert.dismiss();
        }
        // Check whether the user denied permissions and checked NEVER ASK AGAIN.
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions call onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    //------------------- get image from camera and gallery ------------

    private void selectImage() {
        // The chosen item is identified by comparing its text with the same string resources used
        // to build the list.
        CharSequence[] items = {getResources().getString(R.string.registration_takephoto),
                getResources().getString(R.string.registration_fromgallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.registration_AddPhoto));
        builder.setItems(items, (dialogInterface, item) -> {
            if (items[item].equals(getResources().getString(R.string.registration_takephoto))) {
                // mAlert is cleared as the chooser closes, so onPermissionsDenied does not dismiss
                // a dialog that is already gone.
                mAlert = null;
                dispatchTakePictureIntent();
            } else if (items[item].equals(getResources().getString(R.string.registration_fromgallery))) {
                mAlert = null;
                selectPictureFromGallery();
            }
        });
        // builder.show returns the dialog; it is kept in mAlert so that onPermissionsDenied can
        // dismiss it.
        mAlert = builder.show();
    }

    @SuppressLint("IntentReset")
    private void selectPictureFromGallery() {
        // The picked image comes back to onActivityResult under REQ_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles image capture, nothing happens and fileUri keeps its earlier value.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Each call makes a new file named with the current time, and the camera app writes
            // the full photo into it.
            File photoFile = createImageFile();
            fileUri = Uri.fromFile(photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fileUri may still be null here, for example before any photo was taken.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled and failed results are ignored, so the earlier photo and filePathPhotoId stay
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_PICK_IMAGE:
                    // The gallery image is decoded at a sample size that suits the view.
                    // getPicturePath then writes that reduced bitmap to a new file, so that copy
                    // is uploaded and not the original.
                    Bitmap thumbnailPic = BitmapLoader.decodeSampledBitmapFromUri(this, data.getData(), ivEventPic);
                    if (thumbnailPic != null) {
                        filePathPhotoId = getPicturePath(thumbnailPic);
                        // getPicturePath always returns a path, so in practice the preview is set
                        // whenever decoding succeeded.
                        if (filePathPhotoId != null && !filePathPhotoId.equalsIgnoreCase("")) {
                            ivEventPic.setImageBitmap(thumbnailPic);
                        }
                    }
                    break;

                case CAMERA_REQUEST:
                    // The camera wrote into the file behind fileUri, and its path is used
                    // directly. The file is shrunk only later, in getFieldMap.
                    filePathPhotoId = fileUri.getPath();
                    if (filePathPhotoId != null && !filePathPhotoId.equalsIgnoreCase("")) {
                        setFullImageFromFilePath(ivEventPic, filePathPhotoId);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    //-------------- set camera image rotate ----------------

    private void setFullImageFromFilePath(ImageView view, String imagePath) {
        // BitmapLoader.downSampleBitmap decodes the file at a size that suits the view.
        Bitmap bitmap = BitmapLoader.downSampleBitmap(imagePath, view);
        // A camera app that wrote no photo to the file leaves nothing to show.
        if (bitmap == null) {
            return;
        }
        // The EXIF angle turns the preview upright. The file on disk is left as the camera wrote
        // it.
        int orientation = getImageAngle(imagePath);
        Bitmap bitmapOrg = rotateImage(bitmap, orientation);
        view.setImageBitmap(bitmapOrg);
    }

    public File saveBitmapToFile(File file) {
        // The first decode reads only the image's bounds into outWidth and outHeight and creates
        // no bitmap.
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();
            // The scale doubles while halving the width and height still leaves both at 75 or
            // more. For example, reported bounds of 1000x750 go to 500x375 (scale 2), then 250x187
            // (scale 4), then 125x93 (scale 8). The next halving gives 62, which is under 75, so
            // the scale stays 8.
            final int REQUIRED_SIZE = 75;
            int widthTmp = o.outWidth, heightTmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (widthTmp / 2 < REQUIRED_SIZE
                        || heightTmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                widthTmp /= 2;
                heightTmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);
            // The second decode uses the computed power-of-two sample size.
            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();
            // createNewFile does nothing when the file exists. The stream that follows then
            // replaces the original bytes with the JPEG re-encode at quality 100.
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File createImageFile() {
        // The folder sits under the external storage root and is created on first use.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator +
                "TimeScheduling" + File.separator + "images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The current time in milliseconds makes each name distinct from earlier calls.
        return new File(folder, "temp_ " + System.currentTimeMillis() + ".jpeg");
    }

    public String getPicturePath(Bitmap finalBitmap) {
        // The bitmap is written PNG-encoded into a new file from createImageFile.
        File file = createImageFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed write is only logged and the path is still returned, so the return value does
        // not show whether the write succeeded.
        return file.getAbsolutePath();
    }

    public static int getImageAngle(String path) {
        // Maps the EXIF orientation to clockwise degrees. Normal, flipped or missing orientation
        // gives 0, and so does a file ExifInterface cannot read. For example, ROTATE_90 gives 90.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static Bitmap rotateImage(Bitmap myBitmap, float degrees) {
        // A positive angle turns the image clockwise on screen. createBitmap copies the pixels
        // through the matrix with filtering on.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(),
                myBitmap.getHeight(), matrix, true);
    }

    ///////////////  Dates Validation


    private boolean validateTime(long StartTime, long EndTime) {
        // True only when the end is strictly later; an equal time counts as invalid.
        if (EndTime > StartTime)
            return true;
        else
            return false;
    }

    private boolean validateTime2(long StartTime, long EndTime) {
        // True only when the first argument is strictly greater than the second. The start-time
        // listener passes the chosen start first and now second.
        if (StartTime > EndTime)
            return true;
        else
            return false;
    }
}
