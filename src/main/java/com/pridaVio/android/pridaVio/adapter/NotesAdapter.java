/*
 * Lists a topic's notes by file name in a ListView and downloads the tapped note through
 * FileDownloadTask. The adapter keeps the caller's list reference rather than a copy, so the
 * caller must notify the adapter after changing that list.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.NoteItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.FileDownloadTask;

import java.util.List;

/**
 * Notes of a topic, one row per file. Each note holds, as SubCoursesAdapter fills it, the file
 * link, the file name and the note id. A tap downloads the file and opens it.
 */
public class NotesAdapter extends BaseAdapter {
    private final Context context;
    private final List<NoteItem> notes;

    public NotesAdapter(Context context, List<NoteItem> notes) {
        this.context = context;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its view; simple_text is inflated only when convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_text, parent, false);
        }
        final NoteItem note = notes.get(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(note.getFileName());
        // The listener is set again on each bind, since a recycled row would otherwise download
        // the note it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap shows the shared network message and starts no download.
                if (!NetworkHelper.getInstance(context).isNetworkAvailable()) {
                    CommonUtils.showToast(context, Constants.networkNotAvailableMessage);
                    return;
                }
                String link = note.getFileLink();
                // The second argument is the name after the last slash, so files/notes/ch1.pdf
                // gives ch1.pdf. A link with no slash gives lastIndexOf -1, so the whole link
                // becomes the name.
                new FileDownloadTask(context).execute(link, link.substring(link.lastIndexOf("/") + 1));
            }
        });
        return convertView;
    }
}
