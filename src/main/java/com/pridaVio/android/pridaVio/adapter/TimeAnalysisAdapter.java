/*
 * Shows one row per question of a test's time analysis in a RecyclerView, with the question
 * number, topic, result text and a thumbs icon whose image depends on the item's thumbs status.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.TimeAnalysisItem;

import java.util.ArrayList;
import java.util.List;

public class TimeAnalysisAdapter extends RecyclerView.Adapter<TimeAnalysisAdapter.TimeAnalysisViewHolder> {
    Context context;
    List<TimeAnalysisItem> items = new ArrayList<>();

    public TimeAnalysisAdapter(Context context, List<TimeAnalysisItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TimeAnalysisViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.time_analysis_row, viewGroup, false);
        return new TimeAnalysisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeAnalysisViewHolder holder, int position) {
        // Appending an empty string makes the value a String, so setText shows it as text and
        // never looks it up as a string resource id.
        holder.quesNo.setText(items.get(position).getQuesNo() + "");
        holder.topicName.setText(items.get(position).getTopicName());
        holder.result.setText(items.get(position).getResult());

        // Visibility is reset on every bind because a recycled holder may still hold a hidden icon
        // from an earlier item; status 1 then shows thumbs up, 0 thumbs down, and any other value
        // hides the icon with INVISIBLE, which still reserves its space in the row.
        holder.thumbsIcon.setVisibility(View.VISIBLE);

        // checking thumbs status(up or down) for question
        if (items.get(position).getThumbsStatus() == 1)
            holder.thumbsIcon.setImageResource(R.drawable.thumbs_up);
        else if (items.get(position).getThumbsStatus() == 0)
            holder.thumbsIcon.setImageResource(R.drawable.thumbs_down);
        else
            holder.thumbsIcon.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TimeAnalysisViewHolder extends RecyclerView.ViewHolder {
        TextView quesNo;
        TextView topicName;
        TextView result;
        ImageView thumbsIcon;

        public TimeAnalysisViewHolder(View view) {
            super(view);
            quesNo = (TextView) view.findViewById(R.id.ques_no);
            topicName = (TextView) view.findViewById(R.id.topic_name);
            result = (TextView) view.findViewById(R.id.result);
            thumbsIcon = (ImageView) view.findViewById(R.id.thumbsup_icon);
        }
    }
}
