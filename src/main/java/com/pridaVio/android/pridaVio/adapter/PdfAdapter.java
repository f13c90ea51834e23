package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.NameMapping;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.FileDownloadTask;

import java.util.List;

/**
 * PDFs of an assigned-test type, one row per file. Each item holds the PDF's link as source name
 * and its title as target name. A tap downloads the file and opens it.
 */
public class PdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<NameMapping> items;

    public PdfAdapter(Context context, List<NameMapping> items) {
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
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NameMapping pdf = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.text)).setText(pdf.getTargetName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkHelper.getInstance(context).isNetworkAvailable()) {
                    CommonUtils.showToast(context, Constants.networkNotAvailableMessage);
                    return;
                }
                String link = pdf.getSourceName();
                new FileDownloadTask(context).execute(link, link.substring(link.lastIndexOf("/") + 1));
            }
        });
    }
}
