/*
 * Shows a list of category tabs built from a BookSet list and highlights the tab at selectedIndex
 * with a separate background and text colour. A tap on a row is passed to the registered listener
 * with the row's adapter position. The adapter never changes the selection by itself, so the
 * caller must call setSelectedIndex to move the highlight.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.BookSet;

import java.util.List;

public class EbookTabAdapter extends RecyclerView.Adapter<EbookTabAdapter.EbookTabViewHolder> {

    private List<BookSet> categories;
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Position of the highlighted tab. It is not checked against the list size, so an index
     * outside the list leaves every tab unhighlighted.
     */
    private int selectedIndex = 0;

    public EbookTabAdapter(Context context, List<BookSet> categories) {
        this.context = context;
        this.categories = categories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedIndex = 0;
    }

    /**
     * Replaces the list reference and redraws every row. selectedIndex is kept as it was, not
     * reset to 0.
     */
    public void setCategories(List<BookSet> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public EbookTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ebook_tab_list_row, parent, false);
        return new EbookTabViewHolder(view);
    }

    public interface EbookTabClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnEbookTabClickListener is called; until then the click handler below
     * does nothing.
     */
    private EbookTabClickListener listener;

    public void setOnEbookTabClickListener(EbookTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(EbookTabViewHolder holder, int position) {

        Log.e("vategoryName", categories.toString());

        BookSet category = categories.get(position);
        holder.ebookTab.setText(category.getName());

        Log.e("vategoryName", category.getName().toString());

        // Highlight the selected tab
        holder.ebookTab.setBackground(ContextCompat.getDrawable(context, position == selectedIndex ?
                R.drawable.ebook_tab_list_shape_selected : R.drawable.ebook_tab_list_shape));
        // The text colour follows the same test as the background: white on the selected shape,
        // header_color on the plain one.
        holder.ebookTab.setTextColor(ContextCompat.getColor(context,position == selectedIndex ?
                R.color.white : R.color.header_color));
    }

    // Method to set the selected index
    public void setSelectedIndex(int index) {
        // Both the old and the new selected rows must be redrawn, so the whole list is refreshed
        // rather than a single item.
        selectedIndex = index;
        notifyDataSetChanged(); // Update UI
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class EbookTabViewHolder extends RecyclerView.ViewHolder {
        private TextView ebookTab;
        private ConstraintLayout constraintLayout;

        public EbookTabViewHolder(View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.constraint_layout);
            ebookTab = itemView.findViewById(R.id.ebook_tab);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition is read at click time, so it reflects moves made
                        // after binding. It can be RecyclerView.NO_POSITION (-1) while a layout is
                        // pending, and it is passed on without a check.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
