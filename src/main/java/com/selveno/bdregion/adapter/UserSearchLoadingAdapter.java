/*
 * Adds page-by-page appending to UserSearchAdapter's rows, announcing only the newly added range.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;

import com.selveno.bdregion.entity.search.UserSearchItem;

import java.util.List;

/**
 * The user rows of UserSearchAdapter, appended page by page.
 */
public class UserSearchLoadingAdapter extends UserSearchAdapter {
    public UserSearchLoadingAdapter(Context context) {
        super(context);
    }

    public void addData(List<UserSearchItem> list) {
        // Appending after the current last row: with 20 rows and 10 added, positions 20 to 29 are
        // inserted.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }
}
