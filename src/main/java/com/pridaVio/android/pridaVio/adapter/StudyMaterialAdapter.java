/*
 * Lists study materials, each row showing a name, a date range, a type icon drawn as a font glyph
 * and a status button that opens the material's link. onBindViewHolder fills a holder from the
 * item at its position, and the holder remembers the button's style from the inflated layout so
 * binding can put it back after an expired row changed it. Button taps pass the item's link to
 * CommonUtils.openUrlInChrome.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.MaterialItem;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

/**
 * Study Material Adapter
 */

public class StudyMaterialAdapter extends RecyclerView.Adapter<StudyMaterialAdapter.StudyViewHolder>{

    Context context;
    List<MaterialItem> materials;
    LayoutInflater inflater;

    public StudyMaterialAdapter(Context context, List<MaterialItem> materials) {
        this.context = context;
        this.materials = materials;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(StudyViewHolder holder, final int position) {
        //sets the topic of the course
        holder.topic.setText(materials.get(position).getMaterialName());
        //sets the date
        holder.date.setText(materials.get(position).getStartDate() + " to " + materials.get(position).getEndDate());
        holder.status.setText(materials.get(position).getStatus());
        // The icon is a text view, so each type is shown by setting a string resource drawn in the
        // category font applied here on every bind.
        CommonUtils.applyTypeface(this.context,holder.tvIcon,CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CATEGORY_FONT,0);
        holder.tvIcon.setTextColor(ContextCompat.getColor(context,R.color.blue));
        // The match is exact and case sensitive, so for example "pdf" or "VIDEO" gets the default
        // icon; the type must not be null, since a switch on a null String throws
        // NullPointerException.
        switch (materials.get(position).getType()){
            case "DOC":
                holder.tvIcon.setText(R.string.study_doc);
                break;
            case "PDF":
                holder.tvIcon.setText(R.string.study_pdf);
                break;
            case "Audio":
                holder.tvIcon.setText(R.string.study_audio);
                break;
            case "Video":
                holder.tvIcon.setText(R.string.study_video);
                break;
            default:
                holder.tvIcon.setText(R.string.study_other);
                break;
        }
        // Logs each row's status at error level; the check that follows calls equals on
        // getStatus(), so the status must not be null either.
        CommonUtils.log(CommonUtils.LogLevel.e,"STATUS",""+materials.get(position).getStatus());
        // Only "Expired" changes the button; other rows get the row's original style back.
        if(materials.get(position).getStatus().equals("Expired")) {
            // A disabled button does not report clicks, so expired materials cannot be opened even
            // though the listener below is still set.
            holder.status.setEnabled(false);
            holder.status.setBackgroundResource(R.drawable.new_gray_btn_states);
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.black));
        } else {
            holder.status.setEnabled(true);
            // Puts back the background and text colors saved when the holder was created, undoing
            // what an earlier expired row set on this recycled button.
            ViewCompat.setBackground(holder.status, holder.statusBackground);
            holder.status.setTextColor(holder.statusTextColors);
        }
        //click on the button
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //opens the material's file url
                String url = materials.get(position).getMaterialLink();
                CommonUtils.openUrlInChrome(context,url);
            }
        });

    }
    @Override
    public StudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.study_meterial_list_row, parent, false);
        return new StudyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class StudyViewHolder extends RecyclerView.ViewHolder {
        TextView topic;
        TextView date;
        Button status;
        TextView tvIcon;
        Drawable statusBackground;
        ColorStateList statusTextColors;

        public StudyViewHolder(View view) {
            super(view);
            topic = (TextView) view.findViewById(R.id.tv_topic);
            date = (TextView) view.findViewById(R.id.tv_date);
            status = (Button) view.findViewById(R.id.btn_status);
            // Read before any bind touches the button, so these keep the layout's own background
            // and color states for restoring later.
            statusBackground = status.getBackground();
            statusTextColors = status.getTextColors();
            tvIcon = (TextView) view.findViewById(R.id.iv_icon);
        }
    }
}
