/*
 * Fills a pinned-header payments list whose sections each hold a mixed list of due and extra
 * maintenance entries. The base adapter asks getSectionCount and getCountForSection for the shape,
 * then calls getItemView and getSectionHeaderView, each recycling rows through a holder stored in
 * the view tag. getItemView looks at each entry's runtime type and fills the shared row layout
 * differently for due and extra maintenance. Headers show the section key text as-is.
 */
package com.wellero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.MaintenanceDetailMainResponse.DueMaintenance;
import com.wellero.restapi.apimodels.MaintenanceDetailMainResponse.ExtraMaintenance;
import com.wellero.utils.Helper;
import com.wellero.utils.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.LinkedHashMap;
import java.util.List;

public class PaymentsSectionedAdapter extends SectionedBaseAdapter {
    Context context;
    /**
     * Values are untyped lists so one section can mix DueMaintenance and ExtraMaintenance entries.
     */
    private LinkedHashMap<String, List<?>> dueMaintananceHashMap = new LinkedHashMap<>();
    /**
     * Sets the order of sections; each entry must be a key of the map.
     */
    private List<String> section_headers;
    private int lastPosition = -1;

    public PaymentsSectionedAdapter(Context context, LinkedHashMap<String, List<?>> dueMaintananceHashMap, List<String> section_headers) {
        this.context = context;
        this.dueMaintananceHashMap = dueMaintananceHashMap;
        this.section_headers = section_headers;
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
        // A null header list gives no sections, so no other method is asked for data.
        return section_headers != null ? section_headers.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        // Throws a NullPointerException if the header is not a key in the map.
        return dueMaintananceHashMap.get(section_headers.get(section)).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolderItem item;

        // New rows are inflated and mapped once; recycled rows bring their ViewHolderItem in the
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_layout_payments_list, null, false);

            item = new ViewHolderItem();

            item.idMappings(convertView);
            convertView.setTag(item);
        } else {
            item = (ViewHolderItem) convertView.getTag();
        }

        item.setPosition(position);


        // The entry's type decides the row text; an entry of any other type sets nothing, so a
        // recycled row keeps its earlier text.
        Object object = dueMaintananceHashMap.get(section_headers.get(section)).get(position);
        if (object instanceof DueMaintenance) {
            DueMaintenance dueMaintenance = (DueMaintenance) object;

            if (dueMaintenance != null) {
                // The created date loses its time part; the due date is parsed as a bare date.
                String createdDate = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "dd MMM ,yyyy", dueMaintenance.getCreatedDate());
                String dueDate = Helper.convertDateTime("yyyy-MM-dd", "dd MMM yyyy", dueMaintenance.getDueDate());

                item.txt_payment_date.setText(Helper.getTrimmedString(createdDate));
                item.txt_payment_title.setText("Regarding Maintenance");
                // Unlike the other texts, this string is not passed through getTrimmedString.
                item.txt_payment_notes.setText("Pay before " + dueDate);
                // Due rows show the total maintenance after the rupee sign.
                item.txt_amount.setText(Helper.getTrimmedString("\u20b9 " + dueMaintenance.getTotalMaintenance()));
            }

        } else if (object instanceof ExtraMaintenance) {
            ExtraMaintenance extraMaintenance = (ExtraMaintenance) object;

            if (extraMaintenance != null) {
                String createdDate = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "dd MMM ,yyyy", extraMaintenance.getCreatedDate());

                item.txt_payment_date.setText(Helper.getTrimmedString(createdDate));
                // Extra rows use the maintenance type as the note and the owner's share as the
                // amount, in place of a due date and a total.
                item.txt_payment_title.setText("Extra Maintenance");
                item.txt_payment_notes.setText(Helper.getTrimmedString(extraMaintenance.getMaintenanceType()));
                item.txt_amount.setText(Helper.getTrimmedString("\u20b9 " + extraMaintenance.getOwner_maintenance()));
            }

        }

        return convertView;
    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolderSectionHeader header;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.section_header_payment_list, null, false);

            header = new ViewHolderSectionHeader();
            header.idMappings(convertView);
            convertView.setTag(header);
        } else {
            header = (ViewHolderSectionHeader) convertView.getTag();
        }

        // An empty key leaves the title as it was; other keys are shown trimmed, with no date
        // conversion.
        if (!section_headers.get(section).equals("")) {
            header.txt_title.setText(Helper.getTrimmedString(section_headers.get(section)));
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
        /**
         * rel_yes_layout and view_side are not assigned by idMappings and stay null.
         */
        public TextView txt_payment_title, txt_payment_notes, txt_payment_date, txt_amount;
        public RelativeLayout rel_yes_layout;
        public View view_side;
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Only these four text views are looked up in the row layout.
         */
        public void idMappings(View convertView) {
            txt_payment_title = convertView.findViewById(R.id.txt_payment_title);
            txt_payment_notes = convertView.findViewById(R.id.txt_payment_notes);
            txt_amount = convertView.findViewById(R.id.txt_amount);
            txt_payment_date = convertView.findViewById(R.id.txt_payment_date);
        }
    }
}
