/*
 * Parcelable list entry for the vocket screens, holding a title, count, index and a section-header
 * flag. writeToParcel and the Parcel constructor must keep the same order (title, header, index,
 * count), or every field after the first mismatch is read wrongly. The header flag travels as a
 * byte: 1 for true, and any non-zero value reads back as true.
 */
package com.pridaVio.android.pridaVio.vocket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a list item holding a title. Each item has a flag
 * indicating if it's a section header or not.
 */

public class VocketItem implements Parcelable {

	private String title;
	private int count;
	private int index;
	private boolean header;

	/**
	 * Package-private, so only code in this package creates items and fills them through the
	 * setters.
	 */
	VocketItem() {
	}

	public static final Creator<VocketItem> CREATOR = new Creator<VocketItem>() {
		@Override
		public VocketItem createFromParcel(Parcel in) {
			return new VocketItem(in);
		}

		@Override
		public VocketItem[] newArray(int size) {
			return new VocketItem[size];
		}
	};

	private VocketItem(Parcel in) {
		title = in.readString();
		header = in.readByte() != 0;
		index = in.readInt();
		count = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeByte((byte) (header ? 1 : 0));
		dest.writeInt(index);
		dest.writeInt(count);
	}

	public int getCount() {
		return count;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public boolean isHeader() {
		return header;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
