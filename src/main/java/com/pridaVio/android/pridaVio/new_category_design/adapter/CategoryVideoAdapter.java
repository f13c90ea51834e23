/*
 * Binds each CategoryVideo's title and author into a row and passes taps, with the row position,
 * to one optional listener. The owner swaps the whole list through setVideos, which redraws every
 * row.
 */
package com.pridaVio.android.pridaVio.new_category_design.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.new_category_design.model.CategoryVideo;

import java.util.ArrayList;

/**
 * The videos of a topic: title and author. A tap goes to the listener.
 */
public class CategoryVideoAdapter extends RecyclerView.Adapter<CategoryVideoAdapter.VideoViewHolder> {

    public interface VideoClickListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the caller's changes to this list appear only after a
     * notify call such as setVideos.
     */
    private ArrayList<CategoryVideo> videos;
    private VideoClickListener listener;

    public CategoryVideoAdapter(Context context, ArrayList<CategoryVideo> videos) {
        this.inflater = LayoutInflater.from(context);
        this.videos = videos;
    }

    public void setVideos(ArrayList<CategoryVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(VideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.category_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Rows are reused, so both views are set on every bind to replace the previous video's
        // text.
        holder.title.setText(videos.get(position).getTitle());
        holder.author.setText(videos.get(position).getAuthor());
    }

    @Override
    public int getItemCount() {
        // A null list throws here; pass an empty list when there are no videos.
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        final TextView title, author;

        VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_video_title);
            author = itemView.findViewById(R.id.tv_video_author);
            itemView.setOnClickListener(v -> {
                // Taps before a listener is set are ignored, and the position may be
                // RecyclerView.NO_POSITION during an update.
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
