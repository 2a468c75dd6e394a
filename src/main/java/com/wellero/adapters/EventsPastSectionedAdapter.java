/*
 * Feeds a pinned-header list with past events grouped by day. The headers array fixes the order
 * and number of sections, and each header string is also the key into the map that holds that
 * section's events. Item rows show an event's start time, title and description along with the
 * section's date, and header rows show that date. Both are formatted from "yyyy-MM-dd HH:mm:ss"
 * strings by Helper.convertDateTime, and both row types are recycled through ViewHolder tags.
 */
package com.wellero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.EventListMainResponse;
import com.wellero.utils.Helper;
import com.wellero.utils.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.LinkedHashMap;
import java.util.List;

public class EventsPastSectionedAdapter extends SectionedBaseAdapter {
    Context context;
    private String[] section_headers;
    private LinkedHashMap<String, List<EventListMainResponse.Event>> listPastHashMap = new LinkedHashMap<>();
    private int lastPosition = -1;

    /**
     * The raw map is assigned without a type check, so its values must be lists of Event. Every
     * header must be a key in it, or getCountForSection and getItemView fail on a null list.
     */
    public EventsPastSectionedAdapter(Context context, LinkedHashMap listHashMap, String[] headers) {
        this.context = context;
        listPastHashMap = listHashMap;
        section_headers = headers;
    }

    @Override
    public int getSectionCount() {
        // The section count comes from the headers array and not from the map, so a map key with
        // no matching header is never shown.
        return section_headers.length;
    }

    @Override
    public int getCountForSection(int section) {
        return listPastHashMap.get(section_headers[section]).size();
    }

    /**
     * Returns no item object or id. Rows are read straight from the map in getItemView.
     */
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolderItem holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_layout_events_list, null, false);
            holder = new ViewHolderItem();
            holder.idMappings(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderItem) convertView.getTag();
        }

        holder.setPosition(position);

        final EventListMainResponse.Event event = listPastHashMap.get(section_headers[section]).get(position);
        if (event != null) {
            // The event's start time is reformatted to a 12-hour clock, so a time part of
            // "14:30:00" becomes "02:30 PM". The date shown comes from the section header, not
            // from the event.
            String time = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "hh:mm a", event.getStart_datetime());
            String date = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy", section_headers[section]);
            holder.txt_time.setText(Helper.getTrimmedString(time));
            holder.txt_event_title.setText(Helper.getTrimmedString(event.getTitle()));
            holder.txt_event_notes.setText(Helper.getTrimmedString(event.getDescription()));
            holder.txt_date.setText(date);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolderSectionHeader holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.section_header_events_list, null, false);
            holder = new ViewHolderSectionHeader();
            holder.idMappings(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderSectionHeader) convertView.getTag();
        }

        // An empty header sets no title, so a recycled header view keeps its previous text.
        if (!section_headers[section].equals("")) {
            String date = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "dd MMM, yyyy", section_headers[section]);
            holder.txt_title.setText(date);
        }
        return convertView;
    }

    public static class ViewHolderSectionHeader {
        public TextView txt_title;

        public void idMappings(View view) {
            txt_title = (TextView) view.findViewById(R.id.txt_title);
        }

    }


    /**
     * Besides the four text views, the holder records the row's position within its section, which
     * is set on every bind.
     */
    public static class ViewHolderItem {
        public TextView txt_date, txt_time, txt_event_title, txt_event_notes;
        public RelativeLayout rel_yes_layout;
        public View view_side;
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void idMappings(View view) {
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_event_title = (TextView) view.findViewById(R.id.txt_event_title);
            txt_event_notes = (TextView) view.findViewById(R.id.txt_event_notes);
        }
    }
}
