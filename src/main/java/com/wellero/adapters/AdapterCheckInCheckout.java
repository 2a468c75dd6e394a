/*
 * Binds visitor check-in and check-out records to list rows, each showing a name, a photo, both
 * times and a reason. getView converts the two stored timestamps through Helper and wraps them,
 * plus the HTML-escaped reason, in colored font markup. Html.fromHtml then renders that markup
 * into the row's text views, while the photo goes through the shared image loader. Recycled rows
 * get a slide animation chosen by scroll direction.
 */
package com.wellero.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellero.WelleRo;
import com.wellero.R;
import com.wellero.restapi.apimodels.CheckedInOutVisitorListMainResponse;
import com.wellero.utils.CircleImageView;
import com.wellero.utils.Helper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterCheckInCheckout extends BaseAdapter {

    private String[] items;
    private int[] items_images;
    private int lastPosition = -1;
    private LayoutInflater mLayoutInflater;
    private final Context context;
    private List<CheckedInOutVisitorListMainResponse.CheckInOutVisitorList> checkInOutVisitorLists;
    private ImageLoader imageLoader;


    /**
     * Leaves the record list and the image loader null; getCount then reports 0, so the list view
     * requests no rows from this adapter.
     */
    public AdapterCheckInCheckout(Context context) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public AdapterCheckInCheckout(Context context, List<CheckedInOutVisitorListMainResponse.CheckInOutVisitorList> checkInOutVisitorLists) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Keeps the caller's list itself, so changes to it show once notifyDataSetChanged is
        // called.
        this.checkInOutVisitorLists = checkInOutVisitorLists;
        imageLoader = ImageLoader.getInstance();

    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return checkInOutVisitorLists != null ? checkInOutVisitorLists.size() : 0;
    }

    @Override
    public CheckedInOutVisitorListMainResponse.CheckInOutVisitorList getItem(int position) {
        // Returns the record itself, so a click handler can call getItem(position) directly.
        return checkInOutVisitorLists.get(position);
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
            convertView = mLayoutInflater.inflate(R.layout.row_layout_check_in_check_out, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Direction depends on the position last bound to a recycled row: a higher position
            // slides up from the bottom, a lower one slides down from the top.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            convertView.startAnimation(animation);
            lastPosition = position;
        }
        // Each entry must be non-null, because its getters are called without a check.
        CheckedInOutVisitorListMainResponse.CheckInOutVisitorList data = checkInOutVisitorLists.get(position);
        holder.txt_visitor.setText(data.getName());

        // Input is 24-hour; `hh` shows it as 1 to 12 with AM/PM, so 13:05 shows as 01:05 PM.
        String checkin = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss","dd-MMM-yyyy hh:mm aa",data.getCheckInDatetime());
        String checkout = Helper.convertDateTime("yyyy-MM-dd HH:mm:ss","dd-MMM-yyyy hh:mm aa",data.getCheckOutDatetime());

        // The formatted times are trimmed through Helper before they are placed into the markup.
        checkin = Helper.getTrimmedString(checkin);
        checkout = Helper.getTrimmedString(checkout);

        // The times are spliced into HTML as they are; the reason is escaped first, so a '<' or
        // '&' in it shows as typed.
        String textCheckIn = "<font color=#9BCB4A>Check In Time :</font> <font color=#979797>" + checkin + "</font>";
        String textCheckOut = "<font color=#02AFDA>Check Out Time :</font> <font color=#979797>" + checkout + "</font>";

        String textReason = TextUtils.htmlEncode(Helper.getTrimmedString(data.getReason()));
        textReason = "<font color=#979797>Reason :</font> <font color=#979797>" + textReason + "</font>";

        // Html.fromHtml turns the font tags into colored spans, so each label and value show in
        // their own colors.
        holder.txt_checkin_time.setText(Html.fromHtml(textCheckIn));
        holder.txt_checkout_time.setText(Html.fromHtml(textCheckOut));
        holder.txt_reason.setText(Html.fromHtml(textReason));
        // No listener is passed, so a failed photo load is handled only by the shared display
        // options.
        imageLoader.displayImage(data.getImage(), holder.ivProfile, WelleRo.getProductImageDisplayOption(context));
        return convertView;
    }


    /**
     * Caches the row's five child views, found once in the constructor when the row is inflated.
     */
    class ViewHolder {

        private TextView txt_visitor;
        private TextView txt_checkin_time, txt_checkout_time, txt_reason;
        private CircleImageView ivProfile;


        public ViewHolder(View convertView) {
            txt_visitor = (TextView) convertView.findViewById(R.id.txt_visitor);
            txt_checkin_time = (TextView) convertView.findViewById(R.id.txt_checkin_time);
            txt_checkout_time = (TextView) convertView.findViewById(R.id.txt_checkout_time);
            txt_reason = (TextView) convertView.findViewById(R.id.txt_reason);
            ivProfile = (CircleImageView) convertView.findViewById(R.id.ivProfile);
        }
    }

}
