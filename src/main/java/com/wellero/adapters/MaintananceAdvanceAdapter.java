/*
 * Lists advance maintenance payments, one row per record. Each row shows when the record was
 * created, a fixed title, the start date as a "Paid at" note, and the paid amount in rupees. Rows
 * are recycled through a view holder stored as the tag. Recycled rows slide in up or down
 * depending on whether the position is past the last animated one.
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

public class MaintananceAdvanceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<MaintenanceDetailMainResponse.AdvanceMaintenance> maintenanceHistoryListFromAPI;

    private int lastPosition = -1;

    public MaintananceAdvanceAdapter(Context context, List<MaintenanceDetailMainResponse.AdvanceMaintenance> maintenanceHistoryListFromAPI) {
        this.context = context;

        this.maintenanceHistoryListFromAPI = maintenanceHistoryListFromAPI;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return maintenanceHistoryListFromAPI != null ? maintenanceHistoryListFromAPI.size() : 0;
    }

    @Override
    public MaintenanceDetailMainResponse.AdvanceMaintenance getItem(int position) {
        return maintenanceHistoryListFromAPI.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder type is MaintananceHistoryAdapter.ViewHolder rather than the ViewHolder
        // nested here. A recycled row's tag is cast back to that same type, so the creation and
        // the cast must name the same class.
        MaintananceHistoryAdapter.ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_layout_payments_list, null, false);
            holder = new MaintananceHistoryAdapter.ViewHolder();
            holder.idMappings(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MaintananceHistoryAdapter.ViewHolder) convertView.getTag();

            // With lastPosition 4, binding row 6 slides up from the bottom and binding row 1
            // slides down from the top. Newly inflated rows skip the animation and leave
            // lastPosition unchanged.
            final Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;
        }

        holder.setPosition(position);

        final MaintenanceDetailMainResponse.AdvanceMaintenance maintenanceHistory = maintenanceHistoryListFromAPI.get(position);

        if (maintenanceHistory != null) {

            // The created value is parsed as a full date-time and the start value as a date only.
            // Their output patterns also differ, and the first one puts a comma before the year.
            String createdDate = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "dd MMM ,yyyy", maintenanceHistory.getCreatedDate());
            String start_date = Helper.convertDateTime("yyyy-MM-dd", "dd MMM yyyy", maintenanceHistory.getStartDate());


            holder.txt_payment_date.setText(Helper.getTrimmedString(createdDate));
            holder.txt_payment_title.setText("Regarding Maintenance");
            holder.txt_payment_notes.setText(Helper.getTrimmedString("Paid at "+start_date));
            // Trimming applies to the whole joined string, so the rupee sign and space stay at the
            // front: an amount of "500" gives "₹ 500".
            holder.txt_amount.setText(Helper.getTrimmedString("₹ " + maintenanceHistory.getPaidMaintenance()));

        }

        return convertView;
    }

    /**
     * Looks up the four payment text views by id and keeps the row's position, which is set on
     * each bind.
     */
    public static class ViewHolder {
        public TextView txt_payment_title, txt_payment_notes;
        public TextView txt_amount, txt_payment_date;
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
            txt_payment_title = (TextView) view.findViewById(R.id.txt_payment_title);
            txt_payment_notes = (TextView) view.findViewById(R.id.txt_payment_notes);
            txt_amount = (TextView) view.findViewById(R.id.txt_amount);
            txt_payment_date = (TextView) view.findViewById(R.id.txt_payment_date);
        }
    }
}
