/*
 * Lists PDFs by name in a RecyclerView and, after checking the network, downloads the tapped one
 * through FileDownloadTask. The list is the caller's own reference, so the caller must notify the
 * adapter after changing it.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.PdfItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.FileDownloadTask;

import java.util.List;

/**
 * PDFs of an assigned-test type, one row per file. Each item holds the PDF's link and its name,
 * which the row shows. A tap downloads the file and opens it.
 */
public class PdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<PdfItem> items;

    public PdfAdapter(Context context, List<PdfItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_text, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row, and
        // the text view is found again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PdfItem pdf = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.text)).setText(pdf.getPdfName());
        // Set on each bind, so a recycled row downloads the PDF it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkHelper.getInstance(context).isNetworkAvailable()) {
                    CommonUtils.showToast(context, Constants.networkNotAvailableMessage);
                    return;
                }
                String link = pdf.getPdfLink();
                // The file name is the part after the last slash, so docs/week1.pdf gives
                // week1.pdf; a link with no slash keeps its whole text.
                new FileDownloadTask(context).execute(link, link.substring(link.lastIndexOf("/") + 1));
            }
        });
    }
}
