/*
 * Shows checked-in society workers as list rows with a trimmed full name and a circular photo.
 * Each row is inflated once and its views are cached on a holder in the view's tag. Recycled rows
 * slide in by scroll direction, tracked through lastPosition. Photos go straight to the shared
 * image loader with the app's display options. The private listener-based method takes user
 * records, not worker records.
 */
package com.wellero.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellero.WelleRo;
import com.wellero.R;
import com.wellero.restapi.apimodels.SocietyWorkerListMainResponse;
import com.wellero.restapi.apimodels.UserListMainResponse;
import com.wellero.utils.Helper;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileNotFoundException;
import java.util.List;

public class AdapterCheckedInSocietyWorkersList extends BaseAdapter {

    /**
     * Position last bound into a recycled row; it starts at -1, so the first recycled row slides
     * up from the bottom.
     */
    private int lastPosition = -1;
    private LayoutInflater mLayoutInflater;
    private List<SocietyWorkerListMainResponse.Society_worker> societyWorkerList;
    private final Context context;
    private ImageLoader imageLoader;

    /**
     * Leaves the list and the image loader null; getCount then reports 0, so the list view asks
     * for no rows.
     */
    public AdapterCheckedInSocietyWorkersList(Context context) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public AdapterCheckedInSocietyWorkersList(Context context, List<SocietyWorkerListMainResponse.Society_worker> workerList) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.societyWorkerList = workerList;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return societyWorkerList != null ? societyWorkerList.size() : 0;
    }

    @Override
    public SocietyWorkerListMainResponse.Society_worker getItem(int i) {
        // Returns the worker record itself, so a click handler can call getItem(position).
        return societyWorkerList.get(i);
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
            convertView = mLayoutInflater.inflate(R.layout.row_layout_checked_in_users_list, parent, false);
            holder = new ViewHolder();
            holder.idMappings(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A higher position than the last one bound, e.g. 7 after 6, slides up from the
            // bottom; a lower one slides down from the top.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;

        }

        int num = position % 2;
        holder.setPosition(position);
        final SocietyWorkerListMainResponse.Society_worker society_worker = societyWorkerList.get(position);

        // A null entry leaves the recycled row's earlier name and photo in place.
        if (society_worker != null) {
            holder.txt_user_name.setText(Helper.getTrimmedString(society_worker.getFull_name()));
            // Every image string goes to the loader with no URL check, so handling of empty or
            // malformed values is left to the loader and its display options.
            imageLoader.displayImage(society_worker.getImage(), holder.iv_profile_pic, WelleRo.getProductImageDisplayOption(context));
        }
        return convertView;
    }

    /**
     * Holds a row's name and photo views, looked up once in idMappings, plus the position most
     * recently bound.
     */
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


    /**
     * Loads the user's image into the holder's photo with the shared options; the bitmap is set on
     * completion, and only a FileNotFoundException cause swaps in the society_1 drawable.
     */
    private void loadImageUsingUniversalImageLoader(final ViewHolder holder, UserListMainResponse.User_listing user_listing) {
        imageLoader.displayImage(user_listing.getImage(), holder.iv_profile_pic, WelleRo.getProductImageDisplayOption(context), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                if (failReason.getCause() instanceof FileNotFoundException) {
                    holder.iv_profile_pic.setImageResource(R.drawable.society_1);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.iv_profile_pic.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


}
