/*
 * Shows one meeting's details, requested with the session's society id and the meeting id passed
 * in the "meeting_id" extra. onCreate binds views, applies the Roboto fonts, sets listeners, reads
 * the extra, and sends the request when online. A status "1" response that carries a detail is
 * stored in a field and written into the topic, date and time, venue and agenda views. The
 * calendar row passes that stored detail to Helper.addEventToCalendar, and the map row passes the
 * location and topic text currently on screen.
 */
package com.wellero.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.MeetingDetailMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MeetingsDetailsActivity extends AppCompatActivity {

    private Context context;
    private TextView txt_event_topic,
            txt_event_date_time, txt_event_location, txt_event_hosted_by, txt_event_description;
    private LinearLayout llMeetingEvent, llMapRoot;
    /**
     * Filled from the "meeting_id" extra and sent as is in the request.
     */
    private String INTENT_GOT_MEETING_ID = "";
    /**
     * Set only by a status "1" response carrying a detail; the calendar listener reads it.
     */
    private MeetingDetailMainResponse.MeetingDetail meetingDetailsFromAPI;
    ImageView iv_back_icon;
    TextView top_strip_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_details_layout);
        context = this;
        Helper.changeStatusBarColor(context);
        idMappings();
        new FontChangeCrawler(MeetingsDetailsActivity.this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).
                replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        setListeners();
        Helper.idMappingsAndSetListenersForCommonTabs(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives an empty string rather than null.
            INTENT_GOT_MEETING_ID = extras.getString("meeting_id", "");
        } else {
            onBackPressed();
        }
        if (Helper.isConnectingToInternet(context)) {
            callMeetingDetailAPI(context);
        } else {
            Helper.showToastShort(context, getString(R.string.no_internet_message));
        }
    }

    private void callMeetingDetailAPI(Context context) {
        // Both callbacks hide this dialog first. Status "0" shows the server's message; other
        // statuses, or status "1" without a detail, change nothing.
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_meeting_detail(getFieldMapForMeetingDetails(), new retrofit.Callback<MeetingDetailMainResponse>() {
            @Override
            public void success(MeetingDetailMainResponse meetingDetailMainResponse, Response response) {
                Helper.hideDialog();
                if (meetingDetailMainResponse == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (meetingDetailMainResponse.getStatus() == null) {
                    Helper.showToastShort(context, getString(R.string.server_error));
                    return;
                }
                if (meetingDetailMainResponse.getStatus().equals("0")) {
                    Helper.showToastShort(context, Helper.getTrimmedString(meetingDetailMainResponse.getMessage()));
                    return;
                }
                if (meetingDetailMainResponse.getStatus().equals("1") && meetingDetailMainResponse.getMeetingDetail() != null) {
                    //set all data received to views.
                    meetingDetailsFromAPI = meetingDetailMainResponse.getMeetingDetail();
                    if (meetingDetailsFromAPI != null) {
                        setMeetingDetailsInUI(meetingDetailsFromAPI);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the dialog closes, the server error is shown and the views keep their
                // layout text.
                Helper.hideDialog();
                Helper.showToastShort(context, getString(R.string.server_error));
                error.printStackTrace();
                error.getMessage();
            }
        });
    }

    private void setMeetingDetailsInUI(MeetingDetailMainResponse.MeetingDetail meetingDetailData) {
        txt_event_topic.setText(Helper.getTrimmedString(meetingDetailData.getTitle()));
        String formattedDate = "";
        String formattedTime = "";
        String timeStamp = meetingDetailData.getMeetingDatetime();
        // Without a timestamp, the date and time view keeps its layout text.
        if (timeStamp != null) {
            // The same timestamp is converted twice: once to weekday name, two-digit day and full
            // month name, and once to a 12-hour time with an AM/PM marker. The two parts are then
            // joined with " at ".
            formattedDate = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEEE dd MMMM", timeStamp);
            formattedTime = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "hh:mm a", timeStamp);
            txt_event_date_time.setText(Helper.getTrimmedString(formattedDate + " at " + formattedTime));
        }
        txt_event_location.setText(Helper.getTrimmedString(meetingDetailData.getVenue()));
        txt_event_description.setText(Helper.getTrimmedString(meetingDetailData.getAgenda()));
    }

    private Map<String, String> getFieldMapForMeetingDetails() {
        // Sends society_id from the session and the meeting id from the extra; the map is logged
        // at error level.
        Map<String, String> map = new HashMap<String, String>();
        SessionManager sessionManager = new SessionManager(context);
        map.put("society_id", sessionManager.getKeyUserSocietyId());
        map.put("meeting_id", INTENT_GOT_MEETING_ID);
        Logger.error("MeetingDetailsMap", map.toString());
        return map;
    }

    private void setListeners() {
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        // Passes the field as it stands at click time; only a successful response sets it.
        llMeetingEvent.setOnClickListener(v -> Helper.addEventToCalendar(context, meetingDetailsFromAPI));
        // Uses the text on screen, so before the detail arrives it sends the layout's text.
        llMapRoot.setOnClickListener(v -> startActivity(new Intent(context, ShowMapFromAddressActivity.class)
                .putExtra("address", txt_event_location.getText().toString())
                .putExtra("name", txt_event_topic.getText().toString())));
    }

    private void idMappings() {
        top_strip_title = (TextView) findViewById(R.id.top_strip_title);
        iv_back_icon = (ImageView) findViewById(R.id.iv_back_icon);
        txt_event_topic = (TextView) findViewById(R.id.txt_topic_event);
        txt_event_date_time = (TextView) findViewById(R.id.txt_date_time);
        txt_event_location = (TextView) findViewById(R.id.txt_location_address);
        txt_event_hosted_by = (TextView) findViewById(R.id.txt_host_by);
        txt_event_description = (TextView) findViewById(R.id.txt_event_description);
        llMeetingEvent = (LinearLayout) findViewById(R.id.ll_calendar_root);
        llMapRoot = (LinearLayout) findViewById(R.id.ll_map_root);
        top_strip_title.setText("Meeting Details");
    }

}
