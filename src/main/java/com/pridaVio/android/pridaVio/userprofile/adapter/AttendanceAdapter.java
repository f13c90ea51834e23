/*
 * Binds a list of StatusDate entries to RecyclerView rows inflated from
 * profile_all_attendance_row. onCreateViewHolder inflates a row, and AttendanceViewHolder finds
 * its views once and installs a click handler. onBindViewHolder then sets, for each position, the
 * date and status text, a status text color, a background drawable and a typeface. Clicks go to
 * the listener field with the holder's current adapter position, and only when that field is
 * non-null. The public items list is read on every bind and count, so whatever list it holds is
 * what the rows show.
 */
package com.pridaVio.android.pridaVio.userprofile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.userprofile.model.StatusDate;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;

import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {
    Context context;
    LayoutInflater inflater;
    /**
     * Read directly on each bind, and getItemCount reports its size, so a null list fails on the
     * first count.
     */
    public List<StatusDate> items;

    /**
     * Reassigned on every bind and used only within that bind, so it carries nothing from one row
     * to the next.
     */
    private Drawable shadowDrawable;
    private OnItemClickListener listener;

    public AttendanceAdapter(Context context, List<StatusDate> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        // The status must be non-null, because equalsIgnoreCase is called on it just below and a
        // null status throws there.
        holder.date.setText(items.get(position).getDate());
        holder.status.setText(items.get(position).getStatus());
        // The match ignores case, so "present" or "PRESENT" also take this color; in the first two
        // branches only the status text is recolored.
        if (items.get(position).getStatus().equalsIgnoreCase("Present")) {
            holder.status.setTextColor(Color.parseColor("#0e8d64"));
        } else if (items.get(position).getStatus().equalsIgnoreCase("Leave")) {
            holder.status.setTextColor(Color.parseColor("#e44146"));
        } else {
            // Any other status gives the date and the status the same color.
            holder.date.setTextColor(Color.parseColor("#444444"));
            holder.status.setTextColor(Color.parseColor("#444444"));
        }
        // The first row and every even row use the alternate shadow
        if (position > 0 && position % 2 == 0) {
            shadowDrawable = ContextCompat.getDrawable(context, R.drawable.gradient_shadow2);
        } else if (position > 0) {
            shadowDrawable = ContextCompat.getDrawable(context, R.drawable.gradient_shadow);
        } else {
            shadowDrawable = ContextCompat.getDrawable(context, R.drawable.gradient_shadow2);
        }
        // setBackground exists from API 16, so older devices get the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            holder.rowParent.setBackground(shadowDrawable);
        } else {
            holder.rowParent.setBackgroundDrawable(shadowDrawable);
        }
        // Position 0 passes style argument 1 to applyTypeface and every later row passes 0, so the
        // first row is styled apart from the rest.
        if (position == 0) {
            CommonUtils.applyTypeface(context, holder.date, ViewKind.TEXTVIEW, FontType.CALIBRI, 1);
            CommonUtils.applyTypeface(context, holder.status, ViewKind.TEXTVIEW, FontType.CALIBRI, 1);
        } else {
            CommonUtils.applyTypeface(context, holder.date, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
            CommonUtils.applyTypeface(context, holder.status, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        }
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can attach the row itself, while parent is still
        // passed so the row's layout params are applied.
        return new AttendanceViewHolder(inflater.inflate(R.layout.profile_all_attendance_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once, at creation, so binds don't repeat findViewById.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowParent;
        View dividerEnd;
        TextView date;
        TextView status;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            rowParent = (LinearLayout) itemView.findViewById(R.id.row_parent);
            dividerEnd = itemView.findViewById(R.id.divider_end);
            date = (TextView) itemView.findViewById(R.id.date);
            status = (TextView) itemView.findViewById(R.id.status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is
                        // being removed or the data changed before layout, so the listener can
                        // receive -1.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Row tap callback, given the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
