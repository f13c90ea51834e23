package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.MonthlyAttendance;

import java.util.List;

/**
 * RecyclerView adapter showing one row per MonthlyAttendance with the month name and its
 * percentile.
 */
public class MonthlyAttendanceAdapter extends RecyclerView.Adapter<MonthlyAttendanceAdapter.MonthlyAttendanceViewHolder> {

    LayoutInflater inflater;
    Context context;
    List<MonthlyAttendance> items;
    public MonthlyAttendanceAdapter(Context context, List<MonthlyAttendance> items){
        this.context = context;
        this.items = items;
        // Taken from the given context so inflated rows pick up that context's theme.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public void onBindViewHolder(MonthlyAttendanceViewHolder MonthlyAttendanceViewHolder,int pos) {

        MonthlyAttendanceViewHolder.monthName.setText(items.get(pos).getMonthName());
        // getPercentile must yield text or a string resource id; an int here is looked up as a
        // resource.
        MonthlyAttendanceViewHolder.percentile.setText(items.get(pos).getPercentile());
    }

    @Override
    public MonthlyAttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup,int i) {

        // Inflates against the parent without attaching, so the row's layout params are kept;
        // RecyclerView attaches it itself.
        View convertView = inflater.inflate(R.layout.view_monthly_attendance_list_row, viewGroup, false);
        MonthlyAttendanceViewHolder MonthlyAttendanceViewHolder = new MonthlyAttendanceViewHolder(convertView);
        return MonthlyAttendanceViewHolder;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    class MonthlyAttendanceViewHolder extends RecyclerView.ViewHolder{

        public MonthlyAttendanceViewHolder(View itemView) {
            super(itemView);
            monthName = (TextView)itemView.findViewById(R.id.month_name);
            percentile = (TextView)itemView.findViewById(R.id.percentile);
        }
        TextView monthName, percentile;
    }
}
