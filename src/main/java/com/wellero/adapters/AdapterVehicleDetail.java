/*
 * Binds a list of vehicle records to list rows that show each vehicle's type label, number and
 * photo. getView inflates or recycles a row, caches its views in a ViewHolder tag, plays a slide
 * animation on recycled rows, and fills the row from the record at that position. Photos load
 * through Picasso and fall back to a bundled drawable. Tapping a photo opens it full screen in a
 * fragment on the hosting activity. A private helper can load the same image view through
 * Universal Image Loader instead.
 */
package com.wellero.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.WelleRo;
import com.wellero.R;
import com.wellero.restapi.apimodels.VehicleDetailMainResponse;
import com.wellero.utils.Helper;
import com.dmallcott.dismissibleimageview.FullScreenImageFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.util.List;

public class AdapterVehicleDetail extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context context;

    private List<VehicleDetailMainResponse.VehicleDetail> vehicleDetailList;
    private static final String FRAGMENT_TAG = "FS_TAG";

    /**
     * Position of the last recycled row that was animated. It starts at -1, so the first recycled
     * row, at any position of 0 or more, slides up from the bottom.
     */
    private int lastPosition = -1;
    private ImageLoader imageLoader;

    /**
     * Leaves the list null, so getCount reports 0 and no rows are shown.
     */
    public AdapterVehicleDetail(Context context) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        imageLoader = ImageLoader.getInstance();

    }

    public AdapterVehicleDetail(Context context, List<VehicleDetailMainResponse.VehicleDetail> vehicleDetailList) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.vehicleDetailList = vehicleDetailList;
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still index the list directly.
        return vehicleDetailList != null ? vehicleDetailList.size() : 0;

    }

    @Override
    public VehicleDetailMainResponse.VehicleDetail getItem(int position) {
        return vehicleDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row has its views looked up once and stored as the tag. A recycled row gets that
        // same holder back from its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_vehicles, parent, false);
            holder = new ViewHolder();
            holder.idMappings(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            // Only recycled rows animate. With lastPosition 3, binding position 5 slides up from
            // the bottom and binding position 2 slides down from the top. Freshly inflated rows
            // neither animate nor update lastPosition.
            final Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;
        }

        final VehicleDetailMainResponse.VehicleDetail vehicleDetail = vehicleDetailList.get(position);

        if (vehicleDetail != null) {

            // After trimming and ignoring case, type "1" shows "4 Wheeler" and "0" shows "2
            // Wheeler". Any other value sets no text, so a recycled row keeps the label it showed
            // before.
            if (Helper.getTrimmedString(vehicleDetail.getVehiclesType()).equalsIgnoreCase("1")) {
                holder.txt_vehicle_type.setText("4 Wheeler");
            } else if (Helper.getTrimmedString(vehicleDetail.getVehiclesType()).equalsIgnoreCase("0")) {
                holder.txt_vehicle_type.setText("2 Wheeler");
            }
            holder.txt_vehicle_number.setText(Helper.getTrimmedString(vehicleDetail.getVehicles()));


            // Picasso loads only strings that URLUtil accepts as URLs, and shows the bundled
            // drawable while loading and on error.
            if (URLUtil.isValidUrl(vehicleDetail.getVehicle_image())) {
                Picasso.get().load(vehicleDetail.getVehicle_image()).placeholder(R.drawable.society_1)
                        .error(R.drawable.society_1)
                        .into(holder.iv_parking);
            } else {
                // Cancelling first stops a load started for an earlier row that reused this
                // ImageView from overwriting the default drawable set next.
                Picasso.get().cancelRequest(holder.iv_parking);
                holder.iv_parking.setImageResource(R.drawable.society_1);
            }
        }


        // The listener is replaced on every bind so that it captures this row's record. The cast
        // means the adapter must be built with a FragmentActivity context, or a tap throws
        // ClassCastException.
        holder.iv_parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vehicleDetail == null) return;
                FullScreenImageFragment
                        .newInstance(vehicleDetail.getVehicle_image())
                        .show(((FragmentActivity) context).getSupportFragmentManager(), FRAGMENT_TAG);
            }
        });
        return convertView;
    }

    /**
     * Keeps the three views found by idMappings so that recycled rows skip repeated findViewById
     * calls.
     */
    class ViewHolder {
        TextView txt_vehicle_number, txt_vehicle_type;
        ImageView iv_parking;

        public void idMappings(View convertView) {
            txt_vehicle_number = (TextView) convertView.findViewById(R.id.txt_vehicle_number);
            txt_vehicle_type = (TextView) convertView.findViewById(R.id.txt_vehicle_type);
            iv_parking = (ImageView) convertView.findViewById(R.id.iv_parking);
        }
    }

    /**
     * Displays the vehicle photo with the display options returned by
     * WelleRo.getProductImageDisplayOption.
     */
    private void loadImageUsingUniversalImageLoader(final ViewHolder holder, VehicleDetailMainResponse.VehicleDetail vehicle_detail) {
        imageLoader.displayImage(vehicle_detail.getVehicle_image()
                , holder.iv_parking, WelleRo.getProductImageDisplayOption(context), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

                // Only a FileNotFoundException cause swaps in the bundled drawable. Other failures
                // leave the view as the loader left it.
                if (failReason.getCause() instanceof FileNotFoundException) {
                    holder.iv_parking.setImageResource(R.drawable.society_1);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.iv_parking.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

}
