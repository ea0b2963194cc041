package com.ixrizo.iasmagiqa.others;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once the last visible position comes within visibleThreshold of the end. It
 * then waits for the item count to grow before it can fire again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private final int visibleThresholdFinal = 5;
    /**
     * Scaled by span count so the trigger distance stays about five rows. With 3 spans the
     * threshold is 15 items.
     */
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 1;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 1;
    RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(final StaggeredGridLayoutManager staggeredGridLayoutManager) {
        this.mLayoutManager = staggeredGridLayoutManager;
        visibleThreshold = this.visibleThresholdFinal * staggeredGridLayoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(final WrapContentGridLayoutManager staggeredGridLayoutManager) {
        this.mLayoutManager = staggeredGridLayoutManager;
        visibleThreshold = this.visibleThresholdFinal * staggeredGridLayoutManager.getSpanCount();
    }

    /**
     * With a linear manager the threshold stays at the default 5.
     */
    public EndlessRecyclerViewScrollListener(final WrapContentLinearLayoutManager linearLayoutManager) {
        this.mLayoutManager = linearLayoutManager;
    }

    /**
     * Returns the largest position across spans, or 0 for an empty array. If every span reports
     * -1, the result is -1.
     */
    public int getLastVisibleItem(final int[] lastVisibleItemPositions) {

        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    /**
     * Swapping the manager only recomputes the threshold. Paging state is kept, so call resetState
     * if the data changes too.
     */
    public void setLayoutManager(final WrapContentLinearLayoutManager staggeredGridLayoutManager) {
        this.mLayoutManager = staggeredGridLayoutManager;
        visibleThreshold = this.visibleThresholdFinal;
    }

    public void setLayoutManager(final WrapContentGridLayoutManager staggeredGridLayoutManager) {
        this.mLayoutManager = staggeredGridLayoutManager;
        visibleThreshold = this.visibleThresholdFinal * staggeredGridLayoutManager.getSpanCount();
    }

    public void setLayoutManager(final StaggeredGridLayoutManager staggeredGridLayoutManager) {
        this.mLayoutManager = staggeredGridLayoutManager;
        visibleThreshold = this.visibleThresholdFinal * staggeredGridLayoutManager.getSpanCount();
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.

    @Override
    public void onScrolled(final RecyclerView view, final int dx, final int dy) {
        final int totalItemCount = mLayoutManager.getItemCount();
        // Stays 0 for any other layout manager type.
        int lastVisibleItemPosition = 0;
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate an array with one slot per span.
            final int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof GridLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so this check must stay ahead of the
            // linear one.
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }


        // If the total item count has shrunk, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // loading is forced true only for an empty list, so the first items to arrive clear it
            // below instead of starting a load.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // Only growth ends a load. A load that adds nothing leaves loading true, and no
            // further load fires until the count changes or resetState runs.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // With 20 items and threshold 5, the last visible position 15 gives 20 > 20, which is
            // false. Position 16 gives 21 > 20, which triggers. The page starts at 1, so the first
            // onLoadMore receives 2.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after the callback, so items added synchronously in onLoadMore are seen on the
            // next scroll event.
            loading = true;
        }
    }

    // Call this method whenever performing new searches
    public void resetState() {
        // Sets loading to true so the next growth in the item count is treated as the first page
        // arriving rather than as a trigger.
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
