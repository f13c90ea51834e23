/*
 * Backs a ListView with two row kinds: header rows (type 1) use the section layout and take no
 * clicks, and item rows (type 0) forward the position and item to the VocketClickListener.
 * updateItems brings the held list in line with a new one in three passes: remove, insert, then
 * reorder. Every single change calls notifyDataSetChanged. The list passed in is held directly, so
 * these changes also alter the caller's list. Matching uses equals, which VocketItem does not
 * override, so items match only when they are the same object.
 */
package com.pridaVio.android.pridaVio.vocket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.List;

public class VocketListAdapter extends BaseAdapter {
	private List<VocketItem> items;
	private Context context;
	VocketClickListener listener;

	VocketListAdapter(Context context, List<VocketItem> items, VocketClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	/**
	 * Each absent item is inserted at its index in the new list. This relies on removeMissing
	 * having run first, so earlier indices line up.
	 */
	private void insertMissing(List<VocketItem> newItems) {
		int size = newItems.size();
		for (int i = 0; i < size; i++) {
			VocketItem item = newItems.get(i);
			if (!this.items.contains(item)) {
				insertItem(i, item);
			}
		}
	}

	/**
	 * Walks from the end and moves each item to its index in the new list, as found in the held
	 * list by indexOf.
	 */
	private void reorderItems(List<VocketItem> items) {
		for (int i = items.size() - 1; i >= 0; i--) {
			final VocketItem item = items.get(i);
			int newPos = this.items.indexOf(item);
			if (newPos >= 0 && newPos != i) {
				moveItem(newPos, i);
			}
		}
	}

	/**
	 * Walks backwards, so each removal does not shift indices not yet visited.
	 */
	private void removeMissing(List<VocketItem> newItems) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (!newItems.contains(items.get(i))) {
				removeItem(i);
			}
		}
	}

	public void insertItem(int position, VocketItem item) {
		items.add(position, item);
		notifyDataSetChanged();
	}

	public VocketItem removeItem(int position) {
		final VocketItem item = items.remove(position);
		notifyDataSetChanged();
		return item;
	}

	public void moveItem(int fromPosition, int toPosition) {
		final VocketItem item = items.remove(fromPosition);
		items.add(toPosition, item);
		notifyDataSetChanged();
	}

	public void updateItems(List<VocketItem> newItems) {
		removeMissing(newItems);
		insertMissing(newItems);
		reorderItems(newItems);
	}

	@Override
	public VocketItem getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so it changes when items move.
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the ListView recycle header and item rows separately, so convertView
		// always has the layout matching its type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return this.getItem(position).isHeader() ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int viewType = getItemViewType(position);
		if (viewType == 0) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout) inflater.inflate(R.layout.vocket_rowitem, parent, false);
			}
			LinearLayout row = (LinearLayout) convertView.findViewById(R.id.row);
			String tag = this.getItem(position).getTitle();
			String title = tag;

			TextView text1 = (TextView) convertView.findViewById(R.id.textView1);
			text1.setText(title);
			// The listener is reattached on every bind, so a recycled row reports its current
			// position and item.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onItemClick(view, position, VocketListAdapter.this.getItem(position));
				}

			});
			CommonUtils.applyTypeface(context, text1, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
		} else {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout) inflater.inflate(R.layout.vocket_rowsection, parent, false);
			}
			String tag = this.getItem(position).getTitle();
			String title = tag;

			TextView text1 = (TextView) convertView.findViewById(R.id.textView1);

			text1.setText(title);
			CommonUtils.applyTypeface(context, text1, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

		}
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Replaces the held list with the one passed in, without copying it, and refreshes the view.
	 */
	public void setItems(List<VocketItem> items) {
		this.items = items;
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "notifyOriginalData", "rowList=" + this.items.size());
		notifyDataSetChanged();
	}

	public interface VocketClickListener {
		public void onItemClick(View view, int position, VocketItem item);
	}

}
