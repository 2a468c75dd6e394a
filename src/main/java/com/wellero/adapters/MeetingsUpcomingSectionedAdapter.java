/*
 * Fills a pinned-header list with upcoming meetings grouped into sections, one section per key
 * string. The base adapter asks getSectionCount and getCountForSection for the shape, then calls
 * getItemView per row and getSectionHeaderView per section. Both views reuse recycled rows through
 * holder objects kept in the view tag. Each row shows the meeting's time, title, agenda and its
 * section's date. For one session group it also shows an edit button, gated per meeting, that
 * opens EditMeetingActivity in edit mode. Unlike the past list, section headers stay visible.
 */
package com.wellero.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.activities.EditMeetingActivity;
import com.wellero.restapi.apimodels.MeetingsListMainResponse;
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;
import com.wellero.utils.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.LinkedHashMap;
import java.util.List;

public class MeetingsUpcomingSectionedAdapter extends SectionedBaseAdapter {
    Context context;
    /**
     * Maps each section key, a "yyyy-MM-dd HH:mm:ss" string, to the meetings under it; the
     * constructor replaces this initial map with the caller's.
     */
    private LinkedHashMap<String, List<MeetingsListMainResponse.Meetings>> listUpcomingHashMap = new LinkedHashMap<>();
    /**
     * Sets the section order; each entry must be a key in the map or getCountForSection and
     * getItemView throw.
     */
    private String[] section_headers;
    SessionManager sessionManager;
    private int lastPosition = -1;

    /**
     * The raw map is stored unchecked, so a value that is not a list of Meetings fails only when a
     * row is bound.
     */
    public MeetingsUpcomingSectionedAdapter(Context context, LinkedHashMap listUpcomingHashMap, String[] section_headers) {
        this.context = context;
        this.listUpcomingHashMap = listUpcomingHashMap;
        this.section_headers = section_headers;
        sessionManager = new SessionManager(context);
    }

    @Override
    public Object getItem(int section, int position) {
        // The base adapter's item lookups are not used for data; rows read the map directly.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return section_headers.length;
    }

    @Override
    public int getCountForSection(int section) {
        // A header missing from the map gives a NullPointerException here.
        return listUpcomingHashMap.get(section_headers[section]).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolderItem item;

        // Inflation and view lookup happen once per new row; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_layout_meetings_list, null, false);

            item = new ViewHolderItem();

            item.idMappings(convertView);
            convertView.setTag(item);
        } else {
            item = (ViewHolderItem) convertView.getTag();
        }

        item.setPosition(position);

        // A null meeting skips all row fields except the date below.
        final MeetingsListMainResponse.Meetings meetings = listUpcomingHashMap.get(section_headers[section]).get(position);

        if (meetings != null) {
            // "hh" is the 1 to 12 hour, as in the past adapter.
            String formattedTime = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "hh:mm a", Helper.getTrimmedString(meetings.getMeeting_datetime()));
            item.txt_time_event.setText(Helper.getTrimmedString(formattedTime));
            item.txt_meeting_title.setText(Helper.getTrimmedString(meetings.getTitle()));
            item.txt_meeting_topic.setText(Helper.getTrimmedString(meetings.getAgenda()));

            // Edit is offered only when the session group id is "2", ignoring case, and the
            // meeting's own show_edit_button flag is 1. Both conditions are needed; any other flag
            // value hides the button.
            if (sessionManager.getKeyGroupId().equalsIgnoreCase("2")) {
                if (meetings.getShow_edit_button() == 1) {
                    item.ll_edit.setVisibility(View.VISIBLE);
                } else {
                    item.ll_edit.setVisibility(View.GONE);
                }
            } else {
                item.ll_edit.setVisibility(View.GONE);
            }


            // Rebinding the listener each time keeps a recycled row pointing at the meeting it
            // currently shows.
            item.ll_edit.setOnClickListener(view -> {
                Intent intent = new Intent(context, EditMeetingActivity.class);
                // "yes" marks the editor's edit mode; the past list sends "no" for the same
                // screen.
                intent.putExtra("edit", "yes");
                // Passing the meeting as an extra needs Meetings to be Serializable or Parcelable.
                intent.putExtra("data", meetings);
                Log.e("hello", meetings.getMeeting_datetime() + "");
                context.startActivity(intent);

            });
        }

        // The section date is set even when the meeting is null; an empty key leaves the previous
        // text on a recycled row.
        if (!section_headers[section].equals("")) {
            // The full timestamp key is shown as day name, short month, day and year.
            String date = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, yyyy", section_headers[section]);
            item.txt_Date.setText(date);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolderSectionHeader header;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.section_header_meetings_list, null, false);

            header = new ViewHolderSectionHeader();
            header.idMappings(convertView);
            convertView.setTag(header);
        } else {
            header = (ViewHolderSectionHeader) convertView.getTag();
        }

        // The header shows the same formatted date as its rows; unlike the past adapter, it stays
        // visible.
        if (!section_headers[section].equals("")) {
            String date = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, yyyy", section_headers[section]);
            header.txt_title.setText(date);
        }

        return convertView;
    }


    public static class ViewHolderSectionHeader {
        public TextView txt_title;

        public void idMappings(View convertView) {
            txt_title = convertView.findViewById(R.id.txt_title);
        }

    }

    public static class ViewHolderItem {
        public TextView txt_time_event, txt_meeting_title, txt_meeting_topic, txt_Date;
        private ImageView iv_meeting;
        private int position;
        LinearLayout ll_edit;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void idMappings(View convertView) {

            txt_time_event = convertView.findViewById(R.id.txt_time);
            // The meeting title and topic reuse the txt_payment_title and txt_payment_notes ids in
            // the meetings row layout.
            txt_meeting_title = convertView.findViewById(R.id.txt_payment_title);
            txt_meeting_topic = convertView.findViewById(R.id.txt_payment_notes);
            iv_meeting = convertView.findViewById(R.id.iv_meeting);
            ll_edit = convertView.findViewById(R.id.ll_edit);
            txt_Date = convertView.findViewById(R.id.txt_Date);
        }
    }
}
