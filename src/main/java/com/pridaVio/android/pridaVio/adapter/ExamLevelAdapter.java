/*
 * Binds ExamLevel items into exam_lvl_id_row rows and forwards row taps to an optional listener
 * with the adapter position. Each bind picks the badge character from the level name, colours the
 * badge by cycling six colours on the row position, and builds the test-count label with its
 * number in bold. The view holder is a non-static inner class, so its click handler reads the
 * adapter's listener field at the moment of the tap.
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
import com.pridaVio.android.pridaVio.model.ExamLevel;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

/**
 * Adapter for rows of exam levels, using the exam_lvl_id_row layout; each row shows the level's
 * name, a one-letter badge and a bold test count.
 */
public class ExamLevelAdapter extends RecyclerView.Adapter<ExamLevelAdapter.ExamLevelViewHolder> {
    List<ExamLevel> items;
    /**
     * Scratch value rewritten on every bind. After a bind pass it holds only the label of the last
     * row bound.
     */
    private String testCountText;
    Context context;

    public ExamLevelAdapter(Context context, List<ExamLevel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ExamLevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the constructor's context, not from the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.exam_lvl_id_row, parent,
                false);
        return new ExamLevelViewHolder(view);
    }
    public interface ExamLevelClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stores into the listener field declared at the end of the class. Registering a new listener
     * replaces the previous one.
     */
    public void setOnExamLevelClickListener(ExamLevelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ExamLevelViewHolder holder, final int position) {
        holder.levelName.setText(items.get(position).getLevelName());
        // An empty name, or a one-character name that is not a letter such as "7", throws
        // StringIndexOutOfBoundsException. The exception is printed and the badge text is left as
        // it was.
        try {
            // The badge takes the first character when it is a letter, otherwise the second
            // character; e.g. "12th" gives "2", "Prelims" gives "P".
            if (Character.isLetter(items.get(position).getLevelName().charAt(0))) {
                holder.levelText.setText(items.get(position).getLevelName().substring(0, 1));
            } else {
                holder.levelText.setText("" + items.get(position).getLevelName().charAt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Positions are never negative, so the six cases cover every row; for example, position 7
        // gives 7 % 6 = 1 and colour l2.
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

        // text holds only the number, so its length marks the span that is made bold.
        String text = "";
        text += items.get(position).getTestCount();
        // getTestCount is turned into a string and parsed back, so a non-integer value
        // throws NumberFormatException and is not caught. Values above 1 take the plural: 3 gives
        // "3 Tests", 1 or 0 gives "1 Test" or "0 Test".
        if (Integer.parseInt(text) > 1) {
            testCountText = text + " Tests";
        } else {
            testCountText = text + " Test";
        }
        Spannable wordtoSpan = new SpannableString(testCountText);
        // For a count of 12, the bold span covers characters 0 to 2 of "12 Tests", that is only
        // the digits.
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.testCount.setText(wordtoSpan);

        //setting font types
        holder.levelName.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        // The adapter sets no text on attemptCount or attemptIcon; it only applies their fonts.
        holder.attemptCount.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        holder.testCount.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
        holder.attemptIcon.setCustomFont(CommonUtils.FontType.ICON_FONT, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ExamLevelViewHolder extends RecyclerView.ViewHolder {
        CustomTextviews levelName;
        CustomTextviews testCount;
        CustomTextviews attemptCount;
        RelativeLayout row;

        CustomTextviews attemptIcon;
        CustomTextviews levelText;

        public ExamLevelViewHolder(View view) {
            super(view);
            levelName = (CustomTextviews) view.findViewById(R.id.exam_levels_name);
            testCount = (CustomTextviews) view.findViewById(R.id.test_count);
            attemptCount = (CustomTextviews) view.findViewById(R.id.attempt_count);
            attemptIcon = (CustomTextviews) view.findViewById(R.id.attempt_icon);
            levelText = (CustomTextviews) view.findViewById(R.id.txt_level);
            row = view.findViewById(R.id.mRow);

            // The click is bound to the mRow layout, not to the whole item view.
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
     * Null until setOnExamLevelClickListener is called; taps are ignored while it is null.
     */
    ExamLevelClickListener listener;
}
