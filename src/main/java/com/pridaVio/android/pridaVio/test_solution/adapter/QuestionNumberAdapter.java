/*
 * Feeds a grid of numbered question circles, where each row shows its 1-based position and one
 * position can be drawn as selected. Selection stays off until setSelectedPosition is called or
 * the constructor flag is true, and setting it redraws every row. A click on a circle is passed to
 * the registered OnItemClickListener with the holder's adapter position.
 */
package com.pridaVio.android.pridaVio.test_solution.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.test_solution.model.QuestionStatus;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberAdapter.NumberViewHolder> {

    List<QuestionStatus> questions;
    Context context;
    LayoutInflater inflater;
    /**
     * Reassigned on every bind, so it keeps no state between rows.
     */
    Drawable selectedDrawable;
    OnItemClickListener listener;
    private boolean hasSelection;
    /**
     * Starts at 0, so a true flag in the constructor highlights the first question until another
     * position is set.
     */
    private int selectedPosition = 0;

    public QuestionNumberAdapter(Context context, List<QuestionStatus> questions, boolean hasSeleection) {
        super();
        this.questions = questions;
        this.hasSelection = hasSeleection;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Turns selection on even if it was off, and refreshes all rows because the previously
     * selected row must also lose its highlight.
     */
    public void setSelectedPosition(int position) {
        hasSelection = true;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, final int i) {
        // Both the index and the flag must match; otherwise the row gets the normal circle and the
        // colour state list. The model's isSelected value is only logged, never used for drawing.
        if (i == selectedPosition && hasSelection) {
            CommonUtils.log(CommonUtils.LogLevel.e, "Position", i + " isSelected if=" + questions.get(i).isSelected());
            selectedDrawable = ContextCompat.getDrawable(context, R.drawable.question_selected_circle);
            holder.numberText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            CommonUtils.log(CommonUtils.LogLevel.e, "Position", i + " isSelected else=" + questions.get(i).isSelected());
            selectedDrawable = ContextCompat.getDrawable(context, R.drawable.question_no_selector);
            holder.numberText.setTextColor(ContextCompat.getColorStateList(context, R.color.question_no_text_selector));
        }
        if (Build.VERSION.SDK_INT >= 16) {
            holder.numberText.setBackground(selectedDrawable);
        } else {
            holder.numberText.setBackgroundDrawable(selectedDrawable);
        }
        // The text is the position plus one, e.g. index 0 shows "1"; the question's label is not
        // used here.
        holder.numberText.setText((i + 1) + "");
    }

    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        view = inflater.inflate(R.layout.question_numbers_row, viewGroup, false);
        NumberViewHolder holder = new NumberViewHolder(view);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView numberText;

        public NumberViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.ques_circle);
            numberText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens until a listener is set. getAdapterPosition can report
            // RecyclerView.NO_POSITION while an update is pending, and that value is passed on as
            // it is.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
