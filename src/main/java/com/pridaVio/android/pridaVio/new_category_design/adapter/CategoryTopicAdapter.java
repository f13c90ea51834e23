/*
 * Shows a list of CategoryTopic names as chips and marks one position bold. The owner sets the
 * list, the selected index and a click listener. The adapter only reports taps and leaves
 * selection to the caller through setSelectedPosition.
 */
package com.pridaVio.android.pridaVio.new_category_design.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryTopic;

import java.util.List;

/**
 * The featured sub categories of an exam level, one chip each; the selected one is bold. A tap
 * goes to the listener.
 */
public class CategoryTopicAdapter extends RecyclerView.Adapter<CategoryTopicAdapter.TopicViewHolder> {

    public interface TopicClickListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private List<CategoryTopic> topics;
    private TopicClickListener listener;
    /**
     * Index into topics of the bold chip. It is 0 until set, so the first chip starts bold; a
     * value outside the list bolds nothing.
     */
    private int selectedPosition;

    public CategoryTopicAdapter(Context context, List<CategoryTopic> topics) {
        this.inflater = LayoutInflater.from(context);
        this.topics = topics;
    }

    public void setTopics(List<CategoryTopic> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(TopicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row, since both the old and the new bold chip must change.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(inflater.inflate(R.layout.category_topic_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        holder.name.setText(topics.get(position).getName());
        holder.name.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; a null list given to the constructor or to setTopics throws
        // here.
        return topics.size();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TopicViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_topic_name);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // Taps before a listener is set are ignored. getAdapterPosition can be
                    // RecyclerView.NO_POSITION (-1) while the list changes, and the listener gets
                    // it as is.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
