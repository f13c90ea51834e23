/*
 * Shows BatchInfo objects in an AdapterView. Each row, built from multiple_sections, has a brief
 * header and a detail block with three titled columns and a time value. When there is more than
 * one item, the detail block starts hidden and a tap on the header expands or collapses it with
 * CommonUtils, switching the expand indicator too. When there is only one item, the header is
 * hidden instead. detailMode, set at construction, shows the time value when it is 0 and hides it
 * for any other value. Child views are cached in SectionViewHolder through the row tag.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.testplatform.BatchInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;

public class SectionsAdapter extends BaseAdapter {

    ArrayList<BatchInfo> items;
    private int detailMode;
    LayoutInflater inflater;
    Context context;
    /**
     * Only the item of the latest getView call; each bind overwrites it, and it says nothing about
     * a user's selection.
     */
    BatchInfo selectedItem;

    public SectionsAdapter(Context context, ArrayList<BatchInfo> items,int mode) {
        this.detailMode=mode;
        this.items = items;
        this.context=context;

        inflater = LayoutInflater.from(context);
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

    /**
     * Holds every child view of a row, so each is looked up only when the row is inflated.
     */
    class SectionViewHolder {

        ImageView expandIndicator;
        RelativeLayout briefLayout, detailLayout;
        CustomTextviews col1Title;
        CustomTextviews col2Title;
        CustomTextviews col3Title;
        CustomTextviews sectionName;
        CustomTextviews value1;
        CustomTextviews value2;
        CustomTextviews value3;
        CustomTextviews timeValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SectionViewHolder holder = null;
        if (convertView == null) {
            holder = new SectionViewHolder();
            // Inflated with no parent, so layout params on the root of multiple_sections are not
            // applied.
            convertView = inflater.inflate(R.layout.multiple_sections, null);
            holder.expandIndicator = (ImageView) convertView.findViewById(R.id.expand_indicator);
            holder.briefLayout = (RelativeLayout) convertView.findViewById(R.id.section_brief);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.section_detail);
            holder.sectionName = (CustomTextviews) convertView.findViewById(R.id.section_name);
            holder.col1Title = (CustomTextviews) convertView.findViewById(R.id.title_col1);
            holder.col2Title = (CustomTextviews) convertView.findViewById(R.id.title_col2);
            holder.col3Title = (CustomTextviews) convertView.findViewById(R.id.title_col3);
            holder.value1 = (CustomTextviews) convertView.findViewById(R.id.col_val1);
            holder.value2 = (CustomTextviews) convertView.findViewById(R.id.col_val2);
            holder.value3 = (CustomTextviews) convertView.findViewById(R.id.col_val3);
            holder.timeValue = (CustomTextviews) convertView.findViewById(R.id.custTvsectionTime);
            // These fonts are set only when the row is inflated.
            holder.col1Title.setFont(CommonUtils.FontType.BEBAS, Typeface.NORMAL);
            holder.col2Title.setFont(CommonUtils.FontType.BEBAS, Typeface.NORMAL);
            holder.col3Title.setFont(CommonUtils.FontType.BEBAS, Typeface.NORMAL);
            holder.sectionName.setFont(CommonUtils.FontType.BEBAS, Typeface.NORMAL);
            holder.value1.setFont(CommonUtils.FontType.BEBAS, Typeface.NORMAL);
            holder.value2.setFont(CommonUtils.FontType.BEBAS, Typeface.NORMAL);
            holder.value3.setFont(CommonUtils.FontType.BEBAS, Typeface.NORMAL);
            holder.timeValue.setFont(CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
            convertView.setTag(holder);

        } else {

            holder = (SectionViewHolder) convertView.getTag();
        }
        selectedItem = items.get(position);

        // On every bind, the name and the three values go back to CALIBRI with style 0, which is
        // Typeface.NORMAL. That replaces the BEBAS set at inflation, so only the column titles and
        // the time value keep their inflation fonts.
        holder.sectionName.setFont(CommonUtils.FontType.CALIBRI, 0);
        holder.value1.setFont(CommonUtils.FontType.CALIBRI, 0);
        holder.value2.setFont(CommonUtils.FontType.CALIBRI, 0);
        holder.value3.setFont(CommonUtils.FontType.CALIBRI, 0);
        holder.sectionName.setText(selectedItem.getDescription());

        // Attendance fills column 1, the id column 2 and the name column 3; the code goes into the
        // time value.
        String sec = selectedItem.getAttendance() ;

        holder.value1.setText(sec);
        holder.value2.setText(selectedItem.getId());
        if(detailMode==0){
            holder.timeValue.setVisibility(View.VISIBLE);
        }else {
            holder.timeValue.setVisibility(View.GONE);
        }

        // The text is set even when detailMode hides this view.
        holder.timeValue.setText(selectedItem.getCode());
        holder.value3.setText(selectedItem.getName());
        // A white background is set on every bind, so reused rows look the same.
        convertView.setBackgroundColor(Color.WHITE);

        // with several sections each row collapses into its brief header and toggles on tap
        if (items.size() > 1) {
            // Runs on every bind, so a reused row that was expanded before starts collapsed.
            holder.detailLayout.setVisibility(View.GONE);
            final SectionViewHolder finalHolder = holder;
            // Each bind sets a new listener; finalHolder makes sure it acts on this row's views.
            holder.briefLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown is true only when the detail block and all its ancestors are
                    // visible, and that decides which way the block toggles.
                    if (finalHolder.detailLayout.isShown()) {
                        finalHolder.expandIndicator.setVisibility(View.VISIBLE);
                        CommonUtils.collapseView(finalHolder.detailLayout);
                    } else {
                        finalHolder.expandIndicator.setVisibility(View.GONE);
                        CommonUtils.expandView(finalHolder.detailLayout);
                    }
                }
            });
        } else {
            // With a single item, only the header is hidden.
            holder.briefLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

}
