/*
 * Shows a list of QuestionItem objects in an AdapterView, one row per item, with the item's text
 * and status drawn as HTML and a marker image beside them. getView builds a row from rowdialog
 * only when it gets no recycled view. It keeps the row's three child views in a ViewHolder stored
 * as the view tag, and on every call it fills those views again from items at the given position.
 * Images inside the status HTML are looked up by name among this package's drawables.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.testplatform.QuestionItem;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;

public class DialogListAdapter extends BaseAdapter {
	private ArrayList<QuestionItem> items;
	private LayoutInflater inflater;
    Context context;
	
	public DialogListAdapter(Context context,  ArrayList<QuestionItem> item) {
		this.items = item;
		inflater = LayoutInflater.from(context);
        this.context=context;
	}

	/**
	 * Holds the row's child views so findViewById runs only once per row, when the row is
	 * inflated; reused rows get the holder back from the view tag.
	 */
	static class ViewHolder {

		TextView title;
		TextView subtitle;
		ImageView mark;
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
		// An item's id is just its position in the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.rowdialog,
					null);
			holder = new ViewHolder();

			holder.title = (TextView) view
					.findViewById(R.id.diagtext1);
			holder.subtitle = (TextView) view
					.findViewById(R.id.diagtext2);
			holder.mark=(ImageView)view.findViewById(R.id.markview);

			view.setTag(holder);


		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Fonts are applied on every bind, for new and reused rows alike.
		CommonUtils.applyTypeface(context, holder.title,CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI,Typeface.NORMAL);
		CommonUtils.applyTypeface(context, holder.subtitle,CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI,Typeface.NORMAL);
		
		holder.title.setText(Html.fromHtml(items.get(position).getText()));
        // The status HTML is parsed with an image getter and no tag handler, so img tags turn into
        // drawables.
        holder.subtitle.setText(Html.fromHtml(items.get(position).getStatus(),new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // <img> sources are drawable resource names of this package
                int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());

                Drawable d = ContextCompat.getDrawable(context, id);
                // Html draws a drawable at its bounds, so without this the image would take up no
                // space.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));
        // getAnswered is used as a drawable resource id, and 0 means there is none. The white
        // branch clears a mark that a reused row may still show from an earlier item.
        if (items.get(position).getAnswered()!=0) {
            holder.mark.setBackgroundResource(items.get(position).getAnswered());
        }else {
            holder.mark.setBackgroundColor(Color.WHITE);
        }

		return view;
	}

	
}
