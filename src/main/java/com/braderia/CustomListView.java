package com.braderia;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Second level of the area list: the walks of one area, nested as the child of its group.
 * Measured at its full height, so the outer list shows every walk row without a scroll of its own.
 */
class CustomListView extends ExpandableListView {

    public CustomListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
