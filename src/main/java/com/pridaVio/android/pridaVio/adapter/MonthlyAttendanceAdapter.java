/*
 * Puts one MonthlyAttendance into each RecyclerView row and starts ViewAttendance when a row is
 * tapped. The intent carries the month as a number, turned from text by monthNumber, along with
 * the year fixed at construction.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.ViewAttendance;
import com.pridaVio.android.pridaVio.model.MonthlyAttendance;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * RecyclerView adapter showing one row per MonthlyAttendance with the month name and its
 * percentile. Tapping a month opens its day calendar (ViewAttendance) for the year shown.
 */
public class MonthlyAttendanceAdapter extends RecyclerView.Adapter<MonthlyAttendanceAdapter.MonthlyAttendanceViewHolder> {

    LayoutInflater inflater;
    Context context;
    List<MonthlyAttendance> items;
    int year;
    public MonthlyAttendanceAdapter(Context context, List<MonthlyAttendance> items, int year){
        this.context = context;
        this.items = items;
        this.year = year;
        // This inflater is fetched once here and used by onCreateViewHolder for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public void onBindViewHolder(MonthlyAttendanceViewHolder MonthlyAttendanceViewHolder,final int pos) {

        MonthlyAttendanceViewHolder.monthName.setText(items.get(pos).getMonth());
        MonthlyAttendanceViewHolder.percentile.setText(items.get(pos).getPercentage());
        // Each bind sets a new listener, which replaces the one a recycled holder had. It captures
        // pos, so the click uses the position from the time of binding.
        MonthlyAttendanceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ViewAttendance.class)
                        .putExtra("month", monthNumber(items.get(pos).getMonth()))
                        .putExtra("year", year));
            }
        });
    }

    /**
     * 1 to 12 for a month given by its English name or its first three letters ("March", "Mar"),
     * or as a number.
     */
    static int monthNumber(String month) {
        // The English locale keeps lowercasing the same whatever the device locale is, so matching
        // ignores case. For example, "  MAY " becomes "may".
        String text = month.trim().toLowerCase(Locale.ENGLISH);
        String[] names = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        for (int m = 0; m < 12; m++) {
            // Only a three-letter prefix is compared, so "may" matches index 4 and returns 5, and
            // "March" and "Mar" both give 3.
            if (text.startsWith(names[m].substring(0, 3).toLowerCase(Locale.ENGLISH))) {
                return m + 1;
            }
        }
        // Text that matches no month name is parsed as an integer and returned without a range
        // check, so "07" gives 7. Text that is not numeric throws NumberFormatException.
        return Integer.parseInt(text);
    }

    @Override
    public MonthlyAttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup,int i) {

        // Inflating against the parent without attaching keeps the row's layout params;
        // RecyclerView attaches the row itself.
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
        return position;
    }

    class MonthlyAttendanceViewHolder extends RecyclerView.ViewHolder{

        /**
         * The two text views are found once, when the holder is created.
         */
        public MonthlyAttendanceViewHolder(View itemView) {
            super(itemView);
            monthName = (TextView)itemView.findViewById(R.id.month_name);
            percentile = (TextView)itemView.findViewById(R.id.percentile);
        }
        TextView monthName, percentile;
    }
}
