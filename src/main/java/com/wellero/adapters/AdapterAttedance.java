/*
 * Feeds a list view one row per user, showing the trimmed full name and a circular profile
 * picture, and lets a search query narrow the rows by flat number. The constructor keeps the
 * passed list as the live list and copies its contents into a second list, so filter can clear the
 * live list and refill it from that copy. getView reuses row views through a holder kept in the
 * view's tag. It animates recycled rows by scroll direction and hands valid image URLs to the
 * shared Universal Image Loader.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterAttedance extends BaseAdapter {

    /**
     * Position last bound into a recycled row; it starts at -1, so the first recycled row always
     * slides up from the bottom.
     */
    private int lastPosition = -1;
    private LayoutInflater mLayoutInflater;
    /**
     * Live list read by getCount and getView; it is the caller's own list object, so filter
     * clearing it also changes the caller's list.
     */
    private List<UserListMainResponse.User_listing> userList;
    private final Context context;
    private ImageLoader imageLoader;
    /**
     * Snapshot of the users taken at construction; filter rebuilds userList from it and never
     * modifies it.
     */
    private List<UserListMainResponse.User_listing> searchList;

    public AdapterAttedance(Context context, List<UserListMainResponse.User_listing> users) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.userList = users;
        imageLoader = ImageLoader.getInstance();
        searchList = new ArrayList<>();
        searchList.addAll(users);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so a click handler has to read the user from its own
        // list instead of through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means a fresh row: inflate it and cache its child views in a holder
        // on the tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_users_list, parent, false);
            holder = new ViewHolder();
            holder.idMappings(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // Only recycled rows animate; scrolling down binds a higher position than the last
            // one, e.g. 5 after 4 picks up_from_bottom, while 3 after 4 picks down_from_top.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;
        }
        holder.setPosition(position);

        final UserListMainResponse.User_listing user = userList.get(position);
        // The arrow is hidden on every bind, because a recycled view may come from any row.
        holder.iv_right.setVisibility(View.GONE);

        // A null entry leaves the recycled row's earlier name and picture in place.
        if (user != null) {
            holder.txt_user_name.setText(Helper.getTrimmedString(user.getFull_name()));
            // Strings that are not valid URLs cancel the row's earlier load and show the
            // `society_1` drawable directly.
            if (URLUtil.isValidUrl(user.getImage())) {
                loadImageUsingUniversalImageLoader(holder, user);
            } else {
                imageLoader.cancelDisplayTask(holder.iv_profile_pic);
                holder.iv_profile_pic.setImageResource(R.drawable.society_1);
            }
        }
        return convertView;
    }


    public void filter(String text, LinearLayout ll_empty_view) {
        // Lowercased with the default locale, and each flat number is lowercased the same way, so
        // the match ignores case.
        text = text.toLowerCase(Locale.getDefault());
        // Clears before refilling, so each query starts from the full snapshot rather than from
        // the previous result.
        userList.clear();
        // An empty query restores every user from the snapshot.
        if (text.length() == 0) {
            userList.addAll(searchList);
        }
        else {
            for (UserListMainResponse.User_listing mainItem : searchList) {
                // Substring test on the flat number only; the query "10" keeps flats 101 and 210.
                if (mainItem.getFlat_number().toLowerCase(Locale.getDefault()).contains(text)) {

                    userList.add(mainItem);

                    if (mainItem != null) {
                        ll_empty_view.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty_view.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Makes the list view call getCount again and rebind its visible rows.
        notifyDataSetChanged();
    }


    /**
     * Loads the row's image URL with the app's shared display options; on completion the bitmap is
     * set on the holder's picture, and only a failure caused by FileNotFoundException swaps in the
     * society_1 drawable, so other failure causes leave the view as the loader left it.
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


    /**
     * Holds a row's child views, looked up once in idMappings and reused each time the row is
     * rebound.
     */
    public class ViewHolder {
        TextView txt_user_name;
        CircleImageView iv_profile_pic;
        /**
         * Adapter position most recently bound to this row, set on every getView.
         */
        private int position;
        ImageView iv_right;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void idMappings(View view) {
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            iv_profile_pic = (CircleImageView) view.findViewById(R.id.iv_profile_pic);
            iv_right = (ImageView) view.findViewById(R.id.iv_right_arrow);
        }

    }
}
