/*
 * Binds security notice records to rows with a title and a description, and alternates two
 * background drawables by row parity. A recycled row is animated according to whether its position
 * is above or below the last rebound position, which lastPosition holds across all rows. Only the
 * two-argument constructor stores the list that getCount and getView read.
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
import com.wellero.restapi.apimodels.NoticeListMainResponse;
import com.wellero.utils.Helper;

import java.util.List;

/**
 * notices adapter
 */
public class AdapterNotices extends BaseAdapter {

    private final Context context;
    private String[] items;
    private int[] items_images;
    private LayoutInflater mLayoutInflater;

    private List<NoticeListMainResponse.Security_notice_details> noticeList;
    /**
     * Starts at -1, so the first recycled row counts as moving downward. It is written only when a
     * recycled row is rebound.
     */
    private int lastPosition = -1;

    public AdapterNotices(Context mContext) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = mContext;
    }

    public AdapterNotices(Context context, List<NoticeListMainResponse.Security_notice_details> noticeListMainResponseList) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.noticeList = noticeListMainResponseList;
    }

    @Override
    public int getCount() {
        return noticeList.size();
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
        // A new row is inflated and its text views are looked up once; the ViewHolder in the tag
        // spares later lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_notices, parent, false);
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
            // For example, with lastPosition 4, rebinding position 5 runs up_from_bottom and
            // rebinding position 2 runs down_from_top.
            lastPosition = position;
        }

        // The background is set on every bind, not only on inflation, because a recycled view may
        // come from a row of the other parity. Positions 0 and 2 get
        // shadow_with_background_white_1, and positions 1 and 3 get
        // shadow_with_background_white_11.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.shadow_with_background_white_1);
        } else {
            convertView.setBackgroundResource(R.drawable.shadow_with_background_white_11);
        }

        NoticeListMainResponse.Security_notice_details secNoticeObj = noticeList.get(position);
        // A null notice skips the text update, so the row keeps the texts from its previous bind.
        if (secNoticeObj != null) {
            holder.txt_notification.setText(Helper.getTrimmedString(secNoticeObj.getTitle()));
            holder.txt_notice_block.setText(Helper.getTrimmedString(secNoticeObj.getDescription()));
        }

        return convertView;
    }

    class ViewHolder {
        TextView txt_notification;
        TextView txt_notice_block;

        /**
         * id mapping
         */

        public void idMappings(View convertView) {
            txt_notification = (TextView) convertView.findViewById(R.id.txt_notification);
            txt_notice_block = (TextView) convertView.findViewById(R.id.txt_notice_block);
        }

    }
}
