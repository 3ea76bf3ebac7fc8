/*
 * A SmartRefreshLayout that adds no behaviour and offers only the two-argument constructor used
 * when inflating from XML.
 */
package com.selveno.bdviews.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CustomSmartRefreshLayout extends SmartRefreshLayout {
    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
