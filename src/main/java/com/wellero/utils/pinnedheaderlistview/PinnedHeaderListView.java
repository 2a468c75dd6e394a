/*
 * A ListView that, after its rows draw, paints the header of the section holding the first visible
 * row over the top. One cached header view is handed back to the adapter on every draw for reuse,
 * and it is dropped when the adapter changes. When the row below the top is a new section's
 * header, the pinned one shifts up by the overlap. The nested click listener turns raw positions
 * into a section plus an in-section position.
 */
package com.wellero.utils.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The app's pinned-header list: a ListView over a SectionedBaseAdapter that keeps the header of
 * the top section drawn at its top, and reports clicks by section and position.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * On by default; turned off, the list draws with no pinned header.
     */
    private boolean pinHeaders = true;
    private View pinnedHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
        // Redraws so the change shows at once.
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached header belongs to the old adapter.
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows draw first so the pinned header paints over them.
        super.dispatchDraw(canvas);
        // Nothing is pinned when turned off, when the adapter is not sectioned, or when no rows
        // are shown.
        if (!pinHeaders || !(getAdapter() instanceof SectionedBaseAdapter) || getChildCount() == 0) {
            return;
        }
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        // Passing the cached view back lets the adapter rebind it instead of inflating a new one.
        pinnedHeader = adapter.getSectionHeaderView(adapter.getSectionForPosition(first), pinnedHeader, this);
        // The adapter may hide a section's header, and then nothing is pinned.
        if (pinnedHeader.getVisibility() != VISIBLE) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact width inside the padding, with an unspecified height so the header takes its
        // natural height.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        // The next section's header pushes the pinned one up as it arrives.
        int offset = 0;
        if (getChildCount() > 1 && first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1)) {
            // A 40px header with the next header's top at 25px gives min(0, 25 - 40) = -15, so it
            // draws 15px higher; at 60px the offset stays 0.
            offset = Math.min(0, getChildAt(1).getTop() - getPaddingTop() - pinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        // Moves the canvas to the padded top-left, since the header was laid out at the origin.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }

    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            // The cast requires a SectionedBaseAdapter, so this listener fits only sectioned
            // lists.
            SectionedBaseAdapter adapter = (SectionedBaseAdapter) parent.getAdapter();
            int section = adapter.getSectionForPosition(rawPosition);
            // Header clicks report only the section; item clicks add the position inside that
            // section.
            if (adapter.isSectionHeader(rawPosition)) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, adapter.getPositionInSectionForPosition(rawPosition), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }
}
