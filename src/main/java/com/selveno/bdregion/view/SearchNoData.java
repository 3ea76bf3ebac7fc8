/*
 * Centered text view showing the no-results message, placed in layouts.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.selveno.bdregion.R;

/**
 * Shown when a search found nothing.
 */
public class SearchNoData extends TextView {
    /**
     * Only the attribute-set constructor exists, the one XML layout inflation calls.
     */
    public SearchNoData(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.search_no_data);
    }
}
