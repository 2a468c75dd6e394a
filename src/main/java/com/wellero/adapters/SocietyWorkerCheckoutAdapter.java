/*
 * Lists checked-out workers with a name and a round profile picture, in the order of the list
 * given to the constructor. Row views are recycled through a holder kept in each view's tag. Each
 * recycled row plays a slide animation whose direction depends on whether the list is moving to
 * higher or lower positions.
 */
package com.wellero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.WorkerCheckoutListResponse;
import com.wellero.utils.Helper;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SocietyWorkerCheckoutAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<WorkerCheckoutListResponse.CheckoutWorker> workerList;
    private int lastPosition = -1;
    private final Context context;
    private ImageLoader imageLoader;
    private String[] items;
    private int[] items_images;

    /**
     * Leaves workerList null, so getCount reports zero rows.
     */
    public SocietyWorkerCheckoutAdapter(Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public SocietyWorkerCheckoutAdapter(Context context, List<WorkerCheckoutListResponse.CheckoutWorker> workerList) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.workerList = workerList;
        this.imageLoader = ImageLoader.getInstance();
    }


    /**
     * Empties the very list passed to the constructor, because the adapter keeps that list object,
     * then redraws the rows.
     */
    public void clear() {
        this.workerList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (workerList == null) ? 0 : workerList.size();
    }

    @Override
    public WorkerCheckoutListResponse.CheckoutWorker getItem(int position) {
        return workerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's index serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.row_layout_checked_in_users_list, parent, false);
            holder = new ViewHolder();
            holder.idMappings(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
            // Only recycled rows animate, so the first screen of rows appears without motion. With
            // lastPosition 5, position 6 slides up from the bottom and position 4 slides down from
            // the top.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            view.startAnimation(animation);
            lastPosition = position;
        }

        holder.setPosition(position);
        WorkerCheckoutListResponse.CheckoutWorker dataSet = workerList.get(position);
        // A null entry leaves the recycled row's previous name and picture in place.
        if (dataSet != null) {

            holder.txt_user_name.setText(Helper.getTrimmedString(dataSet.getFull_name()));
            // A recycled row may still have a load pending. Cancelling it stops an old picture
            // from landing after the placeholder is set.
            if (URLUtil.isValidUrl(dataSet.getImage())) {
                Picasso.get().load(dataSet.getImage())
                        .placeholder(R.drawable.society_1).error(R.drawable.society_1).into(holder.iv_profile_pic);
            } else {
                Picasso.get().cancelRequest(holder.iv_profile_pic);
                holder.iv_profile_pic.setImageResource(R.drawable.society_1);
            }

        }


        return view;
    }


    public class ViewHolder {
        TextView txt_user_name;
        CircularImageView iv_profile_pic;
        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void idMappings(View view) {
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            iv_profile_pic = (CircularImageView) view.findViewById(R.id.iv_profile_pic);
        }
    }

}
