/*
 * Lists users found by a search with a name and follow button per row. A click passes the user's
 * id to the FollowCallback; the row changes to followed only when onFollowed is called with that
 * id, and a followed row's button is disabled. data is protected so the paging subclass can append
 * to it.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.search.UserSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索结果列表，每行带关注按钮
 */
public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.Holder> {
    protected final Context context;
    protected final List<UserSearchItem> data = new ArrayList<>();
    /**
     * May stay null; clicks are then ignored.
     */
    private FollowCallback callback;

    public UserSearchAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(FollowCallback callback) {
        this.callback = callback;
    }

    public void setData(List<UserSearchItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Marks the user followed and redraws the row.
     */
    public void onFollowed(String id) {
        // Every row with the id is updated, so duplicates of one user all show as followed.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId().equals(id)) {
                // Only the local copy changes; the button text and enabled state follow on rebind.
                data.get(i).setIsRelation(1);
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UserSearchItem item = data.get(position);
        holder.name.setText(item.getName());
        // Any isRelation other than 1 shows the follow button enabled.
        boolean followed = item.getIsRelation() == 1;
        holder.follow.setText(followed ? R.string.followed : R.string.follow);
        holder.follow.setEnabled(!followed);
        // The listener is set on every bind, so it always refers to the row's current item.
        holder.follow.setOnClickListener(v -> {
            if (callback != null) {
                callback.onFollow(item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface FollowCallback {
        void onFollow(String userId);
    }

    /**
     * Caches the name and follow views for binding.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView follow;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            follow = view.findViewById(R.id.follow);
        }
    }
}
