/*
 * Shows one row per AttendanceItem with the batch name, the percentage as text and a ProgressBar
 * filled to that percentage. The constructor loads three progress drawables once. Each bind parses
 * the percentage string, picks one of the three by band and installs a fresh copy of it on the
 * bar. Taps reach a listener registered through setOnItemClickListener, which can be set at any
 * time because the holder reads the field on each click.
 */
package com.pridaVio.android.pridaVio.userprofile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.userprofile.model.AttendanceItem;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;

import java.util.List;

public class BatchAttendanceAdapter extends RecyclerView.Adapter<BatchAttendanceAdapter.BatchViewHolder> {
    Context context;
    LayoutInflater inflater;
    public List<AttendanceItem> items;
    /**
     * Indexed 0, 1, 2 for the red, yellow and green resources; they serve as templates that binds
     * copy rather than share.
     */
    private Drawable[] progressDrawables;
    private OnItemClickListener listener;

    public BatchAttendanceAdapter(Context context, List<AttendanceItem> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        progressDrawables = new Drawable[]{ContextCompat.getDrawable(context, R.drawable.attendance_progress_red),
                ContextCompat.getDrawable(context, R.drawable.attendance_progress_yellow), ContextCompat.getDrawable(context, R.drawable.attendance_progress_green)};

    }

    @Override
    public void onBindViewHolder(BatchViewHolder holder, int position) {
        // The percentage string must parse as a float, or Float.parseFloat throws
        // NumberFormatException; the cast truncates toward zero, so "66.9" fills the bar to 66.
        holder.progressBar.setProgress((int) Float.parseFloat(items.get(position).getPercentage()));
        // Shows the raw string with a percent sign appended, so "66.9" displays as "66.9%" while
        // the bar shows 66.
        holder.percentage.setText(items.get(position).getPercentage() + "%");
        holder.batchName.setText(items.get(position).getBatchName());
        // Parsed again for banding: with "66.9", val is 66.9, which is below 67 and lands in the
        // middle band.
        float val = Float.parseFloat(items.get(position).getPercentage());
        // Bands: 67 and up is green, 34 to below 67 yellow, the rest red.
        if (val >= 67) {
            // newDrawable plus mutate gives each bar its own instance, so one row's progress level
            // is not drawn on other bars that came from the same template.
            holder.progressBar.setProgressDrawable(progressDrawables[2].getConstantState().newDrawable(context.getResources()).mutate());
        } else if (val >= 34 && val < 67) {
            holder.progressBar.setProgressDrawable(progressDrawables[1].getConstantState().newDrawable(context.getResources()).mutate());
        } else {
            holder.progressBar.setProgressDrawable(progressDrawables[0].getConstantState().newDrawable(context.getResources()).mutate());
        }
        CommonUtils.applyTypeface(context, holder.percentage, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.batchName, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchViewHolder(inflater.inflate(R.layout.profile_attendance_row, parent, false));
    }

    /**
     * Replaces any earlier listener; passing null stops click forwarding.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {
        TextView batchName;
        TextView percentage;
        ProgressBar progressBar;

        public BatchViewHolder(View itemView) {
            super(itemView);
            batchName = (TextView) itemView.findViewById(R.id.batch_name);
            percentage = (TextView) itemView.findViewById(R.id.attendance_percentage);
            progressBar = (ProgressBar) itemView.findViewById(R.id.attendance_progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position can be RecyclerView.NO_POSITION (-1) while the row is being
                        // removed or before a pending layout runs.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }
}
