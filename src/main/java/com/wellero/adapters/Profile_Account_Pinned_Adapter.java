/*
 * Shows account settings as a pinned-header sectioned list. Each title in sectionHeaders keys a
 * list of rows in listMapAccount, and every lookup goes through the array, so the map's own order
 * is not used. Rows show a title and an icon, and a row titled "Notifications" also gets a switch
 * that reflects the stored notification flag. Flipping that switch posts the new flag through the
 * REST service. A successful reply, which arrives after getItemView has returned, writes the
 * server's flag back to SessionManager and relabels the row.
 */
package com.wellero.adapters;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.activities.SettingsActivity;
import com.wellero.restapi.APIHandler;
import com.wellero.restapi.apimodels.ChangeNotificationSettingResponse;
import com.wellero.utils.Helper;
import com.wellero.utils.Logger;
import com.wellero.utils.SessionManager;
import com.wellero.utils.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Profile_Account_Pinned_Adapter extends SectionedBaseAdapter {

    /**
     * Section titles in display order. Each must also be a key of listMapAccount with a non-null
     * list, since counts and rows are read by looking the title up there.
     */
    private String[] sectionHeaders;
    Context context;
    SessionManager sessionManager;
    private LinkedHashMap<String, List<SettingsActivity.AccountListPojo>> listMapAccount;
    private int lastPosition = -1;

    /**
     * Sets neither listMapAccount nor sessionManager, and getCountForSection and getItemView both
     * read them.
     */
    public Profile_Account_Pinned_Adapter(Context context, String[] sectionHeaders) {
        this.context = context;
        this.sectionHeaders = sectionHeaders;
    }

    /**
     * This is the only constructor that sets the row map and the session manager that the
     * notification row reads.
     */
    public Profile_Account_Pinned_Adapter(Context context, String[] sectionHeaders, LinkedHashMap<String, List<SettingsActivity.AccountListPojo>> listMapAccount) {
        this.context = context;
        this.sectionHeaders = sectionHeaders;
        this.listMapAccount = listMapAccount;
        sessionManager = new SessionManager(context);
    }

    @Override
    public Object getItem(int section, int position) {

        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return sectionHeaders.length;
    }

    /**
     * A section index maps to a title, then to that title's list. With headers {"Account",
     * "Help"}, section 1 counts listMapAccount.get("Help").size().
     */
    @Override
    public int getCountForSection(int section) {
        return listMapAccount.get(sectionHeaders[section]).size();
    }

    @Override
    public View getItemView(final int sectionPosition, final int itemPosition, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolderItem = null;

        // Inflate and look up children only for a new row; a recycled row brings its holder in its
        // tag.
        if (convertView == null) {
            LayoutInflater layoutinflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutinflater.inflate(R.layout.row_profile_account_layout, null, false);
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.txt_title = (TextView) convertView.findViewById(R.id.text1);
            viewHolderItem.iv_icon_item = (ImageView) convertView.findViewById(R.id.iv_icon_item);
            viewHolderItem.mswitch = (SwitchCompat) convertView.findViewById(R.id.switch_permission);
            viewHolderItem.tvOnOff = (TextView) convertView.findViewById(R.id.tvOnOff);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        viewHolderItem.txt_title.setText(listMapAccount.get(sectionHeaders[sectionPosition]).get(itemPosition).getItemTitle());

        viewHolderItem.iv_icon_item.setImageResource(listMapAccount.get(sectionHeaders[sectionPosition]).get(itemPosition).getDrawable());

        // Matching ignores case, so a title of "NOTIFICATIONS" also gets the switch.
        if ((listMapAccount.get(sectionHeaders[sectionPosition]).get(itemPosition).getItemTitle()).equalsIgnoreCase("Notifications")) {
            viewHolderItem.mswitch.setVisibility(View.VISIBLE);
            // A recycled row still holds its old listener, which setChecked below would fire.
            viewHolderItem.mswitch.setOnCheckedChangeListener(null);

            // The stored flag is the string "1" for on; any other value shows the switch as off.
            if ((sessionManager.getKeyNotificationSettingFlag()).equals("1")) {
                viewHolderItem.mswitch.setChecked(true);
                viewHolderItem.tvOnOff.setText("On");
            } else {
                viewHolderItem.mswitch.setChecked(false);
                viewHolderItem.tvOnOff.setText("Off");
            }

            // The listener captures this row's label, so the reply updates the row that was
            // toggled.
            final ViewHolderItem finalViewHolderItem = viewHolderItem;
            viewHolderItem.mswitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    callchange_notification_settingsAPI("1", finalViewHolderItem.tvOnOff);
                } else {
                    callchange_notification_settingsAPI("0", finalViewHolderItem.tvOnOff);
                }
            });
        } else {
            // Other rows reuse the same layout, so the switch must be hidden again on a recycled
            // row.
            viewHolderItem.mswitch.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(final int sectionPosition, View convertView, ViewGroup parent) {

        ViewHolderSectionHeader viewHolderSectionHeader = null;

        if (convertView == null) {
            LayoutInflater layoutinflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutinflater.inflate(R.layout.row_profile_account_layout_header, null, false);

            viewHolderSectionHeader = new ViewHolderSectionHeader();
            viewHolderSectionHeader.txt_title = (TextView) convertView.findViewById(R.id.text1);

            convertView.setTag(viewHolderSectionHeader);
        } else {
            viewHolderSectionHeader = (ViewHolderSectionHeader) convertView.getTag();
        }

        viewHolderSectionHeader.txt_title.setText(sectionHeaders[sectionPosition]);
        return convertView;
    }

    /**
     * Shows a progress dialog, then sends the flag as form fields; the callback hides the dialog
     * on both success and failure.
     */
    private void callchange_notification_settingsAPI(String notification_flag_value, final TextView textview) {
        Helper.showProgressDialog(context);
        APIHandler.getApiService().api_change_notification_settings(getFieldMapForChangeNotificationSetting(notification_flag_value), new Callback<ChangeNotificationSettingResponse>() {
            @Override
            public void success(ChangeNotificationSettingResponse response, Response rawResponse) {
                Helper.hideDialog();
                if (response == null) {
                    Helper.showToastShort(context, context.getString(R.string.server_error));
                } else {
                    // A missing body or status is treated as a server error. Status "0" carries a
                    // message that is shown to the user.
                    if (response.getStatus() == null) {
                        Helper.showToastShort(context, context.getString(R.string.server_error));
                    } else {
                        if ((response.getStatus()).equals("0")) {
                            Helper.showToastShort(context, Helper.getTrimmedString(response.getMessage()));
                        } else if ((response.getStatus()).equals("1")) {
                            // Status "1" with an empty flag leaves the stored flag and the label
                            // unchanged. The label is set from the value just stored, not from
                            // notification_flag_value, so it follows what the server returned.
                            if (!response.getNotificationFlag().equals("")) {
                                sessionManager.setKeyNotificationSettingFlag(response.getNotificationFlag());
                                if ((sessionManager.getKeyNotificationSettingFlag()).equals("1")) {
                                    textview.setText("On");
                                } else {
                                    textview.setText("Off");
                                }
                            }
                        }
                    }
                }
            }

            // Errors close the dialog, tell the user and rebind the rows, so the switch shows the
            // stored flag again. No stored flag or label is touched.
            @Override
            public void failure(RetrofitError retrofitError) {
                retrofitError.printStackTrace();
                retrofitError.getMessage();
                Helper.hideDialog();
                Helper.showToastShort(context, context.getString(R.string.server_error));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the form body from the current session's user and society ids plus the requested
     * flag, "1" or "0", and logs the map.
     */
    private Map<String, String> getFieldMapForChangeNotificationSetting(String notification_flag) {
        Map<String, String> fieldMap = new HashMap<>();
        SessionManager sessionManager = new SessionManager(context);
        fieldMap.put("user_id", sessionManager.getKeyUserId());
        fieldMap.put("society_id", sessionManager.getKeyUserSocietyId());
        fieldMap.put("notification_flag", notification_flag);
        Logger.error("Change notification Settings", fieldMap.toString());
        return fieldMap;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById. getItemView fills only
     * the title, icon, switch and label fields.
     */
    public static class ViewHolderItem {
        public TextView txt_title;
        public ImageView iv_icon_item;
        public SwitchCompat mswitch;
        public RelativeLayout rel_yes_layout;
        public TextView tvOnOff;
        public View view_side;
        public TextView txt_event_topic;
        public TextView txt_event_title;
        public TextView txt_time_event;
        public TextView txt_event_going_counter;
        public LinearLayout ll_root;
    }

    /**
     * Holds the title view of a section header row.
     */
    public static class ViewHolderSectionHeader {
        public TextView txt_title;
    }
}
