/*
 * Feeds a RecyclerView one image row per banner item. onCreateViewHolder inflates the banner row
 * layout, and onBindViewHolder loads the item's image URL into it through Glide. A click on a row
 * goes, with the row's adapter position, to the listener set through setOnItemClickListener. The
 * list is kept by reference, so callers that change it must notify the adapter themselves.
 */
package com.pridaVio.android.pridaVio.new_category_design.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.new_category_design.model.BannerItem;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    /**
     * Package-visible and may stay null; the view holder checks for null before each call, so
     * clicks do nothing until a listener is set.
     */
    BannerClickListener listener;

    public List<BannerItem> items;
    private LayoutInflater inflater;
    Context context;

    public BannerAdapter(Context context, List<BannerItem> items){
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(final BannerViewHolder holder, int position){
        final BannerItem item  = items.get(position);
        String imageUrl  = item.getImage();
        // The same default drawable serves as placeholder and error image, so a recycled row shows
        // it instead of the previous banner while the new image loads or if loading fails.
        Glide.with(context).load(imageUrl)
                .placeholder(R.drawable.bt_centre_default)
                .error(R.drawable.bt_centre_default)
                .into(holder.imageView);
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        View itemView = inflater.inflate(R.layout.category_type_banner_row, parent, false);
        return new BannerViewHolder(itemView);
    }

    public void setOnItemClickListener(BannerClickListener listener) {
        this.listener = listener;
    }

    public interface BannerClickListener{
        public void onBannerItemClick(View view, int position);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public BannerViewHolder(View itemView){
            super(itemView);
            imageView  = itemView.findViewById(R.id.banner_ic);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read from the enclosing adapter when the click happens, so
                    // one set after the holder was created still receives clicks.
                    BannerClickListener listener = getOuter().listener;
                    if (listener != null) {
                        // The position is read at click time rather than at bind time, so it
                        // follows rows that moved after they were bound.
                        listener.onBannerItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
        /**
         * Gives the anonymous click handler a named path to the enclosing adapter instance that
         * owns the listener field.
         */
        private BannerAdapter getOuter() {
            return BannerAdapter.this;
        }
    }

}
