/*
 * Lists category groups as cards that show a name, a code and a vertical list of tag lines. On
 * each bind, populateDescriptions empties the card's description container and inflates one text
 * row per tag. The number of lines therefore follows the current item rather than whatever a
 * recycled card held before. Clicks go with the adapter position to the listener set through
 * setOnItemClickListener, and are dropped while none is set.
 */
package com.pridaVio.android.pridaVio.new_category_design.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryGroup;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

public class PricingAdapter extends RecyclerView.Adapter<PricingAdapter.PricingViewHolder> {

    private PricingClickListener listener;
    private final LayoutInflater inflater;
    private Context context;
    private List<CategoryGroup> items;
    /**
     * Holds only the most recently inflated description row; each loop pass overwrites it.
     */
    private View descRowView;

    public PricingAdapter(Context context,List<CategoryGroup> items){
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void populateDescriptions(final LinearLayout layout, String[] descriptions) {
        // Clearing first is needed because holders are recycled: without it, a card bound to a
        // two-tag item after a three-tag item would show five lines.
        layout.removeAllViews();
        for (String desc: descriptions) {
            // With a null parent the row is inflated without parent layout params, and addView
            // then gives it the LinearLayout's default params.
            descRowView = LayoutInflater.from(context).inflate(R.layout.category_desc_text_row, null);
            TextView textView = descRowView.findViewById(R.id.tv_desc);
            textView.setText(desc);
            CommonUtils.applyTypeface(context, textView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
            layout.addView(descRowView);
        }
    }

    @Override
    public void onBindViewHolder(PricingViewHolder holder, int position){
        CategoryGroup item = items.get(position);
        holder.nameView.setText(item.getName());
        // The group's code is what appears in the pricing text view.
        holder.pricingView.setText(item.getCode());
        populateDescriptions(holder.descLayout, item.getTags());
        // The name and pricing views pass 1 as the last applyTypeface argument, while the arrow
        // view uses the category font and passes 0.
        CommonUtils.applyTypeface(context, holder.nameView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 1);
        CommonUtils.applyTypeface(context, holder.pricingView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 1);
        CommonUtils.applyTypeface(context, holder.arrowView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CATEGORY_FONT, 0);
    }

    @Override
    public PricingViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = inflater.inflate(R.layout.category_plan_pricing_row, parent, false);
        return new PricingViewHolder(itemView);
    }

    public void setOnItemClickListener(PricingClickListener listener) {
        this.listener = listener;
    }

    public interface PricingClickListener{
        public void onPricingItemClick(View view, int position);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    public class PricingViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView pricingView;
        private TextView arrowView;
        private LinearLayout descLayout;

        public PricingViewHolder(View itemView){
            super(itemView);
            nameView  = itemView.findViewById(R.id.tv_name);
            pricingView  = itemView.findViewById(R.id.tv_pricing);
            arrowView  = itemView.findViewById(R.id.tv_pricing_arrow);
            descLayout = itemView.findViewById(R.id.ln_desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is taken at click time, so it matches the row's current
                        // place in the adapter.
                        listener.onPricingItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

    }

}
