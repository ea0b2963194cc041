/*
 * Passes both constructors straight to LinearLayoutManager and overrides nothing, so layout is the
 * parent's own.
 */
package com.ixrizo.iasmagiqa.others;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager that the app's lists use; EndlessRecyclerViewScrollListener takes it.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * orientation takes LinearLayoutManager's HORIZONTAL or VERTICAL, and reverseLayout lays items
     * from the end.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
