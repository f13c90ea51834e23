/*
 * Feeds a list of QuestionItem objects to an adapter view, drawing each one as a numbered circle
 * whose colours show that question's state. getView reuses recycled rows through a ViewHolder kept
 * in the view's tag. It strips the "Question " prefix from the item text to get the number shown.
 * It then applies the state checks in a fixed order, so later checks override the colours set by
 * earlier ones.
 */
package com.pridaVio.android.pridaVio.testplatform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter {
	private ArrayList<QuestionItem> questions;
	private LayoutInflater inflater;
	/**
	 * Number of the question at position 0. It is set only when getView draws that position and
	 * stays 0 until then.
	 */
	int firstQuestion;
	Context context;

	public QuestionAdapter(Context context, ArrayList<QuestionItem> questions) {
		this.questions = questions;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
		// run once per inflated row rather than on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rowdialog_design, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// For the text "Question 12" the label shows "12". The pattern contains no regex
		// metacharacters, so replaceAll matches it literally.
		String number=questions.get(position).getText().replaceAll("Question ","");
		CommonUtils.log(CommonUtils.LogLevel.DEBUG,"adapter ","number "+number);
		if(position==0)
		{
			// parseInt throws NumberFormatException if the stripped text is not a plain integer.
			firstQuestion=Integer.parseInt(number);
		}
		CommonUtils.applyTypeface(context,holder.label, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.BEBAS,0);
		holder.label.setText(number);

		// The icon is hidden first because a recycled view may still show it from a flagged row
		// drawn earlier.
		holder.icon.setVisibility(View.GONE);

		// The checks run in order: the attempted/unattempted test sets the base colours, then red,
		// mark and flagged each overwrite them when equal to 1. Flagged therefore wins, reusing
		// the mark background and adding the icon.
		if (!questions.get(position).getStatus().contains("unattempted")) {
			holder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
			holder.layout.setBackgroundResource(R.drawable.circle_border_green);
		} else {
			holder.label.setTextColor(ContextCompat.getColor(context, R.color.black));
			holder.layout.setBackgroundResource(R.drawable.circle_border_blank);
		}

		if (questions.get(position).getRed() == 1) {
			holder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
			holder.layout.setBackgroundResource(R.drawable.circle_border_red);
		}

		if (questions.get(position).getMark() == 1) {
			holder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
			holder.layout.setBackgroundResource(R.drawable.circle_border_mark);
		}

		if (questions.get(position).getFlagged() == 1) {
			holder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
			holder.layout.setBackgroundResource(R.drawable.circle_border_mark);
			holder.icon.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView label;
		ImageView icon;
		RelativeLayout layout;

		public ViewHolder(View view) {

			layout = (RelativeLayout) view.findViewById(R.id.relative_attempt);
			label = (TextView) view.findViewById(R.id.diagtext2);
			icon = (ImageView) view.findViewById(R.id.showimage);
		}

	}
}
