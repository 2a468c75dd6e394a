/*
 * Presents notification records as rows that show a message and a date text. getItem returns the
 * record at a position. getView inflates a row once, caches its two text views in a ViewHolder
 * built from the view, and reuses that holder afterwards. Recycled rows animate in a direction set
 * by comparing their position with the last rebound one, which is tracked across all rows.
 */
package com.wellero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.NotificationListMainResponse;
import com.wellero.utils.Helper;

import java.util.List;

/**
 * it holds list of notifications
 */

public class AdapterNotifications extends BaseAdapter {


    private final Context context;
    private LayoutInflater mLayoutInflater;
    private List<NotificationListMainResponse.Notification> notificationListFromAPI;
    /**
     * Holds -1 until a recycled row is rebound, so the first one always animates upward.
     */
    private int lastPosition = -1;

    public AdapterNotifications(Context context, List<NotificationListMainResponse.Notification> notifications) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.notificationListFromAPI = notifications;

    }

    @Override
    public int getCount() {
        return notificationListFromAPI.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException, as List.get does.
        return notificationListFromAPI.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.row_layout_notifications, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

            // animation
            // If the position of the view is greater than the last visited, "up from bottom" animation will run for item
            // otherwise "down from top" animation will be used.
            view.startAnimation(i > lastPosition ? AnimationUtils.loadAnimation(context, R.anim.up_from_bottom)
                    : AnimationUtils.loadAnimation(context, R.anim.down_from_top));
            // For example, rebinding 10 after 9 gives up_from_bottom, and rebinding 8 after 10
            // gives down_from_top.
            lastPosition = i;
        }

        NotificationListMainResponse.Notification items = notificationListFromAPI.get(i);

        if (items != null) {
            holder.txt_notification.setText(Helper.getTrimmedString(items.getMessage()));
            // The date value goes straight through Helper.getTrimmedString with no date parsing
            // here, unlike the permission list.
            holder.txt_time_ago.setText(Helper.getTrimmedString(items.getDate()));
        }

        return view;
    }

    /**
     * The class is static, so it holds no reference to the adapter; its constructor does all the
     * view lookups.
     */
    public static class ViewHolder {
        private TextView txt_notification;
        private TextView txt_time_ago;

        public ViewHolder(View view) {

            this.txt_notification = (TextView) view.findViewById(R.id.txt_notification);
            this.txt_time_ago = (TextView) view.findViewById(R.id.txt_time_ago);
        }

    }
}
