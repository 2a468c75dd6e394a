/*
 * Fills a pinned-header list with past meetings grouped into sections, one section per key string.
 * The base adapter asks getSectionCount and getCountForSection for the shape, then calls
 * getItemView per row and getSectionHeaderView per section. Both views reuse recycled rows through
 * holder objects kept in the view tag. Each row shows the meeting's 12-hour time, title, agenda
 * and its section's date, plus an edit button for one session group that opens
 * EditMeetingActivity. Section headers are built but hidden.
 */
package com.wellero.adapters;

import android.content.Context;
import android.content.Intent;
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

public class MeetingsPastSectionedAdapter extends SectionedBaseAdapter {
    Context context;
    /**
     * Maps each section key, a "yyyy-MM-dd HH:mm:ss" string, to the meetings under it; the
     * caller's map replaces this initial one.
     */
    private LinkedHashMap<String, List<MeetingsListMainResponse.Meetings>> listPastHashMap = new LinkedHashMap<>();
    /**
     * Gives the order of sections; every entry must be a key in the map.
     */
    private String[] section_headers;
    SessionManager sessionManager;
    private int lastPosition = -1;

    /**
     * The raw map type is assigned unchecked, so values that are not lists of Meetings only fail
     * later, with a ClassCastException in getItemView.
     */
    public MeetingsPastSectionedAdapter(Context context, LinkedHashMap listPastHashMap, String[] section_headers) {
        this.context = context;
        this.listPastHashMap = listPastHashMap;
        this.section_headers = section_headers;
        sessionManager = new SessionManager(context);
    }

    @Override
    public Object getItem(int section, int position) {
        // Rows are not looked up through getItem; getItemView reads the map directly.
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
        // Throws a NullPointerException if a header has no entry in the map.
        return listPastHashMap.get(section_headers[section]).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolderItem item;

        // A recycled row already carries its ViewHolderItem in the tag, so the findViewById calls
        // run once per inflated row.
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

        // Sections and positions come from the base adapter, so a null meeting is the only case
        // guarded here.
        final MeetingsListMainResponse.Meetings meetings = listPastHashMap.get(section_headers[section]).get(position);
        if (meetings != null) {
            // A "HH" 24-hour input is shown as a 1 to 12 hour with an am/pm marker.
            String formattedTime = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "hh:mm a", Helper.getTrimmedString(meetings.getMeeting_datetime()));
            item.txt_time_event.setText(Helper.getTrimmedString(formattedTime));
            item.txt_meeting_title.setText(Helper.getTrimmedString(meetings.getTitle()));
            item.txt_meeting_topic.setText(Helper.getTrimmedString(meetings.getAgenda()));

            // The edit button appears only when the session's group id equals "2", compared
            // ignoring case.
            if (sessionManager.getKeyGroupId().equalsIgnoreCase("2")) {
                item.ll_edit.setVisibility(View.VISIBLE);
            } else {
                item.ll_edit.setVisibility(View.GONE);
            }


            // The listener is set again on every bind so a recycled row opens the meeting it now
            // shows rather than an earlier one.
            item.ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditMeetingActivity.class);
                    // Past meetings open the editor with "edit" set to "no"; the upcoming list
                    // sends "yes".
                    intent.putExtra("edit", "no");
                    // This putExtra overload compiles only if Meetings is Serializable or
                    // Parcelable.
                    intent.putExtra("data", meetings);
                    context.startActivity(intent);

                }
            });

            if (!section_headers[section].equals("")) {
                // Each row shows its own section date in a "EEE, MMM d, yyyy" form, such as day
                // name, short month, day and year.
                String date = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, yyyy", section_headers[section]);
                item.txt_Date.setText(date);
            }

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

        // An empty key leaves the header title unchanged.
        if (!section_headers[section].equals("")) {
            String date = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, yyyy", section_headers[section]);
            header.txt_title.setText(date);
        }


        // Headers stay hidden; each row shows its own date
        convertView.setVisibility(View.GONE);

        return convertView;
    }


    public static class ViewHolderSectionHeader {
        public TextView txt_title;

        public void idMappings(View convertView) {
            txt_title = convertView.findViewById(R.id.txt_title);
        }
    }

    public static class ViewHolderItem {
        /**
         * The title and topic fields map onto the txt_payment_title and txt_payment_notes ids in
         * the meetings row layout.
         */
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
            txt_meeting_title = convertView.findViewById(R.id.txt_payment_title);
            txt_meeting_topic = convertView.findViewById(R.id.txt_payment_notes);
            iv_meeting = convertView.findViewById(R.id.iv_meeting);
            ll_edit = convertView.findViewById(R.id.ll_edit);
            txt_Date = convertView.findViewById(R.id.txt_Date);
        }
    }
}
