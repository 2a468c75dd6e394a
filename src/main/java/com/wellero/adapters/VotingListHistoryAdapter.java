/*
 * Lists past votes grouped by date for a pinned-header list. Each string in section_headers is
 * both the section's date-time and the key of its votes in the map. Rows show the start time,
 * title, agenda and date. The edit action stays hidden and has no click handler. Every section
 * header view is hidden, so the date shows only inside the rows.
 */
package com.wellero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.VotingListMainResponce;
import com.wellero.utils.Helper;
import com.wellero.utils.SessionManager;
import com.wellero.utils.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.LinkedHashMap;
import java.util.List;

public class VotingListHistoryAdapter extends SectionedBaseAdapter {

	private LinkedHashMap<String, List<VotingListMainResponce.Votting>> listPastHashMap = new LinkedHashMap<>();
	Context context;
	private int lastPosition = -1;
	private String[] section_headers;
	SessionManager sessionManager;

	/**
	 * The raw map is assigned unchecked. Its values must be lists of Votting, since getItemView
	 * takes each entry as one.
	 */
	public VotingListHistoryAdapter(Context context, LinkedHashMap pastVotingHashMap, String[] past_section_headers) {
		this.context = context;
		this.listPastHashMap = pastVotingHashMap;
		this.section_headers = past_section_headers;
		this.sessionManager = new SessionManager(context);
	}

	@Override
	public Object getItem(int section, int position) {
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
		// Each header must be a map key with a non-null list, or this lookup throws.
		return listPastHashMap.get(section_headers[section]).size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {

		final ViewHolderItem viewHolder;
		if (convertView == null) {
			LayoutInflater layoutinflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(R.layout.row_layout_meetings_list, null, false);

			viewHolder = new ViewHolderItem();
			// Children are looked up once per inflated view and kept in the tag for reuse.
			viewHolder.idMappings(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		viewHolder.setPosition(position);
		// position counts within this section's list, not across sections.
		VotingListMainResponce.Votting dataSet = listPastHashMap.get(section_headers[section]).get(position);
		if (dataSet != null) {
			// hh gives hours 01–12, so a start of 12:30:00 shows as "12:30 PM".
			String formattedTime = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "hh:mm a", Helper.getTrimmedString(dataSet.getVottingStartDatetime()));
			viewHolder.txt_time_event.setText(Helper.getTrimmedString(formattedTime));
			viewHolder.txt_meeting_title.setText(Helper.getTrimmedString(dataSet.getTitle()));
			viewHolder.txt_meeting_topic.setText(Helper.getTrimmedString(dataSet.getAgenda()));
			// Hidden on every bind, so a recycled row never shows the edit action.
			viewHolder.ll_edit.setVisibility(View.GONE);
		}

		// The key is parsed as yyyy-MM-dd HH:mm:ss and shown as weekday, month, day and year. An
		// empty key skips formatting and leaves a recycled row's old date.
		if (!section_headers[section].equals("")) {
			String formattedDate = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, yyyy", section_headers[section]);
			viewHolder.txt_date.setText(formattedDate);
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

		final ViewHolderSectionHeader viewHolderSectionHeader;

		if (convertView == null) {
			LayoutInflater layoutinflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutinflater.inflate(R.layout.section_header_meetings_list, null, false);

			viewHolderSectionHeader = new ViewHolderSectionHeader();
			viewHolderSectionHeader.idMappings(convertView);

			convertView.setTag(viewHolderSectionHeader);
		} else {
			viewHolderSectionHeader = (ViewHolderSectionHeader) convertView.getTag();
		}
		// Uses the same format as the row date; an empty key leaves the previous title.
		if (!section_headers[section].equals("")) {
			String formattedDate = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, yyyy", section_headers[section]);
			viewHolderSectionHeader.txt_title.setText(formattedDate);
		}
		// Hidden on every call; the rows carry the date instead.
		convertView.setVisibility(View.GONE);
		return convertView;
	}

	public static class ViewHolderItem {

		public TextView txt_time_event;
		public ImageView iv_meeting;
		public TextView txt_meeting_topic;
		public TextView txt_meeting_title;
		public TextView txt_date;
		LinearLayout ll_edit;
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void idMappings(View convertView) {

			txt_time_event = (TextView) convertView.findViewById(R.id.txt_time);
			txt_meeting_title = (TextView) convertView.findViewById(R.id.txt_payment_title);
			txt_meeting_topic = (TextView) convertView.findViewById(R.id.txt_payment_notes);
			iv_meeting = (ImageView) convertView.findViewById(R.id.iv_meeting);
			ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			txt_date = (TextView) convertView.findViewById(R.id.txt_Date);
			// Set once at inflate, because every row uses the same icon.
			iv_meeting.setImageResource(R.drawable.icn_menu_voting_selected);
		}
	}

	public static class ViewHolderSectionHeader {

		public TextView txt_title;

		public void idMappings(View convertView) {

			txt_title = (TextView) convertView.findViewById(R.id.txt_title);
		}
	}

}
