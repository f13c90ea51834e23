/*
 * Holds the inbox's notifications in its own list and draws each as a row, bolding unread titles.
 * The activity fills it with addItem after clearItems. markAsRead changes a row's readStatus in
 * place, so the next redraw shows that title in normal weight, and every change calls
 * notifyDataSetChanged.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.NotificationsNew;
import com.pridaVio.android.pridaVio.model.NotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notifications inbox. Each row is a NotificationItem as NotificationsNew fills it:
 * title, message, formattedDate (the shown date) and readStatus ("0" = unread, shown in bold).
 */
public class NotificationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<NotificationItem> items = new ArrayList<>();

    public NotificationAdapter(NotificationsNew activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void addItem(NotificationItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Marks the row of this notification_id as read. */
    public void markAsRead(String notificationId) {
        // Every row with this id is marked, so duplicates all change. An id with no matching row
        // changes nothing but still redraws. notificationId must not be null, since equals is
        // called on it.
        for (NotificationItem item : items) {
            if (notificationId.equals(item.getNotificationId())) {
                item.setReadStatus("1");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NotificationItem getItem(int position) {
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
        NotificationItem item = items.get(position);
        // The views are looked up on each bind because this adapter keeps no view holder.
        TextView title = convertView.findViewById(R.id.notification_title);
        TextView message = convertView.findViewById(R.id.notification_message);
        TextView date = convertView.findViewById(R.id.notification_date);
        title.setText(item.getTitle());
        message.setText(item.getMessage());
        date.setText(item.getFormattedDate());
        // Only the exact string "0" is bold; "1", any other value and null give normal weight.
        // Both weights are set explicitly, so a recycled row that was bold is reset.
        title.setTypeface(null, "0".equals(item.getReadStatus()) ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }
}
