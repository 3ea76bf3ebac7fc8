package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks its LoadListener for more when its end is reached, while the load state is
 * LOAD_STATE_MORE and no asked load is still open.
 */
public class LoadingRecyclerView extends RecyclerView {
    public static final int LOAD_STATE_MORE = 0;
    public static final int LOAD_STATE_END = 1;
    public static final int LOAD_STATE_RESET = 2;

    private LoadListener loadListener;
    private int loadState = LOAD_STATE_MORE;
    private boolean waiting = false;

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(LayoutManager layoutManager, Adapter adapter) {
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * MORE or END after a load; RESET starts over as at first.
     */
    public void setCanLoadMore(int state) {
        loadState = state == LOAD_STATE_RESET ? LOAD_STATE_MORE : state;
        waiting = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (loadListener != null && loadState == LOAD_STATE_MORE && !waiting
                && getAdapter() != null && getAdapter().getItemCount() > 0 && !canScrollVertically(1)) {
            waiting = loadListener.onLoadMore();
        }
    }

    public interface LoadListener {
        /**
         * @return false when the load is not started
         */
        boolean onLoadMore();
    }
}
