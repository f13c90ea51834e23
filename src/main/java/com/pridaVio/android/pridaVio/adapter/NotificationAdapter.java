package com.pridaVio.android.pridaVio.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.NotificationsNew;
import com.pridaVio.android.pridaVio.model.ContactDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notifications inbox. Each row is a ContactDetails as NotificationsNew fills it:
 * zipCode = title, state = message, mobile = notification_id, phone = formatted date,
 * fax = read_status ("0" = unread, shown in bold).
 */
public class NotificationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ContactDetails> items = new ArrayList<>();

    public NotificationAdapter(NotificationsNew activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void addItem(ContactDetails item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Marks the row of this notification_id as read. */
    public void markAsRead(String notificationId) {
        for (ContactDetails item : items) {
            if (notificationId.equals(item.getMobile())) {
                item.setFax("1");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactDetails getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_row, parent, false);
        }
        ContactDetails item = items.get(position);
        TextView title = convertView.findViewById(R.id.notification_title);
        TextView message = convertView.findViewById(R.id.notification_message);
        TextView date = convertView.findViewById(R.id.notification_date);
        title.setText(item.getZipCode());
        message.setText(item.getState());
        date.setText(item.getPhone());
        title.setTypeface(null, "0".equals(item.getFax()) ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }
}
