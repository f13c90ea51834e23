/*
 * Binds ExamSection items into the same exam_lvl_id_row layout and reports row taps to an optional
 * listener with the adapter position. Each row shows the section name, a badge holding the name's
 * first character on one of six cycling colours, and a test count in bold. The attempt count and
 * its icon are filled in but then hidden on every bind, so only the name, badge and count show.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.model.ExamSection;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

public class ExamLevelListAdapter extends RecyclerView.Adapter<ExamLevelListAdapter.ExamLevelListViewHolder> {
    List<ExamSection> items;
    /**
     * Used here for colours and strings. Inflation takes the parent's context instead.
     */
    Context context;
    public ExamLevelListAdapter(Context context, List<ExamSection> items) {
        this.context = context;
        this.items = items;
    }

    public interface ExamLevelListClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnExamLevelListClickListener(ExamLevelListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ExamLevelListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_lvl_id_row, parent,
                false);
        return new ExamLevelListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExamLevelListViewHolder holder, int position) {
        holder.levelName.setText(items.get(position).getName());
        holder.levelName.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        // Concatenating with the empty string turns the attempt count into text.
        holder.attemptCount.setText(""+items.get(position).getAttemptCount());
        holder.attemptCount.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        // The check-mark string is drawn with the ICON_FONT_EXAMPREP font that is applied further
        // down.
        holder.attemptIcon.setText(context.getString(R.string.checkmark_icon));
        //setting level text..
        holder.levelText.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        // Always uses the first character, whether or not it is a letter. An empty or null name
        // throws; the exception is printed and the badge keeps its previous text.
        try{
            holder.levelText.setText(items.get(position).getName().substring(0,1));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Position modulo 6 picks the badge colour; for example, position 8 gives case 2 and
        // colour l3.
        switch (position % 6) {
            case 0:
                holder.levelText.setBackgroundColor(ContextCompat.getColor(context, R.color.l1));
                break;
            case 1:
                holder.levelText.setBackgroundColor(ContextCompat.getColor(context, R.color.l2));
                break;
            case 2:
                holder.levelText.setBackgroundColor(ContextCompat.getColor(context, R.color.l3));
                break;
            case 3:
                holder.levelText.setBackgroundColor(ContextCompat.getColor(context, R.color.l4));
                break;
            case 4:
                holder.levelText.setBackgroundColor(ContextCompat.getColor(context, R.color.l5));
                break;
            case 5:
                holder.levelText.setBackgroundColor(ContextCompat.getColor(context, R.color.l6));
                break;
        }
        // The label is always plural, so a count of 1 gives "1 Tests". Only the digits, 0 to
        // testCountText.length(), are made bold.
        String testCountText = "";
        testCountText += items.get(position).getTestCount();
        String testCount = testCountText + " Tests";
        Spannable wordtoSpan = new SpannableString(testCount);
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, testCountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.testCount.setText(wordtoSpan);

        //setting font types
       holder.levelName.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        holder.attemptCount.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        holder.testCount.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        holder.attemptIcon.setCustomFont(CommonUtils.FontType.ICON_FONT_EXAMPREP, 0);
        holder.levelText.setCustomFont(CommonUtils.FontType.CALIBRI, 0);

        // Hidden on every bind, after the text and fonts have been set above. Any recycled view
        // therefore stays hidden as well.
        holder.attemptCount.setVisibility(View.GONE);
        holder.attemptIcon.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static, so the click handler reads the adapter's current listener when the tap happens.
     */
    public class ExamLevelListViewHolder extends RecyclerView.ViewHolder {
        CustomTextviews levelName,testCount, attemptCount,attemptIcon,levelText;
        RelativeLayout row;
        public ExamLevelListViewHolder(View view) {
            super(view);
            levelName = (CustomTextviews) view.findViewById(R.id.exam_levels_name);
            testCount = (CustomTextviews) view.findViewById(R.id.test_count);
            attemptCount = (CustomTextviews) view.findViewById(R.id.attempt_count);
            attemptIcon = (CustomTextviews) view.findViewById(R.id.attempt_icon);
            levelText = (CustomTextviews) view.findViewById(R.id.txt_level);
            row = view.findViewById(R.id.mRow);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Null until setOnExamLevelListClickListener is called; taps do nothing while it is null.
     */
    ExamLevelListClickListener listener;
}
