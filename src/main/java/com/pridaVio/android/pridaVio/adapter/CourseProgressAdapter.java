/*
 * Fills a list of per-course attendance rows, each showing the course name, a progress bar and the
 * percentage as text. getView inflates a row only when no recycled view is passed in, caching the
 * child views in a holder stored as the view's tag, and otherwise reuses that holder. Bar colors
 * cycle through four drawables by position.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.CourseAttendance;

import java.util.ArrayList;

/**
 * Course Progress Adapter
 */

public class CourseProgressAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<CourseAttendance> items;
    Drawable[] progressDrawables;

    public CourseProgressAdapter(Context context, ArrayList<CourseAttendance> items){
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getView picks from this array with position % 4, which ties the index range to these
        // four entries.
        progressDrawables = new Drawable[]{
                ContextCompat.getDrawable(context,R.drawable.progressbar_red),
                ContextCompat.getDrawable(context,R.drawable.progressbar_orange),
                ContextCompat.getDrawable(context,R.drawable.progressbar_blue),
                ContextCompat.getDrawable(context,R.drawable.progressbar_green),
        };
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgressViewHolder holder;
        if(convertView ==null){
            convertView = inflater.inflate(R.layout.course_wise_row,parent,false);
            holder = new ProgressViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.course_name);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.percentage = (TextView) convertView.findViewById(R.id.percentage_txt);
            convertView.setTag(holder);
        } else{
            holder = (ProgressViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).getCourseName());
        // The cast drops the fraction, so a value such as 72.9 fills the bar to 72 while the text
        // shows the full value.
        holder.progressBar.setProgress((int) items.get(position).getPercentage());
        holder.percentage.setText(items.get(position).getPercentage()+" %");

        // A fresh mutated copy is used on each bind because drawables from one resource share
        // state, and setting one bar's level would otherwise affect other bars. For example,
        // position 5 gives 5 % 4 = 1, the orange drawable.
        holder.progressBar.setProgressDrawable(progressDrawables[position % 4].getConstantState().newDrawable().mutate());
        // White text is used only above 60, so exactly 60 stays black.
        holder.percentage.setTextColor((items.get(position).getPercentage() > 60)? Color.WHITE:Color.BLACK);
        return convertView;
    }

    class ProgressViewHolder{
        TextView title;
        ProgressBar progressBar;
        TextView percentage;
    }
}
