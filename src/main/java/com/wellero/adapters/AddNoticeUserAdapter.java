/*
 * Supplies spinner rows for a list of SpinnerModel items, and builds both the closed spinner view
 * and its dropdown rows through one routine. Each row is the platform's
 * simple_spinner_dropdown_item, whose root view is a CheckedTextView, padded and filled with the
 * item's title.
 */
package com.wellero.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.wellero.activities.AddNoticeActivity;

import java.util.List;

public class AddNoticeUserAdapter extends ArrayAdapter<AddNoticeActivity.SpinnerModel> {
    public AddNoticeUserAdapter(@NonNull Activity context, List<AddNoticeActivity.SpinnerModel> lists) {
        super(context, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, lists);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        return rowView(convertView, position);

    }
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {

        return rowView(convertView, position);
    }
    /**
     * A padding of 20 pixels per side is set only when a row is first inflated, and recycled rows
     * keep it. A null item leaves the row's previous text in place.
     */
    private View rowView ( View convertView , int position ) {

        AddNoticeActivity.SpinnerModel rowItem = getItem(position);

        viewHolder holder ;
        View rowview = convertView;
        if (rowview==null) {

            holder = new viewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null, false);
           // The inflated root is itself the text view, so it is cast directly instead of being
           // looked up by id.
           holder.txtTitle = (CheckedTextView) rowview;
           holder.txtTitle.setPadding(20,20,20,20);
            rowview.setTag(holder);
        }else{
            holder = (viewHolder) rowview.getTag();
        }

        if (rowItem != null) {
            holder.txtTitle.setText(rowItem.getTitle());
        }

        return rowview;
    }
    private class viewHolder {
        CheckedTextView txtTitle;
    }

}
