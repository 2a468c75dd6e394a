/*
 * Lists checked-in visitors as rows with a trimmed name and a circular photo. Valid image URLs
 * load through Picasso, with society_1 as both placeholder and error image. Any other string
 * cancels the view's pending Picasso request and shows society_1 directly. clear empties the
 * backing list in place and refreshes the view. The adapter also keeps a Universal Image Loader
 * instance and a listener-based loading method for user records.
 */
package com.wellero.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellero.WelleRo;
import com.wellero.R;
import com.wellero.restapi.apimodels.CheckInListMainResponse;
import com.wellero.restapi.apimodels.UserListMainResponse;
import com.wellero.utils.Helper;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.util.List;

public class AdapterCheckedInUsersList extends BaseAdapter {

    private String[] items;
    private int[] items_images;
    private int lastPosition = -1;
    private LayoutInflater mLayoutInflater;
    private List<CheckInListMainResponse.Check_in_list> checkInVisitorList;
    private final Context context;
    private ImageLoader imageLoader;

    /**
     * Leaves the list and the image loader null; getCount then reports 0, so the list view asks
     * for no rows.
     */
    public AdapterCheckedInUsersList(Context context) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public AdapterCheckedInUsersList(Context context, List<CheckInListMainResponse.Check_in_list> checkInVisitorList) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Keeps the caller's list itself, so clear and later changes act on that same list.
        this.checkInVisitorList = checkInVisitorList;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Needs a list from the two-argument constructor; it empties the caller's list too, then makes
     * the list view redraw with zero rows.
     */
    public void clear() {
        checkInVisitorList.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return checkInVisitorList != null ? checkInVisitorList.size() : 0;
    }

    @Override
    public CheckInListMainResponse.Check_in_list getItem(int i) {
        return checkInVisitorList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A fresh row is inflated and its child views are cached in a holder on the tag;
            // recycled rows reuse that holder.
            convertView = mLayoutInflater.inflate(R.layout.row_layout_checked_in_users_list, parent, false);
            holder = new ViewHolder();
            holder.idMappings(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A higher position than the last one bound slides up from the bottom, and a lower one
            // slides down from the top; only recycled rows animate.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;
        }

        holder.setPosition(position);
        CheckInListMainResponse.Check_in_list check_in_list = checkInVisitorList.get(position);

        // A null entry leaves the recycled row's earlier name and photo in place.
        if (check_in_list != null) {
            holder.txt_user_name.setText(Helper.getTrimmedString(check_in_list.getName()));
            if (URLUtil.isValidUrl(check_in_list.getImage())) {
                // Picasso ties the request to the target view, so binding a recycled row replaces
                // that view's earlier request.
                Picasso.get().load(check_in_list.getImage()).placeholder(R.drawable.society_1)
                        .error(R.drawable.society_1)
                        .into(holder.iv_profile_pic);
            } else {
                // Cancelling stops a slower request started for this view's previous row from
                // later overwriting the drawable set here.
                Picasso.get().cancelRequest(holder.iv_profile_pic);
                holder.iv_profile_pic.setImageResource(R.drawable.society_1);
            }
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
     * Loads the user's image with the shared options; the bitmap is set on completion, and only a
     * FileNotFoundException cause swaps in the society_1 drawable.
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
