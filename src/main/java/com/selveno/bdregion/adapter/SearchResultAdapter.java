/*
 * Shows circle search hits as rows with their title and reports clicks with the row position and
 * hit. setData replaces the rows and addData appends a page. getCircleItem parses a hit's objInfo
 * JSON into a CircleItem on demand instead of storing parsed objects.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregion.entity.search.CircleSearchItem;

import java.util.ArrayList;
import java.util.List;

import json.GsonProvider;

/**
 * 圈子搜索结果列表
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    private final Context context;
    private final OnItemClickListener listener;
    private final List<CircleSearchItem> data = new ArrayList<>();

    public SearchResultAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The raw list's elements are stored as CircleSearchItem and read back as such when rows are
     * bound.
     */
    public void setData(List list) {
        data.clear();
        data.addAll(list);
        // A full refresh, since every row may have changed.
        notifyDataSetChanged();
    }

    public void addData(List list) {
        int start = data.size();
        data.addAll(list);
        // Only the new range is announced: with 10 rows and 5 added, rows 10 to 14 are inserted.
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * The circle behind the item at position, or null when there is none or its objInfo does not
     * parse.
     */
    public CircleItem getCircleItem(int position) {
        // Out-of-range positions, including RecyclerView's -1 for a detached row, return null
        // instead of throwing.
        if (position < 0 || position >= data.size()) {
            return null;
        }
        try {
            // Parsing happens on each call; malformed JSON is caught below and turned into null.
            return GsonProvider.getInstance().getGson().fromJson(data.get(position).getObjInfo(), CircleItem.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CircleSearchItem item = data.get(position);
        holder.title.setText(item.getObjTitle());
        // The position is read at click time, so it reflects inserts made since binding, while
        // item is the hit that was bound.
        holder.itemView.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), item));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onClick(int position, CircleSearchItem info);
    }

    /**
     * Caches the title view so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }
}
