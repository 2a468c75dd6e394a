/*
 * Shows one society event, fetched by the "event_id" extra. onCreate reads the extra, and onResume
 * runs the request each time, so the details reload whenever the screen comes back, for example
 * after the edit screen. A status "1" reply fills the title, start and end times, venue and
 * description. It also keeps the detail object, which the calendar row and the edit icon use. The
 * edit icon appears only for group id "2" when the caller passed upcoming=true.
 */
package com.wellero.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.EventDetailsMainResponse;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventDetailsActivity extends AppCompatActivity {
  /**
   * Empty until onCreate reads the extra. If the intent has no extras, onBackPressed is called and
   * this stays empty.
   */
  private String INTENT_GOT_EVENT_ID = "";
  private Context context;
  /**
   * Null until the first status "1" reply. The calendar and edit handlers pass whatever it holds
   * at the moment of the tap.
   */
  private EventDetailsMainResponse.User_detail eventDetail;

  ImageView iv_back_icon;

  TextView top_strip_title;

  private TextView txt_event_topic, txt_event_date_time, txt_event_end_date_time, txt_event_location, txt_event_hosted_by, txt_event_description;
  private LinearLayout llCalendar, llMapRoot;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event_details_layout);

    context = this;
    Helper.changeStatusBarColor(context);
    idMappings();
    FontChangeCrawler fontChanger = new FontChangeCrawler(this, this.getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD);
    fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
    setListeners();
    Helper.idMappingsAndSetListenersForCommonTabs(EventDetailsActivity.this);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // A missing key gives "" rather than null, so the request map holds an empty event id
      // instead of a null one.
      INTENT_GOT_EVENT_ID = extras.getString("event_id", "");
    } else
      onBackPressed();

  }

  @Override
  protected void onResume() {
    super.onResume();
    if (Helper.isConnectingToInternet(context))
      callEventDetailAPI(context);
    else
      Helper.showToastShort(context, getString(R.string.no_internet_message));
  }


  private void callEventDetailAPI(Context context) {
    Helper.showProgressDialog(context);
    APIHandler.getApiService().api_event_details(getFieldMapForEventDetails(), new Callback<EventDetailsMainResponse>() {
      @Override
      public void success(EventDetailsMainResponse eventDetailsMainResponse, Response response) {
        Helper.hideDialog();

        if (eventDetailsMainResponse != null) {
          if (eventDetailsMainResponse.getStatus() != null) {

            if (eventDetailsMainResponse.getStatus().equals("0"))
              Helper.showToastShort(context, Helper.getTrimmedString(eventDetailsMainResponse.getMessage()));

            else if (eventDetailsMainResponse.getStatus().equals("1")) {

              // When the status is "1" but the detail is null, nothing is shown and no message is
              // given.
              if (eventDetailsMainResponse.getUser_detail() != null) {
                eventDetail = eventDetailsMainResponse.getUser_detail();
                if (eventDetail != null) {
                  setEventDetailsInUI(eventDetail);
                }
              }
            }
          } else
            Helper.showToastShort(context, getString(R.string.server_error));
        } else
          Helper.showToastShort(context, getString(R.string.server_error));
      }

      @Override
      public void failure(RetrofitError error) {
        // Unlike the success path, a failed request closes the dialog but shows no toast.
        Helper.hideDialog();
        error.printStackTrace();
        error.getMessage();
      }
    });
  }


  @SuppressLint("SetTextI18n")
  private void setEventDetailsInUI(EventDetailsMainResponse.User_detail eventDetail) {
    txt_event_topic.setText(Helper.getTrimmedString(eventDetail.getTitle()));

    if (eventDetail.getStart_datetime() != null) {
      // Both parts are parsed from the same start value. For a stored time of 18:30:00, the time
      // part reads "06:30 PM". The date part gives weekday, day number and month name, and the two
      // are joined as "<date> at <time>".
      String date = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEEE dd MMMM", eventDetail.getStart_datetime());
      String time = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "hh:mm a", eventDetail.getStart_datetime());
      txt_event_date_time.setText(Html.fromHtml("<font color=#02AFDA><b>Start Time :</b></font> " + Helper.getTrimmedString(date + " at " + time)));
    }


    // A null end time leaves this label as the layout defines it, and the same holds for a null
    // start time above.
    if (eventDetail.getEnd_datetime() != null) {
      String date = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEEE dd MMMM", eventDetail.getEnd_datetime());
      String time = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "hh:mm a", eventDetail.getEnd_datetime());
      txt_event_end_date_time.setText(Html.fromHtml("<font color=#02AFDA><b>End Time :</b></font> " + Helper.getTrimmedString(date + " at " + time)));

    }


    txt_event_location.setText(Helper.getTrimmedString(eventDetail.getVenue()));
    txt_event_description.setText(Helper.getTrimmedString(eventDetail.getDescription()));
  }

  private Map<String, String> getFieldMapForEventDetails() {

    Map<String, String> apiFieldsMap = new HashMap<>();

    apiFieldsMap.put("society_id", new SessionManager(context).getKeyUserSocietyId());
    // Sent as "" when no event id came in, so the server gets an empty id rather than no field.
    apiFieldsMap.put("event_id", INTENT_GOT_EVENT_ID);

    Logger.error("EventDetailsMap", apiFieldsMap.toString());

    return apiFieldsMap;
  }


  private void setListeners() {
    iv_back_icon.setOnClickListener(v -> onBackPressed());

    // Hands the current eventDetail to Helper.addEventToCalendar; before the first successful load
    // it is still null.
    llCalendar.setOnClickListener(view -> {
      Helper.addEventToCalendar(context, eventDetail);
    });

    // The map screen gets the texts currently shown, so it uses the trimmed venue and title from
    // the last load.
    llMapRoot.setOnClickListener(view -> startActivity(new Intent(context, ShowMapFromAddressActivity.class)
            .putExtra("address", txt_event_location.getText().toString())
            .putExtra("name", txt_event_topic.getText().toString())));
  }

  private void idMappings() {
    top_strip_title = findViewById(R.id.top_strip_title);
    top_strip_title.setText("Event Details");
    iv_back_icon = findViewById(R.id.iv_back_icon);
    txt_event_topic = findViewById(R.id.txt_topic_event);
    txt_event_date_time = findViewById(R.id.txt_date_time);
    txt_event_end_date_time = findViewById(R.id.txt_end_date_time);
    txt_event_location = findViewById(R.id.txt_location_address);
    txt_event_hosted_by = findViewById(R.id.txt_host_by);
    txt_event_description = findViewById(R.id.txt_event_description);
    llCalendar = findViewById(R.id.ll_calendar_root);
    llMapRoot = findViewById(R.id.ll_map_root);

    SessionManager sessionManager = new SessionManager(context);


    // Only group id "2", compared without regard to case, and an upcoming=true extra show the edit
    // icon. It opens AddEditEventActivity with "edit" set to "yes" and the loaded eventDetail.
    if (sessionManager.getKeyGroupId().equalsIgnoreCase("2") && getIntent().getBooleanExtra("upcoming", false)) {
      ImageView image = findViewById(R.id.iv_add);
      image.setVisibility(View.VISIBLE);
      image.setImageResource(R.drawable.ic_edit);
      image.setOnClickListener(view -> {
        Intent intent = new Intent(context, AddEditEventActivity.class);
        intent.putExtra("edit", "yes");
        intent.putExtra("eventDetail", eventDetail);
        startActivity(intent);
      });
    }

  }
}
