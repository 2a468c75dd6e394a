/*
 * Lists users with their name and a circular profile picture fetched by Universal Image Loader.
 * For a valid image URL, getView hands the holder to loadImageUsingUniversalImageLoader, whose
 * listener writes the bitmap or a fallback drawable into the holder's image view. Otherwise
 * getView cancels any pending load on that view and shows the fallback at once. Recycled rows
 * animate according to lastPosition, and the holder records which position it currently shows.
 */
package com.wellero.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.WelleRo;
import com.wellero.R;
import com.wellero.restapi.apimodels.UserListMainResponse;
import com.wellero.utils.CircleImageView;
import com.wellero.utils.Helper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * it holds all user list details
 */
public class AdapterUsersList extends BaseAdapter {

    private final Context context;
    private String[] items;
    private int[] items_images;
    private LayoutInflater mLayoutInflater;
    private boolean selectMember = false;
    private List<UserListMainResponse.User_listing> userList;
    private int lastPosition = -1;
    /**
     * The shared ImageLoader singleton, obtained only in the three-argument constructor.
     */
    private ImageLoader imageLoader;

    public AdapterUsersList(Context mContext) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = mContext;
    }

    public AdapterUsersList(Context context, List<UserListMainResponse.User_listing> userListMainResponseLists, boolean selectMem) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.userList = userListMainResponseLists;
        imageLoader = ImageLoader.getInstance();
        this.selectMember = selectMem;

    }

    @Override
    public int getCount() {
        return userList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_users_list, parent, false);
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
            // For example, with lastPosition 5, position 6 gives up_from_bottom and position 2
            // gives down_from_top.
            lastPosition = position;
        }

        // The position is recorded on every bind because the same holder moves between positions
        // as views are recycled.
        holder.setPosition(position);

        UserListMainResponse.User_listing userObj = userList.get(position);

        if (!selectMember) {
            holder.iv_right.setVisibility(View.GONE);
        } else {
            holder.iv_right.setVisibility(View.GONE);
        }

        if (userObj != null) {

            holder.txt_user_name.setText(Helper.getTrimmedString(userObj.getFull_name()));

            // loading user profile image
            if (URLUtil.isValidUrl(userObj.getImage())) {
                loadImageUsingUniversalImageLoader(holder, userObj);
            } else {
                // loading drawable if no image found
                imageLoader.cancelDisplayTask(holder.iv_profile_pic);
                holder.iv_profile_pic.setImageResource(R.drawable.society_1);
            }
        }

        return convertView;
    }


    /**
     * load image using universal image loader
     */
    private void loadImageUsingUniversalImageLoader(final ViewHolder holder, UserListMainResponse.User_listing user_listing) {

        // load image using universal image loader
        imageLoader.displayImage(user_listing.getImage(), holder.iv_profile_pic,
                WelleRo.getProductImageDisplayOption(context), new ImageLoadingListener() {

                    // The start and cancel callbacks do nothing; only failure and completion
                    // change the image view taken from the holder.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        // Only a missing file gets the fallback drawable. Other failure causes,
                        // such as network errors, leave the view as the loader and its display
                        // options left it.
                        if (failReason.getCause() instanceof FileNotFoundException) {

                            // loading drawable if no image found
                            holder.iv_profile_pic.setImageResource(R.drawable.society_1);

                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // The bitmap goes to the holder's image view, which is the same view that
                        // was given to displayImage.
                        holder.iv_profile_pic.setImageBitmap(loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }


    /**
     * Holds the row's views together with the position last bound to them.
     */
    public class ViewHolder {
        TextView txt_user_name;
        CircleImageView iv_profile_pic;
        ImageView iv_right;

        private int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * id mapping
         */

        public void idMappings(View convertView) {
            // The arrow view is looked up by the id iv_right_arrow, and the CircleImageView cast
            // requires the layout to declare that class at iv_profile_pic.
            this.txt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);
            this.iv_profile_pic = (CircleImageView) convertView.findViewById(R.id.iv_profile_pic);
            this.iv_right = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
        }
    }

}
