/*
 * Binds contact entries to list rows showing name, designation, landline, mobile and email, each
 * trimmed through Helper. The landline view is hidden when the contact number is exactly an empty
 * string. Rows are inflated once and their views cached in a holder on the tag. Recycled rows
 * slide in by scroll direction, like the other adapters.
 */
package com.wellero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.ContactListDetail;
import com.wellero.utils.Helper;

import java.util.List;

public class AdapterContacts extends BaseAdapter {

    private String[] items;
    private int[] items_images;
    private int lastPosition = -1;
    private LayoutInflater mLayoutInflater;
    private List<ContactListDetail.ContactDetail> contactDetailList;
    private final Context context;

    /**
     * Keeps the caller's list itself; a null list shows no rows.
     */
    public AdapterContacts(Context context, List<ContactListDetail.ContactDetail> contactDetailList) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contactDetailList = contactDetailList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return contactDetailList != null ? contactDetailList.size() : 0;
    }

    @Override
    public ContactListDetail.ContactDetail getItem(int i) {
        // Returns the contact record itself, so a click handler can call getItem(position).
        return contactDetailList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views are cached in a holder on the tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_contact_us, parent, false);
            holder = new ViewHolder();
            holder.idMappings(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A higher position than the last one bound slides up from the bottom, and a lower one
            // slides down from the top.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;
        }

        ContactListDetail.ContactDetail contactDetails = contactDetailList.get(position);

        // A null entry leaves the recycled row's earlier text in place.
        if (contactDetails != null) {

            holder.txt_contact_name.setText(Helper.getTrimmedString(contactDetails.getName()));
            holder.txt_designation.setText(Helper.getTrimmedString(contactDetails.getDesignation()));
            // Visibility is set in both branches because a recycled row may carry the other state;
            // only an exactly empty string hides the view, so a number made only of spaces stays
            // visible even though its trimmed text is blank.
            if (contactDetails.getContactNo().equalsIgnoreCase("")) {
                holder.txt_landline_number.setVisibility(View.GONE);
            } else {
                holder.txt_landline_number.setVisibility(View.VISIBLE);
            }
            // The text is set even when the view is hidden, so showing it later needs no rebind.
            holder.txt_landline_number.setText(Helper.getTrimmedString(contactDetails.getContactNo()));
            holder.txt_mobile_number.setText(Helper.getTrimmedString(contactDetails.getMobileNo()));
            holder.txt_email_address.setText(Helper.getTrimmedString(contactDetails.getEmail()));
        }
        return convertView;
    }


    /**
     * Caches the row's text views and call layout, found once in idMappings when the row is
     * inflated.
     */
    class ViewHolder {
        TextView txt_contact_name, txt_designation, txt_landline_number, txt_mobile_number, txt_email_address;
        private LinearLayout ll_landline_call;


        public void idMappings(View convertView) {
            ll_landline_call = (LinearLayout) convertView.findViewById(R.id.ll_call);
            txt_contact_name = (TextView) convertView.findViewById(R.id.txt_name);
            txt_designation = (TextView) convertView.findViewById(R.id.txt_designation);
            txt_landline_number = (TextView) convertView.findViewById(R.id.txt_number);
            txt_mobile_number = (TextView) convertView.findViewById(R.id.txt_number_1);
            txt_email_address = (TextView) convertView.findViewById(R.id.txt_mail);
        }
    }
}
