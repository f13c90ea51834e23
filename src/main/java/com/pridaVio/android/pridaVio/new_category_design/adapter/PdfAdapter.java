/*
 * Shows category entries as text rows, each with an icon glyph and a title. An entry whose order
 * equals 1 is drawn with the locked glyph, no outline and a dull title colour; any other gets the
 * PDF glyph, a 2-pixel red outline and a black title. setItems swaps the whole list and redraws
 * every row. Clicks are passed on with the row's adapter position to the listener set through
 * setOnItemClickListener, and are ignored while none is set.
 */
package com.pridaVio.android.pridaVio.new_category_design.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.PdfViewHolder> {

    private List<CategoryInfo> items;
    private Context context;
    private LayoutInflater inflater;
    private PdfClickListener listener;

    public PdfAdapter(Context context,List<CategoryInfo> items){
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row rebinds at
     * once and no per-item change animation runs.
     */
    public void setItems(ArrayList<CategoryInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position){
        CategoryInfo item  = items.get(position);
        holder.titleView.setText(item.getName());
        // For example order 1 gives a locked row, while order 0 or 2 gives a PDF row. Both
        // branches set the stroke, glyph and title colour, so a recycled holder never keeps the
        // other state's look.
        if (item.getOrder() == 1) {
            // mutate() gives this view its own drawable state, so changing the stroke here does
            // not alter the backgrounds of other rows inflated from the same resource.
            GradientDrawable gd = (GradientDrawable) holder.iconView.getBackground().mutate();
            // A stroke width of 0 removes the outline while the colour argument stays the same as
            // in the other branch.
            gd.setStroke(0, Color.parseColor("#ff6969"));
            holder.iconView.setText(context.getResources().getString(R.string.category_locked_icon));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.category_locked_dull_col));
        } else {
            GradientDrawable gd = (GradientDrawable) holder.iconView.getBackground().mutate();
            gd.setStroke(2, Color.parseColor("#ff6969"));
            holder.iconView.setText(context.getResources().getString(R.string.category_pdf_icon));
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        // Typefaces are applied on every bind after the texts are set: the glyph view gets the
        // category font and the title gets Calibri.
        CommonUtils.applyTypeface(context, holder.iconView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CATEGORY_FONT, 0);
        CommonUtils.applyTypeface(context, holder.titleView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        View itemView = inflater.inflate(R.layout.category_pdf_row, parent, false);
        PdfViewHolder holder = new PdfViewHolder(itemView);
        return holder;
    }

    public void setOnItemClickListener(PdfClickListener listener) {
        this.listener = listener;
    }

    public interface PdfClickListener{
        public void onPdfItemClick(View view, int position);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    public class PdfViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView iconView;
        ImageView backImage;
        RelativeLayout parentLayout;

        public PdfViewHolder(View itemView){
            super(itemView);
            titleView  = itemView.findViewById(R.id.test_name);
            iconView  = itemView.findViewById(R.id.icon);
            backImage  = itemView.findViewById(R.id.back_image);
            parentLayout  = itemView.findViewById(R.id.parent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the click happens, so a listener set after
                    // rows were created still receives clicks.
                    if (listener != null) {
                        listener.onPdfItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

}
