/*
 * Lists a topic's videos by name and starts VideoPlayer with the tapped video's link under
 * video_link. No network check is made here; the player is opened directly.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.VideoPlayer;
import com.pridaVio.android.pridaVio.model.VideoItem;

import java.util.List;

/**
 * Videos of a topic, one row per video name. A tap plays the video.
 */
public class VideosAdapter extends BaseAdapter {
    private final Context context;
    private final List<VideoItem> videos;

    public VideosAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_text is inflated only when convertView is null; recycled rows are rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_text, parent, false);
        }
        final VideoItem video = videos.get(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(video.getVideoName());
        // Reset on every bind, so a recycled row plays the video it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayer.class);
                intent.putExtra("video_link", video.getVideoLink());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
