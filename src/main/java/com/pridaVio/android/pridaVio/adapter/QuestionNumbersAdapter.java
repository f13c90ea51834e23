/*
 * Shows question numbers in a RecyclerView, labelling each row with its 1-based number and
 * highlighting at most one selected row. The highlight depends only on hasSelection and
 * selectedPosition. selectPosition sets both and rebinds every row, and the item's own selected
 * flag is only logged. Taps on a number go to the registered listener along with the adapter
 * position.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.QuestionNumberItem;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;

import java.util.List;

public class QuestionNumbersAdapter extends RecyclerView.Adapter<QuestionNumbersAdapter.NumberViewHolder> {
    List<QuestionNumberItem> items;
    /**
     * When false, no row is highlighted, even the one at selectedPosition. It starts from the
     * constructor argument and becomes true after selectPosition.
     */
    private boolean hasSelection;
    Context context;
    LayoutInflater inflater;
    /**
     * With the default of 0, an adapter built with hasSelection true highlights the first row
     * before any selectPosition call.
     */
    private int selectedPosition = 0;
    public interface NumberClickListener{
        void onNumberClick(View v, int position);
    }
    NumberClickListener listener;
    /**
     * Overwritten on every bind; it only carries the chosen drawable from the branch below to the
     * background setter.
     */
    Drawable background;

    public QuestionNumbersAdapter(Context context, List<QuestionNumberItem> items, boolean hasSelection){
        this.items = items;
        this.hasSelection = hasSelection;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    // Marks the given position as selected and redraws the list
    public void selectPosition(int pos){
        hasSelection = true;
        selectedPosition = pos;
        // Every row is rebound, not just the new one, so the row that was highlighted before also
        // goes back to the normal style.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder viewHolder, int position) {
        // Example: after selectPosition(3), the row at position 3 gets the selected circle and
        // plain white text. Every other row gets the selector drawable and the color state list,
        // so its look can follow its view state.
        if((position==selectedPosition) && hasSelection){
            CommonUtils.log(LogLevel.DEBUG, "Position", position+" isSelected if="+items.get(position).getSelected());
            background = ContextCompat.getDrawable(context, R.drawable.question_selected_circle);
            viewHolder.numberText.setTextColor(context.getResources().getColor(R.color.white));
        }
        else{
            CommonUtils.log(LogLevel.DEBUG, "Position", position+" isSelected else="+items.get(position).getSelected());
            background = ContextCompat.getDrawable(context, R.drawable.question_no_selector);
            viewHolder.numberText.setTextColor(ContextCompat.getColorStateList(context, R.color.question_no_text_selector));
        }
        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            viewHolder.numberText.setBackground(background);
        } else {
            viewHolder.numberText.setBackgroundDrawable(background);
        }
        // Numbers are shown 1-based: position 0 shows "1".
        viewHolder.numberText.setText((position+1)+"");
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.question_numbers_row, parent, false);
        NumberViewHolder holder = new NumberViewHolder(view);
        return holder;
    }

    public void setOnNumberClickListener(NumberClickListener listener){
        this.listener = listener;
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView numberText;
        public NumberViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.ques_circle);
            numberText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens. RecyclerView reports NO_POSITION (-1)
            // for a holder that is being removed or is not yet laid out.
            if(listener != null)
                listener.onNumberClick(v, getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
