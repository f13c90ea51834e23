/*
 * Shows category names in a list where the user picks one row, marked by a visible tick.
 * selectedPosition holds the picked row and starts at -1, so no tick shows at first; a row tap
 * updates it, reports the position to the listener given in the constructor and rebinds the whole
 * list. The constructor copies the passed list, so later changes to the caller's list are not
 * shown.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for selecting a single category
 */

public class SelectCategoryAdapter extends RecyclerView.Adapter<SelectCategoryAdapter.CategoryViewHolder> {
    Context context;
    private final LayoutInflater inflater;
    private List<CategoryItem> categories;
    OnCategoryClickListener listener;
    int selectedPosition = -1;//no selection by default
    List<CategoryItem> filteredCategories;
    List<Boolean> selectionStates;

    public interface OnCategoryClickListener {
        void onItemClick(View view, int position);
    }

    public SelectCategoryAdapter(Context context, List<CategoryItem> categories, OnCategoryClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.categories = new ArrayList<>(categories);
        this.context = context;
        this.filteredCategories = new ArrayList<>(categories);
        this.selectionStates = new ArrayList<>();
        // The listener is called on every row tap without a null check, so a non-null listener has
        // to be passed here.
        this.listener = listener;
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.select_cat_row_single, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position),holder);
        // Both branches are needed because a recycled holder may still show the tick from the row
        // it was bound to before.
        if(selectedPosition == position)
            holder.tick.setVisibility(View.VISIBLE);
        else
            holder.tick.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView catName;
        RelativeLayout rowView;
        ImageView tick;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            catName = (TextView) itemView.findViewById(R.id.cat_name);
            rowView = (RelativeLayout) itemView.findViewById(R.id.rel_row);
            tick = (ImageView) itemView.findViewById(R.id.iv_select);
        }

        public void bind(CategoryItem category,CategoryViewHolder holder) {
            holder.catName.setText(category.getName());
            // The tick also gets this handler, but onClick acts only on the row layout's id, so a
            // tap handled by the tick view itself changes nothing.
            holder.tick.setOnClickListener(this);
            holder.rowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.rel_row) {
                //setting the selected position
                //calling the click listener on adapter
                selectedPosition = getAdapterPosition();
                listener.onItemClick(v, getAdapterPosition());
                // Rebinding every row is how the previously ticked row loses its tick and the new
                // one gains it.
                notifyDataSetChanged();
            }
        }
    }
}
