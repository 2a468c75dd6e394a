/*
 * Binds a list of update records to rows that show a title and a description, each passed through
 * Helper.getTrimmedString. A recycled row is animated when it is rebound, and the direction comes
 * from comparing its position with the last rebound position, which the adapter keeps as state
 * shared by all rows. Only the two-argument constructor stores the list that getCount and getView
 * read.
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
import com.wellero.restapi.apimodels.UpdatesListMainResponse;
import com.wellero.utils.Helper;

import java.util.List;

/**
 * latest updates adapter
 */
public class AdapterLatestUpdates extends BaseAdapter {

    private Context context;
    private List<UpdatesListMainResponse.Updates_details> listUpdates;

    private String[] items;
    private int[] items_images;
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the most recently rebound recycled row. It starts at -1, so the first recycled row
     * always gets the upward animation.
     */
    private int lastPosition = -1;

    public AdapterLatestUpdates(Context mContext) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = mContext;
    }

    public AdapterLatestUpdates(Context context, List<UpdatesListMainResponse.Updates_details> listUpdates) {
        // With a null context the constructor returns before storing anything, so the inflater and
        // the list both stay null.
        if (context == null)
            return;

        this.context = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listUpdates = listUpdates;
    }

    @Override
    public int getCount() {
        return listUpdates.size();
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
        // Fresh rows are inflated and mapped only once. Only the else branch, which handles
        // recycled rows, runs the animation and updates lastPosition.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_latest_updates, parent, false);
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
            // Scrolling down from position 6 to 7 picks up_from_bottom. Going back to 3 then picks
            // down_from_top, because 3 is not greater than 7.
            lastPosition = position;
        }

        UpdatesListMainResponse.Updates_details items = listUpdates.get(position);

        // When the record is null, the text update is skipped and the recycled row keeps whatever
        // it showed before.
        if (items != null) {
            holder.txt_title.setText(Helper.getTrimmedString(items.getTitle()));
            holder.txt_updates.setText(Helper.getTrimmedString(items.getDescription()));
        }

        return convertView;
    }

    class ViewHolder {
        TextView txt_title;
        TextView txt_updates;

        /**
         * id mapping
         */
        public void idMappings(View convertView) {
            this.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            this.txt_updates = (TextView) convertView.findViewById(R.id.txt_updates);
        }

    }

}
