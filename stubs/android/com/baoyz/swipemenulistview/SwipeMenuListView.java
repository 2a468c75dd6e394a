// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served here): a plain ListView;
// the app sets no swipe menu on it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
