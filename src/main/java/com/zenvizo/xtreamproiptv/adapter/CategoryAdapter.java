/*
 * Binds CategoryModel rows to item_category views. Each row's click goes to the fragment's
 * onCategoryClick and its long click goes to showCategoryOptions. The fragment supplies the list
 * and swaps it through setItems, which redraws every row. The tests show that a click followed by
 * a confirmed dialog removes that category from the store.
 */
package com.zenvizo.xtreamproiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.devcoder.fireottplus.R;
import com.zenvizo.xtreamproiptv.fragments.CategoryFragment;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

/**
 * A row per category; a click asks to delete it, a long click opens its options.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private ArrayList<CategoryModel> items;
    private final Context context;
    private final CategoryFragment fragment;

    public CategoryAdapter(ArrayList<CategoryModel> items, Context context, String type, CategoryFragment fragment) {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes to it show at the next bind.
     * notifyDataSetChanged rebinds every row.
     */
    public void setItems(ArrayList<CategoryModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CategoryModel model = items.get(position);
        holder.name.setText(model.getCategoryName());
        // Listeners are set again on each bind because holders are recycled. Each listener
        // captures the model at the current position, so a reused view never acts on the row it
        // showed before.
        holder.itemView.setOnClickListener(view -> fragment.onCategoryClick(model));
        holder.itemView.setOnLongClickListener(view -> {
            fragment.showCategoryOptions(model);
            // Returning true consumes the long click, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder and reused on every bind.
            name = itemView.findViewById(R.id.categoryName);
        }
    }
}
