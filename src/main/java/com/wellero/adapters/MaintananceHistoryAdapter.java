/*
 * Feeds a list view with one row per maintenance payment from a history list, using the same row
 * layout as the payments list. The list view asks getCount for the size, then calls getView for
 * each visible position. getView either inflates a new row and caches its text views in a
 * ViewHolder stored as the row's tag, or reuses a recycled row and plays a slide animation chosen
 * by scroll direction. Each row then shows the created date, a fixed title, the start date as the
 * paid date, and the paid amount.
 */
package com.wellero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.MaintenanceDetailMainResponse;
import com.wellero.utils.Helper;

import java.util.List;

public class MaintananceHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<MaintenanceDetailMainResponse.MaintenanceHistory> maintenanceHistoryListFromAPI;
    private LayoutInflater inflater;
    /**
     * Position of the last recycled row that was animated; starting at -1 means the first recycled
     * row always counts as moving down the list.
     */
    private int lastPosition = -1;

    public MaintananceHistoryAdapter(Context context, List<MaintenanceDetailMainResponse.MaintenanceHistory> maintenanceHistoryListFromAPI) {
        this.context = context;
        this.maintenanceHistoryListFromAPI = maintenanceHistoryListFromAPI;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view has no positions to ask getItem or getView
        // about.
        return maintenanceHistoryListFromAPI != null ? maintenanceHistoryListFromAPI.size() : 0;
    }

    @Override
    public MaintenanceDetailMainResponse.MaintenanceHistory getItem(int i) {
        // Throws if the list is null or i is out of range; getCount keeps the list view inside
        // that range.
        return maintenanceHistoryListFromAPI.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, so they are only stable while the list is not
        // reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and mapped; a recycled row is assumed to come from this
        // adapter, so its tag casts to ViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, layout parameters on the row's root element are not applied by the
            // inflater.
            convertView = inflater.inflate(R.layout.row_layout_payments_list, null, false);

            viewHolder = new ViewHolder();
            viewHolder.idMappings(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Animation runs only for recycled rows, which means while scrolling: after row 5 was
            // shown, row 6 slides up from the bottom and row 4 slides down from the top.
            Animation animation = AnimationUtils.loadAnimation(
                    context, (position > lastPosition) ? R.anim.up_from_bottom
                            : R.anim.down_from_top);
            convertView.startAnimation(animation);
            // Updating here is what lets the next recycled row compare against the direction of
            // travel.
            lastPosition = position;
        }
        viewHolder.setPosition(position);

        MaintenanceDetailMainResponse.MaintenanceHistory maintenanceHistory = maintenanceHistoryListFromAPI.get(position);
        if (maintenanceHistory != null) {
            // The created date arrives with a time part that is dropped for display; the start
            // date is parsed as a bare date.
            String createdDate = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "dd MMM ,yyyy", maintenanceHistory.getCreatedDate());
            String paidDate = Helper.convertDateTime("yyyy-MM-dd", "dd MMM yyyy", maintenanceHistory.getStartDate());

            viewHolder.txt_payment_date.setText(Helper.getTrimmedString(createdDate));
            viewHolder.txt_payment_title.setText("Regarding Maintenance");
            viewHolder.txt_payment_notes.setText(Helper.getTrimmedString("Paid at " + paidDate));
            // The paid amount is shown after the rupee sign.
            viewHolder.txt_amount.setText(Helper.getTrimmedString("\u20b9 " + maintenanceHistory.getPaidMaintenance()));

        }

        return convertView;
    }

    public static class ViewHolder {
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

        public void idMappings(View convertView) {
            txt_payment_title = convertView.findViewById(R.id.txt_payment_title);
            txt_payment_notes = convertView.findViewById(R.id.txt_payment_notes);
            txt_amount = convertView.findViewById(R.id.txt_amount);
            txt_payment_date = convertView.findViewById(R.id.txt_payment_date);
        }
    }
}
