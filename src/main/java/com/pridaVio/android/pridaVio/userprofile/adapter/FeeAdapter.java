/*
 * Shows one FeeItem per row with "Date: " and "Amount: " prefixed text, a status label whose
 * background follows the status, and a trailing divider on every row but the last. The holder
 * saves the date and amount text colors of the freshly inflated layout, so a status other than
 * Pending or Paid can restore them on a recycled row that an earlier bind recolored. Background
 * drawables are loaded from resources on each bind and set on the status view. Row taps reach the
 * listener field when it is set.
 */
package com.pridaVio.android.pridaVio.userprofile.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.userprofile.model.FeeItem;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;

import java.util.List;

public class FeeAdapter extends RecyclerView.Adapter<FeeAdapter.FeeViewHolder> {
    Context context;
    LayoutInflater inflater;
    public List<FeeItem> items;

    /**
     * Kept in a field rather than a local; a status other than Pending or Paid sets it to null.
     */
    private Drawable background;
    private OnItemClickListener listener;

    public FeeAdapter(Context context, List<FeeItem> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(FeeViewHolder holder, int position) {
        // getDate and getAmount are concatenated as they are, so a null value shows as "Date:
        // null" or "Amount: null".
        holder.date.setText("Date: " + items.get(position).getDate());
        holder.amount.setText("Amount: " + items.get(position).getAmount());
        holder.status.setText(items.get(position).getStatus());
        // Only the last item hides its divider: with 3 items, positions 0 and 1 show it and
        // position 2 hides it, and the size is read on every bind.
        if (position != items.size() - 1) {
            holder.dividerEnd.setVisibility(View.VISIBLE);
        } else {
            holder.dividerEnd.setVisibility(View.GONE);
        }
        // The match ignores case, and getStatus must be non-null here, or equalsIgnoreCase throws.
        if (items.get(position).getStatus().equalsIgnoreCase("Pending")) {
            background = ContextCompat.getDrawable(context, R.drawable.profile_round_cornor_red);
            holder.date.setTextColor(Color.parseColor("#757575"));
            holder.amount.setTextColor(Color.parseColor("#757575"));
        } else if (items.get(position).getStatus().equalsIgnoreCase("Paid")) {
            background = ContextCompat.getDrawable(context, R.drawable.profile_round_cornor_green_fee);
            holder.date.setTextColor(Color.parseColor("#999999"));
            holder.amount.setTextColor(Color.parseColor("#999999"));
        } else {
            // A null background clears any drawable that a recycled row kept from an earlier
            // Pending or Paid item.
            background = null;
            // Restores the color state lists captured when the holder was created, rather than
            // fixed colors, so the layout's own colors come back.
            holder.date.setTextColor(holder.defaultDateColors);
            holder.amount.setTextColor(holder.defaultAmountColors);
        }
        // setBackground exists from API 16, so older devices get the same drawable, or null,
        // through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            holder.status.setBackground(background);
        } else {
            holder.status.setBackgroundDrawable(background);
        }

        CommonUtils.applyTypeface(context, holder.date, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.amount, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.status, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
    }

    @Override
    public FeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView adds it to the parent
        // itself.
        return new FeeViewHolder(inflater.inflate(R.layout.profile_fee_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FeeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rowParent;
        View dividerEnd;
        TextView date;
        TextView amount;
        TextView status;
        /**
         * Captured from the freshly inflated views before any bind recolors them, and used as the
         * fallback colors for unmatched statuses.
         */
        ColorStateList defaultDateColors;
        ColorStateList defaultAmountColors;

        public FeeViewHolder(View itemView) {
            super(itemView);
            rowParent = (RelativeLayout) itemView.findViewById(R.id.row_parent);
            dividerEnd = itemView.findViewById(R.id.divider_end);
            date = (TextView) itemView.findViewById(R.id.date);
            amount = (TextView) itemView.findViewById(R.id.amount);
            status = (TextView) itemView.findViewById(R.id.status);
            defaultDateColors = date.getTextColors();
            defaultAmountColors = amount.getTextColors();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position can be RecyclerView.NO_POSITION (-1) while the row is being
                        // removed or before a pending layout runs.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Row tap callback, given the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
