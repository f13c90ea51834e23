/*
 * Shows sub-categories as icon-and-title items, of which the row at selectedIndex is marked as
 * selected. onBindViewHolder compares each position with that index. A match gets a white outline,
 * white text and a visible marker view; every other row gets the unselected colour with the marker
 * hidden. Callers move the selection through setSelectedIndex, which redraws all rows, and receive
 * clicks through the listener set with setOnItemClickListener.
 */
package com.pridaVio.android.pridaVio.new_category_design.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryBanner;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    SubCategoryClickListener listener;
    private final Context context;
    private final List<CategoryBanner> items;
    private LayoutInflater inflater;
    /**
     * Three glyph strings reused in turn by position; see the modulo in onBindViewHolder.
     */
    private int[] icons = new int[]{R.string.category_one_icon, R.string.category_two_icon, R.string.category_three_icon};
    /**
     * Not range-checked: an index outside 0..getItemCount()-1 leaves no row marked as selected.
     */
    private int selectedIndex;

    public SubCategoryAdapter(Context context, List<CategoryBanner> items){
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first row starts out selected.
        selectedIndex = 0;
    }

    @Override
    public void onBindViewHolder(final SubCategoryViewHolder holder, int position){
        final CategoryBanner item  = items.get(position);
        holder.titleView.setText(item.getTitle());
        // position % 3 keeps the index inside the three-entry array; for example position 4 gives
        // 4 % 3 = 1, the second icon, and position 5 gives the third.
        holder.iconView.setText(context.getResources().getString(icons[position % 3]));
        boolean isSelected = position == selectedIndex;
        // mutate() keeps this row's stroke and fill changes from reaching other views that share
        // the same background resource. The fill is reset to transparent on every bind so only the
        // stroke shows.
        GradientDrawable gd = (GradientDrawable) holder.iconView.getBackground().mutate();
        gd.setColor(ContextCompat.getColor(context, android.R.color.transparent));
        if (isSelected) {
            gd.setStroke(2, ContextCompat.getColor(context, R.color.white));
            holder.iconView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            gd.setStroke(2, ContextCompat.getColor(context, R.color.sub_cat_unselected));
            holder.iconView.setTextColor(ContextCompat.getColor(context, R.color.sub_cat_unselected));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.sub_cat_unselected));
            holder.selectedView.setVisibility(View.GONE);
        }
        // The title's last typeface argument is 1 for the selected row and 0 otherwise, so it
        // changes with selection; the icon always gets 0.
        CommonUtils.applyTypeface(context, holder.titleView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CATEGORY_FONT, isSelected ? 1 : 0);
        CommonUtils.applyTypeface(context, holder.iconView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CATEGORY_FONT, 0);
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        View itemView = inflater.inflate(R.layout.category_sub_cat_row ,parent, false);
        return new SubCategoryViewHolder(itemView);
    }

    public void setOnItemClickListener(SubCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface SubCategoryClickListener{
        public void onSubCategoryItemClick(View view, int position);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // A full notifyDataSetChanged is used because both the old and the new selected row must
        // rebind, and the adapter does not keep the previous index to refresh just those two.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    class SubCategoryViewHolder extends RecyclerView.ViewHolder{
        private TextView iconView;
        private TextView titleView;
        private View selectedView;

        SubCategoryViewHolder(View itemView){
            super(itemView);
            iconView  = itemView.findViewById(R.id.tv_sub_cat_ic);
            titleView  = itemView.findViewById(R.id.tv_sub_cat);
            selectedView = itemView.findViewById(R.id.v_sub_cat_selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read from the outer adapter at click time, together with the
                    // holder's current adapter position.
                    getOuter().listener.onSubCategoryItemClick(v, getAdapterPosition());
                }
            });
        }
        /**
         * Gives the anonymous click handler a named path to the enclosing adapter whose listener
         * field is read on each click.
         */
        private SubCategoryAdapter getOuter() {
            return SubCategoryAdapter.this;
        }

    }

}
