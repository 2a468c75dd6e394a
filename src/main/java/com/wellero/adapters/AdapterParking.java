/*
 * Binds parking slot records to rows built from HTML snippets. Each row shows the slot label and,
 * when the slot has members, the first member's flat number, name and contact number. Text is
 * coloured through font tags that Html.fromHtml parses. Recycled rows animate based on the last
 * rebound position, and only the two-argument constructor sets the slot list.
 */
package com.wellero.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.SlotListMainResponse;
import com.wellero.utils.Helper;

import java.util.List;

/**
 * parking adapter
 */
public class AdapterParking extends BaseAdapter {

    private final Context context;
    private List<SlotListMainResponse.Slot_listing> slot_list;
    private String[] items;
    private int[] items_images;
    private LayoutInflater mLayoutInflater;
    /**
     * Position of the last recycled row that was rebound; it is -1 before the first one.
     */
    private int lastPosition = -1;

    public AdapterParking(Context mContext) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = mContext;
    }

    public AdapterParking(Context context, List<SlotListMainResponse.Slot_listing> slotListMainResponseLists) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.slot_list = slotListMainResponseLists;
    }

    @Override
    public int getCount() {
        return slot_list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and id lookups happen once for each new row view, and the ViewHolder in the
        // tag carries them to later binds.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_parking, parent, false);
            holder = new ViewHolder();
            holder.idMappings(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // animation
            // If the position of the view is greater than the last visited, "up from bottom" animation will run for item
            // otherwise "down from top" animation will be used.
            convertView.startAnimation(position > lastPosition ? AnimationUtils.loadAnimation(context, R.anim.up_from_bottom)
                    : AnimationUtils.loadAnimation(context, R.anim.down_from_top));
            // For instance, with lastPosition 3, position 4 picks up_from_bottom and position 1
            // picks down_from_top.
            lastPosition = position;
        }

        SlotListMainResponse.Slot_listing slotListing = slot_list.get(position);
        // A null slot record skips all four fields, so a recycled row keeps the texts of the
        // record it last showed.
        if (slotListing != null) {

            String slotText = Helper.getTrimmedString(slotListing.getSlot());
            // The label is grey and the value green. Because the value sits inside the markup,
            // fromHtml also parses any tags it contains.
            holder.txt_slot_value.setText(Html.fromHtml("<font color=#979797>Parking Slot :</font>" + "<font color=#99CA4C> " + slotText + "</font>"));

            // Only the first member of a slot is shown. When the member list is null or empty,
            // the flat, name and contact fields are cleared.
            if (slotListing.getMember_detail() != null && !slotListing.getMember_detail().isEmpty()) {
                // Member fields are concatenated directly, so a null field appears as the text
                // "null".
                holder.txt_block.setText(Html.fromHtml("<font color=#02AFDA>Flat no : </font>" + "<font color=#979797>" + slotListing.getMember_detail().get(0).getFlat_number() + "</font>"));
                holder.txt_name.setText(Html.fromHtml("<font color=#02AFDA>Name : </font>" + "<font color=#979797>" + slotListing.getMember_detail().get(0).getFull_name() + "</font>"));
                holder.txt_contact.setText(Html.fromHtml("<font color=#02AFDA>Contact no :</font>" + "<font color=#979797> " + slotListing.getMember_detail().get(0).getContact_no() + "</font>"));
            } else {
                // The fields must be cleared here because the row view may be recycled from a slot
                // that had a member.
                holder.txt_block.setText("");
                holder.txt_name.setText("");
                holder.txt_contact.setText("");
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView txt_block;
        TextView txt_name;
        TextView txt_contact;
        TextView txt_slot_value;

        /**
         * id mapping
         */

        public void idMappings(View convertView) {
            this.txt_block = (TextView) convertView.findViewById(R.id.txt_block);
            this.txt_contact = (TextView) convertView.findViewById(R.id.txt_contact);
            this.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            this.txt_slot_value = (TextView) convertView.findViewById(R.id.txt_slot_value);

        }

    }
}
