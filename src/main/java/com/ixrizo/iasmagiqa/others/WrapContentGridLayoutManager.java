/*
 * Adds nothing to GridLayoutManager; the constructor hands the context and span count straight to
 * the parent, so layout is the parent's own.
 */
package com.ixrizo.iasmagiqa.others;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The GridLayoutManager that EndlessRecyclerViewScrollListener takes for grids.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
