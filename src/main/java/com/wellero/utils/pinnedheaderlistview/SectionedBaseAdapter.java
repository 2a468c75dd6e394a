/*
 * Flattens sections into one list for a ListView: every section takes one header row followed by
 * its item rows, and the final BaseAdapter methods map each flat position back to a section and an
 * index inside it before calling the subclass's per-section methods. Each lookup walks the
 * sections from the first, asking getSectionCount and getCountForSection afresh, so the subclass's
 * counts must agree between calls.
 */
package com.wellero.utils.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The app's sectioned adapter: each section is a header row followed by its item rows, in one flat
 * list.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * The two values getItemViewType returns; they must stay within 0 to getViewTypeCount() - 1 so
     * the list recycles headers and items separately.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // The + 1 is the section's header row; sizes 2 and 1 give 3 + 2 = 5 rows.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Header rows hold no item, so they give null here and -1 from getItemId.
        return isSectionHeader(position) ? null
                : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return isSectionHeader(position) ? -1
                : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            start += getCountForSection(section) + 1;
            if (position < start) {
                return section;
            }
        }
        return 0;
    }

    // -1 for the section's header row.
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (position < start + size) {
                // Subtracts the header: with sizes 2 and 1, position 4 passes section 0 (start
                // becomes 3) and lands in section 1 at 4 - 3 - 1 = 0, while position 3 gives -1,
                // its header.
                return position - start - 1;
            }
            start += size;
        }
        // A position past the last row gets 0 here, so isSectionHeader treats it as an item.
        return 0;
    }
}
