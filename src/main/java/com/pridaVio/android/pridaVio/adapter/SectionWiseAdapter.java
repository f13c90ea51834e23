/*
 * Shows per-section test results in a RecyclerView. Each row holds the section name, the score, an
 * attempted/total pair and a correct/wrong pair. The wrong count is not stored in the data: it is
 * derived from the attempted and correct counts while the row is bound.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.SectionResult;

import java.util.List;

public class SectionWiseAdapter extends RecyclerView.Adapter<SectionWiseAdapter.SectionViewHolder> {
    Context context;
    List<SectionResult> sections;
    LayoutInflater inflater;

    public SectionWiseAdapter(Context context, List<SectionResult> sections){
        this.context = context;
        this.sections = sections;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder viewHolder, int position) {
        viewHolder.sectionName.setText(sections.get(position).getSectionName());
        viewHolder.score.setText(sections.get(position).getScore());
        viewHolder.attemptTotal.setText(sections.get(position).getAttempted()+"/"+sections.get(position).getTotalQuestions());
        // Wrong is attempted minus correct, both parsed from strings. For example, attempted "12"
        // and correct "9" give 3, and the row shows "9/3". Unattempted questions are not counted
        // as wrong. A value that is not an integer makes parseInt throw NumberFormatException
        // during the bind.
        int wrong = Integer.parseInt(sections.get(position).getAttempted()) - Integer.parseInt(sections.get(position).getCorrect());
        viewHolder.correctWrong.setText(sections.get(position).getCorrect()+"/"+wrong);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row XML's root layout params apply.
        View v = inflater.inflate(R.layout.sectionwise_row, viewGroup, false);
        SectionViewHolder holder = new SectionViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Holds the four text views looked up once per inflated row, so rebinding only sets their
     * text.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder{
        TextView sectionName, attemptTotal, correctWrong, score;
        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            sectionName = itemView.findViewById(R.id.section_name);
            attemptTotal = itemView.findViewById(R.id.attempt_total);
            correctWrong = itemView.findViewById(R.id.correct_wrong);
            score = itemView.findViewById(R.id.score);
        }
    }
}
