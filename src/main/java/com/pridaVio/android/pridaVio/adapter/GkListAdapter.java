/*
 * Feeds a RecyclerView from one list in which category headers and their entries are interleaved,
 * choosing each row's layout from a flag list built once in the constructor. Header rows show a
 * category title and, in one mode, a view-all link; entry rows show the title, a one-character
 * badge and a badge colour that cycles over six strips by position. Taps on either kind go to one
 * OnGkItemClickListener with a click type telling them apart.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.model.GkUpdate;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixes category headers and entries in one list. An item with a non-null heading is a header
 * (view type 1), and any other item is an entry (view type 0).
 */
public class GkListAdapter extends RecyclerView.Adapter<GkListAdapter.GkViewHolder> {

    Context context;
    /**
     * Held by reference; headerFlags is derived from it once, so both stay aligned only while this
     * list is left unchanged after construction.
     */
    List<GkUpdate> items = new ArrayList<>();
    List<Boolean> headerFlags = new ArrayList<>();
    /**
     * Called directly from the click handlers, so it has to be set through
     * setOnGkItemClickListener before any row can be tapped.
     */
    OnGkItemClickListener listener;
    LayoutInflater inflater;

    // if this value is 1 then the category item will have a view all button
    int viewAllMode;

    public GkListAdapter(Context context, List<GkUpdate> items, int viewAllMode) {
        this.context = context;
        this.items = items;
        this.viewAllMode = viewAllMode;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One flag per item at the same index, for example items [heading, entry, entry] give
        // [true, false, false].
        for(int i=0; i<items.size(); i++) {
            if (items.get(i).getHeading() != null) {
                headerFlags.add(true);
            } else
                headerFlags.add(false);

        }


    }

    class GkViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        CustomTextviews gkHeading;
        CustomTextviews txtHeading;
        CustomTextviews categoryHeading;
        CustomTextviews viewAllView;

        /**
         * Only the views of the layout matching viewType are looked up, so an entry holder has
         * null header fields and vice versa; binding must use the same flag to pick which fields
         * it touches.
         */
        public GkViewHolder(View itemView, int viewType) {
            super(itemView);

            switch (viewType) {
                case 0:
                    container = (LinearLayout) itemView.findViewById(R.id.container);
                    gkHeading = (CustomTextviews) itemView.findViewById(R.id.gk_heading);
                    txtHeading = (CustomTextviews) itemView.findViewById(R.id.txt_heading);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Click type 2 is an entry row; the position is read when the row is
                            // tapped, not when it was bound.
                            listener.onItemClick(view, getAdapterPosition(), 2);
                        }
                    });

                    break;
                case 1:
                    categoryHeading = (CustomTextviews) itemView.findViewById(R.id.categoryheading);
                    viewAllView = (CustomTextviews) itemView.findViewById(R.id.categoryViewAll);
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // listener for the view all button
                    viewAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Click type 1 is the view-all link; the rest of a header row reports
                            // no clicks.
                            listener.onItemClick(view, getAdapterPosition(), 1);
                        }
                    });
                    break;
            }
        }
    }



    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header and 0 an entry, the two values that onCreateViewHolder and the holder
        // constructor switch on.
        if (headerFlags.get(position) == true)
            return 1;
        else
            return 0;
    }

    @Override
    public GkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.gk_list_row, parent, false);

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.gk_list_row, parent, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.gklistheader, parent, false);
                break;
        }

        return new GkViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(GkViewHolder holder, int i) {

        if (headerFlags.get(i) == true) {
            // The category text comes from the heading object's title; a viewAllMode other than 1
            // removes the link from the layout with GONE.
            holder.categoryHeading.setText(items.get(i).getHeading().getTitle());
            holder.categoryHeading.setFont(CommonUtils.FontType.CALIBRI, 0);
            holder.viewAllView.setText("View All");
            holder.viewAllView.setFont(CommonUtils.FontType.CALIBRI, 0);

            if (viewAllMode == 1)
                holder.viewAllView.setVisibility(View.VISIBLE);
            else
                holder.viewAllView.setVisibility(View.GONE);

        } else {
            String heading = items.get(i).getTitle();
            // The badge is the title's first character, or its second when the first is not an
            // ASCII letter or digit: "Asia" gives A and "#Polity" gives P, so a title needs one
            // character, or two when it starts with a symbol.
            String txtheading = heading.charAt(0) + "";
            holder.gkHeading.setText(items.get(i).getTitle());
            holder.gkHeading.setFont(CommonUtils.FontType.CALIBRI, 0);
            String text;
            // Each pattern sees a single character, so together they only test whether it lies in
            // a-z, A-Z or 0-9.
            if(txtheading.matches(".*[a-z].*") || txtheading.matches(".*[A-Z].*") || txtheading.matches(".*[0-9].*")) {
                text = items.get(i).getTitle().charAt(0) + "";
            } else {
                text = items.get(i).getTitle().charAt(1) + "";
            }
            holder.txtHeading.setText(text);

            // The position counts header rows too; position 7 gives 7 % 6 = 1 and so strip2.
            switch (i%6) {
                case 0:
                    holder.txtHeading.setBackgroundColor(ContextCompat.getColor(context, R.color.strip1));
                    break;
                case 1:
                    holder.txtHeading.setBackgroundColor(ContextCompat.getColor(context, R.color.strip2));
                    break;
                case 2:
                    holder.txtHeading.setBackgroundColor(ContextCompat.getColor(context, R.color.strip3));
                    break;
                case 3:
                    holder.txtHeading.setBackgroundColor(ContextCompat.getColor(context, R.color.strip4));
                    break;
                case 4:
                    holder.txtHeading.setBackgroundColor(ContextCompat.getColor(context, R.color.strip5));
                    break;
                case 5:
                    holder.txtHeading.setBackgroundColor(ContextCompat.getColor(context, R.color.strip6));
                    break;
            }
            holder.txtHeading.setFont(CommonUtils.FontType.CALIBRI, 0);
        }

    }

    public void setOnGkItemClickListener(OnGkItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGkItemClickListener {
        void onItemClick(View v, int pos, int clickType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
