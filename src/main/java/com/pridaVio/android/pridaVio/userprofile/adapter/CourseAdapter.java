/*
 * Lists CourseBatch entries, each row holding up to three label, value and divider groups for
 * course name, end date and batch name. For each group, onBindViewHolder shows the label, value
 * and divider only when the value is non-null and non-empty, and otherwise sets all three to GONE
 * so the row closes up around it. Because holders are recycled, both branches set visibility, so a
 * group hidden for one item is shown again when the next item has a value. Typefaces go to all six
 * text views on every bind, and clicks reach the listener field when it is non-null.
 */
package com.pridaVio.android.pridaVio.userprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.userprofile.model.CourseBatch;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
    Context context;
    LayoutInflater inflater;
    public List<CourseBatch> items;
    private OnItemClickListener listener;

    public CourseAdapter(Context context, List<CourseBatch> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        // The null check comes first because && short-circuits, so isEmpty is never called on
        // null; a name such as "A1" shows the group, while "" or null hides it.
        if (items.get(position).getCourseName() != null && !items.get(position).getCourseName().isEmpty()) {
            holder.labelOne.setVisibility(View.VISIBLE);
            holder.courseName.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.VISIBLE);
            holder.courseName.setText(items.get(position).getCourseName());
        } else {
            holder.labelOne.setVisibility(View.GONE);
            holder.courseName.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
        }
        // The same rule applies to the end date, which is shown as its raw string with no parsing.
        if (items.get(position).getEndDate() != null && !items.get(position).getEndDate().isEmpty()) {
            holder.labelTwo.setVisibility(View.VISIBLE);
            holder.endDate.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
            holder.endDate.setText(items.get(position).getEndDate());
        } else {
            holder.labelTwo.setVisibility(View.GONE);
            holder.endDate.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
        }
        // The same rule applies to the batch name, using the third label and divider.
        if (items.get(position).getBatchName() != null && !items.get(position).getBatchName().isEmpty()) {
            holder.labelThree.setVisibility(View.VISIBLE);
            holder.batchName.setVisibility(View.VISIBLE);
            holder.divider3.setVisibility(View.VISIBLE);
            holder.batchName.setText(items.get(position).getBatchName());
        } else {
            holder.labelThree.setVisibility(View.GONE);
            holder.batchName.setVisibility(View.GONE);
            holder.divider3.setVisibility(View.GONE);
        }


        // Runs on all six views whichever groups are hidden, so a view that turns visible on a
        // later bind has been styled like the rest.
        CommonUtils.applyTypeface(context, holder.labelOne, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.labelTwo, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.labelThree, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.courseName, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.batchName, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.endDate, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView adds it to the parent
        // itself.
        return new CourseViewHolder(inflater.inflate(R.layout.profile_course_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row tap callback, given the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Three groups that are always toggled together: labelOne/courseName/divider1,
     * labelTwo/endDate/divider2 and labelThree/batchName/divider3.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        View divider1, divider2, divider3;
        TextView labelOne;
        TextView labelTwo;
        TextView labelThree;
        TextView courseName;
        TextView batchName;
        TextView endDate;


        public CourseViewHolder(View itemView) {
            super(itemView);
            // The dividers are kept as plain Views since only their visibility is changed.
            divider1 = itemView.findViewById(R.id.v1);
            divider2 = itemView.findViewById(R.id.v2);
            divider3 = itemView.findViewById(R.id.v3);
            labelOne = (TextView) itemView.findViewById(R.id.label_one);
            labelTwo = (TextView) itemView.findViewById(R.id.label_two);
            labelThree = (TextView) itemView.findViewById(R.id.label_three);
            courseName = (TextView) itemView.findViewById(R.id.course_name);
            batchName = (TextView) itemView.findViewById(R.id.batch_name);
            endDate = (TextView) itemView.findViewById(R.id.end_date);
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
