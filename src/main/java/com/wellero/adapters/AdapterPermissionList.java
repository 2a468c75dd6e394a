/*
 * Shows permission requests as rows with the request time and the reason, plus the answer for
 * users who are not regular users. Each bind formats the created date through
 * Helper.convertDateTime and builds HTML with coloured labels. It then sets the visibility of the
 * answer line and its divider from Helper.checkIfRegularUserLoggedin and the request's isAllow
 * code. Recycled rows animate up or down by comparing their position with lastPosition, which all
 * rows share.
 */
package com.wellero.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.PermissionModel;
import com.wellero.utils.Helper;

import java.util.List;

/**
 * permission list adapter
 */
public class AdapterPermissionList extends BaseAdapter {

    private final Context context;
    private List<PermissionModel.PermissionListing> permissionList;
    private String[] items;
    private int[] items_images;
    private LayoutInflater mLayoutInflater;
    private int lastPosition = -1;

    public AdapterPermissionList(Context context, List<PermissionModel.PermissionListing> permissionList) {

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.permissionList = permissionList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getView for it.
        return permissionList != null ? permissionList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the record itself; a position out of range throws, as List.get does.
        return permissionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder built from the new view does all the lookups once.
            convertView = mLayoutInflater.inflate(R.layout.row_permission_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            // animation
            // If the position of the view is greater than the last visited, "up from bottom" animation will run for item
            // otherwise "down from top" animation will be used.
            convertView.startAnimation(position > lastPosition ? AnimationUtils.loadAnimation(context, R.anim.up_from_bottom)
                    : AnimationUtils.loadAnimation(context, R.anim.down_from_top));
            // For example, with lastPosition 2, position 3 gives up_from_bottom, and position 0
            // then gives down_from_top.
            lastPosition = position;
        }

        PermissionModel.PermissionListing items = permissionList.get(position);

        // The created date is rewritten from the server pattern to a 12-hour one.
        String checkinTime = "<font color=#02AFDA><b>Permission Asked Time :</b></font> " +
                "<font color=#979797>" + Helper.getTrimmedString(Helper.convertDateTime("yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm aa", items.getCreatedDate())) + "</font>";

        // The label and the value use the same grey colour, and the description passes through
        // Helper.getTrimmedString before it is inserted.
        String reason = "<font color=#979797><b>Reason :</b></font> " +
                "<font color=#979797>" + Helper.getTrimmedString(items.getDescription()) + "</font>";

        holder.txt_checkin_time.setText(Html.fromHtml(checkinTime));
        holder.txt_reason.setText(Html.fromHtml(reason));

        // Visibility is set in both branches on every bind, because a previous record may have
        // hidden or shown this recycled row's views.
        if (Helper.checkIfRegularUserLoggedin())
        {
            holder.txt_reason_reply.setVisibility(View.GONE);
            holder.view_ans.setVisibility(View.GONE);
        }
        else
        {
            holder.txt_reason_reply.setVisibility(View.VISIBLE);
            holder.view_ans.setVisibility(View.VISIBLE);

            // "1" = allowed, "2" = denied
            if (items.getIsAllow().equalsIgnoreCase("1"))
            {
                // Html.fromHtml with a mode flag exists only from API 24 (N); older releases have
                // just the one-argument form, so the same markup is built twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    holder.txt_reason_reply.setText(Html.fromHtml("<font color=#979797><b>Answer :</b></font> " +
                            "<font color=#979797>" + "Allowed" + "</font>", Html.FROM_HTML_MODE_LEGACY));
                }
                else
                    holder.txt_reason_reply.setText(Html.fromHtml("<font color=#979797><b>Answer :</b></font> " +
                            "<font color=#979797>" + "Allowed" + "</font>"));
            }
            else if (items.getIsAllow().equalsIgnoreCase("2"))
            {
                // The denied answer goes through the same API 24 split as the allowed one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    holder.txt_reason_reply.setText(Html.fromHtml("<font color=#979797><b>Answer :</b></font> " +
                            "<font color=#979797>" + "Denied" + "</font>", Html.FROM_HTML_MODE_LEGACY));
                }
                else
                    holder.txt_reason_reply.setText(Html.fromHtml("<font color=#979797><b>Answer :</b></font> " +
                            "<font color=#979797>" + "Denied" + "</font>"));
            }
            else
            {
                // Any code other than "1" or "2" hides only the answer text; view_ans stays
                // visible as set above.
                holder.txt_reason_reply.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * All six views are looked up once in the constructor. view_ans is a plain View, so this
     * adapter only changes its visibility.
     */
    class ViewHolder {
        private TextView txt_visitor;
        private TextView txt_checkin_time;
        private TextView txt_checkout_time;
        private TextView txt_reason;
        private TextView txt_reason_reply;
        public View view_ans;

        public ViewHolder(View convertView) {
            this.txt_visitor = (TextView) convertView.findViewById(R.id.txt_visitor);
            this.txt_checkin_time = (TextView) convertView.findViewById(R.id.txt_checkin_time);
            this.txt_checkout_time = (TextView) convertView.findViewById(R.id.txt_checkout_time);
            this.txt_reason = (TextView) convertView.findViewById(R.id.txt_reason);
            txt_reason_reply = (TextView) convertView.findViewById(R.id.txt_reason_reply);
            this.view_ans=convertView.findViewById(R.id.view_ans);
        }

    }
}
