/*
 * Shows a list of courses as rows, each with a colored side strip, a title, a date and either a
 * status label or an arrow, and reports row taps to a listener the caller registers. The
 * constructor resolves a palette of six colors once, onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it from the course at that position. Each holder puts its own click
 * handler on the row layout, which forwards to whatever listener is set when the tap happens, so
 * setOnCourseClickListener may be called before or after the list is shown.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.Course;

import java.util.List;

/**
 * Courses list adapter
 */

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseViewHolder> {
    /**
     * Null until setOnCourseClickListener is called; taps are ignored while it is null.
     */
    OnCourseClickListener listener;
    int[] statusColors;List<Course> courses;
    Context context;
    int selectedIndex = 0;
    public interface OnCourseClickListener{
        void onCourseClick(View v,int position);
    }

    public CourseListAdapter(Context context,List<Course> courses) {
        this.courses = courses;
        this.context = context;
        // Colors are resolved from resources once here rather than on every bind, and the order of
        // this array decides which color each row gets.
        statusColors = new int[]{
                ContextCompat.getColor(context, R.color.red),
                ContextCompat.getColor(context, R.color.yellow),
                ContextCompat.getColor(context, R.color.green),
                ContextCompat.getColor(context, R.color.purple),
                ContextCompat.getColor(context,R.color.blue),
                ContextCompat.getColor(context,R.color.dark_gray)
        };
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.courses_list_row,parent,false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        //circular indexing on color array
        int colorIndex = position % statusColors.length;
        // For example, with six colors, position 7 gives 7 % 6 = 1, the yellow entry, and position
        // 6 wraps back to red.
        holder.sideView.setBackgroundColor(statusColors[colorIndex]);
        //course title
        holder.courseTitle.setText(courses.get(position).getTitle());
        //course display date
        holder.courseDate.setText(courses.get(position).getDate());

        //course status 1-Upcoming , 0-Active , 2-Expired
            if(courses.get(position).getStatus() == 1){
                //Upcoming/Comming soon course
                holder.status.setText("Upcoming");
                // Each status branch sets the visibility of both the label and the arrow, because
                // a recycled holder may still show what an earlier row set.
                holder.status.setTextColor(ContextCompat.getColor(context,R.color.green));
                holder.status.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
            }else if(courses.get(position).getStatus() == 2){
                //Expired coourse
                holder.status.setText("Expired");
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setTextColor(ContextCompat.getColor(context,R.color.red));
                holder.arrow.setVisibility(View.GONE);
            }else{
                //Active course
                if(courses.get(position).getStatus() == 0) {
                    // Active rows show the arrow and hide the label, clearing its text as well.
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.status.setVisibility(View.GONE);
                    holder.status.setText("");
                }
            }
    }

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        View sideView;
        TextView courseTitle;
        TextView courseDate;
        TextView status;
        ImageView arrow;
        RelativeLayout row;

        public CourseViewHolder(View itemView) {
            super(itemView);
            courseTitle = (TextView) itemView.findViewById(R.id.courses_title);
            courseDate = (TextView) itemView.findViewById(R.id.course_date);
            status = (TextView) itemView.findViewById(R.id.status);
            arrow = (ImageView) itemView.findViewById(R.id.courses_arrow);
            sideView = itemView.findViewById(R.id.courses_sideview);
            row = (RelativeLayout) itemView.findViewById(R.id.courses_row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time through getAdapterPosition, so it follows
                    // the row's current place in the adapter rather than the one it was bound at.
                    if(listener != null)
                        listener.onCourseClick(v,getAdapterPosition());
                }
            });
        }
    }
}
