/*
 * Supplies the rows of a drawer menu from two parallel arrays, one of labels and one of drawable
 * resource ids, and marks at most one row as selected. The caller picks the highlighted row
 * through setSelected, which stores the position and flag and then asks the list to rebind.
 * getView compares each row's position against that stored value. Row views are inflated once and
 * then reused through a ViewHolder kept in the view's tag.
 */
package com.wellero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellero.R;

/**
 * actionbar drawer menu adapter
 */
public class AdapterDrawerListLayout extends BaseAdapter {

    private final Context context;
    private String[] items;
    private int[] items_images;
    private LayoutInflater mLayoutInflater;
    /**
     * The selection flag is applied only to the row at positionSelected; every other row is forced
     * to unselected on each bind.
     */
    private boolean isSelected = false;
    private int positionSelected = 0;

    public AdapterDrawerListLayout(Context context, String[] itmes, int[] images) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = itmes;
        this.items_images = images;
    }

    /**
     * For example, setSelected(true, 2) followed by the rebind selects row 2's text and icon and
     * clears rows 0, 1 and 3, while setSelected(false, 2) clears all of them.
     */
    public void setSelected(boolean isSelected, int position) {
        this.isSelected = isSelected;
        this.positionSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_drawer_list, parent, false);
            holder = new ViewHolder();
            holder.txt_drawer_item = (TextView) convertView.findViewById(R.id.txt_drawer_item);
            holder.iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
            holder.rel_drawer_raw_item_root = (RelativeLayout) convertView.findViewById(R.id.rel_drawer_raw_item_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (positionSelected == position) {
            holder.txt_drawer_item.setSelected(isSelected);
            holder.iv_menu_icon.setSelected(isSelected);
        } else {
            holder.txt_drawer_item.setSelected(false);
            holder.iv_menu_icon.setSelected(false);
        }
        // Concatenating with an empty string makes a null label show as the text "null"; the image
        // array needs an entry for every label index.
        holder.txt_drawer_item.setText("" + items[position]);
        holder.iv_menu_icon.setImageResource(items_images[position]);
        return convertView;
    }

    public class ViewHolder {
        TextView txt_drawer_item;
        ImageView iv_menu_icon;
        RelativeLayout rel_drawer_raw_item_root;

    }

}
