/*
 * Shows the signed-in user's notifications in a paged list loaded from the server, and opens each
 * one as a dialog whose buttons depend on its numeric type. onResume resets the page counter and
 * calls loadNotifications. Its GET_ALL_NOTIFICATION reply comes back through onResponse, and
 * onScroll asks for the next page when the last row is on screen; canLoadMore, currentPage and
 * totalPages together decide when another page may be requested. A tap either fetches the detail
 * of an unread item, whose reply opens the dialog and marks the row read, or builds the dialog at
 * once from the stored row. The clear and delete buttons remove stored notifications from a local
 * database after a confirmation dialog, and updateViewState picks which of the list, the message
 * text and the no-network icon is visible.
 */
package com.pridaVio.android.pridaVio.classes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.NotificationAdapter;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.NotificationItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for button clicks, row taps and long presses, list scrolling
 * and server replies, so every callback reads and writes the same fields below.
 */
public class NotificationsNew extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ResponseListener, AbsListView.OnScrollListener {

    TextView headerTitle;
    /**
     * Read from preferences in onCreate; 0 sends back navigation and database access to
     * B2bDashboard, 1 to ClassroomDashboard, and any other value skips both.
     */
    int userType;
    /**
     * Set by onItemLongClick to the pressed row's curDate; the delete confirmation passes it to
     * deleteNotificationsByDate, so it is null until a row has been long-pressed.
     */
    String selectedNotificationDate;
    ClassroomDatabase notificationStore;
    /**
     * Cleared just before each page request is sent and set again only by a successful page reply,
     * so onScroll cannot start a second request while one is pending.
     */
    boolean canLoadMore = true;
    /**
     * Shared by dialog types 0, 3, 4, 5, 6 and 7; their button listeners read this field when
     * clicked, not when the dialog is built.
     */
    AlertDialog notificationDialog;
    NotificationAdapter adapter;
    ListView listView;
    TextView emptyText;
    View footerView;
    TextView clearButton;
    TextView deleteButton;
    private ImageView noNetworkIcon;
    String userId;
    /**
     * Last page requested or received; loadNotifications pre-increments it before sending, and a
     * successful reply overwrites it with the server's current_page.
     */
    int currentPage = 0;
    /**
     * Page count from the last successful reply's total_page; it stays 0 until then, which keeps
     * onScroll from paging.
     */
    int totalPages = 0;
    int reservedCount1 = 0;
    int reservedCount2 = 0;
    int reservedCount3 = 0;
    /**
     * Set in onCreate so the notification_id extra of the launching intent is opened once, after
     * the first successful page load.
     */
    boolean pendingOpenNotification = false;
    private boolean retryRequested;
    /**
     * First visible row recorded when the list reaches its end, restored with setSelection after
     * the next page is appended.
     */
    int scrollPosition;
    private int selectedPosition;
    Toolbar toolbar;

    /**
     * Builds and shows one dialog from the intent's type, title, message and url extras, each
     * inflated from R.layout.alert_dialog with its positive and negative buttons given a meaning
     * per type. Types 0 and 4 offer Update and Later, 1 only informs, 2 opens a web page, 3 opens
     * a form chosen by userType, and 5, 6 and 7 open other screens; any other number shows
     * nothing. Both list taps and the detail reply call it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showNotificationDialog(final Intent data) {
        int num;
        AlertDialog.Builder alertDialog = null;
        View promptsView;
        LayoutInflater li = LayoutInflater.from(this);
        // System notifications are cleared first on every call, even when the type matches no
        // case; a failure here is printed and the dialog still opens.
        try {
            cancelAllNotifications();
        } catch (Exception e1) {
            e1.printStackTrace();
        }



        alertDialog = new AlertDialog.Builder(this);
        li = LayoutInflater.from(this);

        String type = data.getStringExtra("type");
        // A missing or empty type falls to 0, the Update and Later dialog. A non-numeric type
        // makes parseInt throw; when called from the detail reply, that exception lands in
        // onResponse's catch (Exception) and becomes a toast.
        num = 0;
        if (!TextUtils.isEmpty(type)) {
            num = Integer.parseInt(data.getStringExtra("type"));
        }
        switch (num) {
            // Only these two cases set the button labels in code, while cases 3, 5, 6 and 7 keep
            // the text the layout gives them; the cross view gets no listener here.
            case 0:
            case 4:
                promptsView = li.inflate(R.layout.alert_dialog, null);
                TextView header_title = (TextView) promptsView.findViewById(R.id.title);
                TextView header_message = (TextView) promptsView.findViewById(R.id.text);
                Button update_button = (Button) promptsView.findViewById(R.id.positive);
                Button later_button = (Button) promptsView.findViewById(R.id.negative);
                header_title.setText(data.getStringExtra("title"));

                header_message.setText(data.getStringExtra("message"));

                alertDialog.setView(promptsView);
                notificationDialog = alertDialog.create();

                update_button.setText("Update");
                later_button.setText("Later");

                update_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                        CommonUtils.openAppInPlayStore(NotificationsNew.this);
                    }
                });

                later_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                    }
                });
                notificationDialog.show();


                break;
            // Information only: the negative button is hidden, and both OK and the cross just
            // close the dialog, which is held in a local final rather than in notificationDialog.
            case 1: {
                promptsView = li.inflate(R.layout.alert_dialog, null);
                TextView cross_button = (TextView) promptsView.findViewById(R.id.cross);

                TextView header_title1 = (TextView) promptsView.findViewById(R.id.title);
                TextView header_message1 = (TextView) promptsView.findViewById(R.id.text);
                Button ok_button = (Button) promptsView.findViewById(R.id.positive);
                Button cancel_button = (Button) promptsView.findViewById(R.id.negative);

                cancel_button.setVisibility(View.GONE);

                header_title1.setText(data.getStringExtra("title"));

                header_message1.setText(data.getStringExtra("message"));
                ok_button.setText("OK");

                // The cross view is given the icon font so its text renders as an icon glyph; the
                // same call appears in every case that wires the cross.
                CommonUtils.applyTypeface(this, cross_button, CommonUtils.ViewKind.TEXTVIEW,
                        CommonUtils.FontType.ICON_FONT, 0);

                alertDialog.setView(promptsView);
                final AlertDialog c = alertDialog.create();
                // The dialog is shown before its listeners are attached, which works because
                // clicks are dispatched on the main thread only after this method returns.
                c.show();

                cross_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();
                    }
                });

                ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();
                    }
                });
            }
            break;
            case 2: {
                final String e = data.getStringExtra("url");
                final String url;
                // The user id is appended only when the link already carries an id query, e.g.
                // "page?id=5" with userId "42" becomes "page?id=5&user_id=42"; any other link,
                // including the empty string the detail reply supplies when there is no link, is
                // passed on unchanged.
                if (e.contains("?id=")) {
                    url = e + "&user_id=" + userId;
                } else {
                    url = e;
                }

                promptsView = li.inflate(R.layout.alert_dialog, null);
                TextView cross_button1 = (TextView) promptsView.findViewById(R.id.cross);

                TextView header_title2 = (TextView) promptsView.findViewById(R.id.title);
                TextView header_message2 = (TextView) promptsView.findViewById(R.id.text);
                Button ok_button1 = (Button) promptsView.findViewById(R.id.positive);
                Button cancel_button1 = (Button) promptsView.findViewById(R.id.negative);

                header_title2.setText(data.getStringExtra("title"));

                header_message2.setText(data.getStringExtra("message"));

                ok_button1.setText("OK");
                CommonUtils.applyTypeface(this, cross_button1, CommonUtils.ViewKind.TEXTVIEW,
                        CommonUtils.FontType.ICON_FONT, 0);
                alertDialog.setView(promptsView);
                final AlertDialog c = alertDialog.create();

                ok_button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();
                        // The web screen receives the title and the possibly extended url as
                        // extras named "title" and "url".
                        startActivity(new Intent(NotificationsNew.this, NotificationWebView.class)
                                .putExtra("title", data.getStringExtra("title"))
                                .putExtra("url", url));
                    }
                });

                // One listener instance serves both the cross and the negative button, since both
                // only close the dialog.
                View.OnClickListener click_dismiss_dialog = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();
                    }
                };

                cross_button1.setOnClickListener(click_dismiss_dialog);
                cancel_button1.setOnClickListener(click_dismiss_dialog);

                c.show();
            }
            break;
            // The positive button opens FacultyActivity when userType is 1 and FeedbackForm for
            // every other user type; the cross and negative button only dismiss.
            case 3: {
                promptsView = li.inflate(R.layout.alert_dialog, null);
                TextView cross_button2 = (TextView) promptsView.findViewById(R.id.cross);

                TextView header_title3 = (TextView) promptsView.findViewById(R.id.title);
                TextView header_message3 = (TextView) promptsView.findViewById(R.id.text);
                Button update_button1 = (Button) promptsView.findViewById(R.id.positive);
                Button later_button1 = (Button) promptsView.findViewById(R.id.negative);

                header_title3.setText(data.getStringExtra("title"));
                header_message3.setText(data.getStringExtra("message"));

                CommonUtils.applyTypeface(this, cross_button2, CommonUtils.ViewKind.TEXTVIEW,
                        CommonUtils.FontType.ICON_FONT, 0);
                alertDialog.setView(promptsView);
                notificationDialog = alertDialog.create();

                update_button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                        if(userType==1)startActivity(new Intent(NotificationsNew.this, FacultyActivity.class));
                        else startActivity(new Intent(NotificationsNew.this, FeedbackForm.class));
                    }
                });

                View.OnClickListener click_dismiss_dialog = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                    }
                };
                cross_button2.setOnClickListener(click_dismiss_dialog);
                later_button1.setOnClickListener(click_dismiss_dialog);
                notificationDialog.show();
            }
            break;

            // Same layout and dismiss buttons as type 3; the positive button opens AssignedCourses
            // with no extras.
            case 5: {
                promptsView = li.inflate(R.layout.alert_dialog, null);
                TextView cross_button2 = (TextView) promptsView.findViewById(R.id.cross);

                TextView header_title3 = (TextView) promptsView.findViewById(R.id.title);
                TextView header_message3 = (TextView) promptsView.findViewById(R.id.text);
                Button update_button1 = (Button) promptsView.findViewById(R.id.positive);
                Button later_button1 = (Button) promptsView.findViewById(R.id.negative);

                header_title3.setText(data.getStringExtra("title"));
                header_message3.setText(data.getStringExtra("message"));

                CommonUtils.applyTypeface(this, cross_button2, CommonUtils.ViewKind.TEXTVIEW,
                        CommonUtils.FontType.ICON_FONT, 0);
                alertDialog.setView(promptsView);
                notificationDialog = alertDialog.create();

                update_button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                        startActivity(new Intent(NotificationsNew.this, AssignedCourses.class));
                    }
                });

                View.OnClickListener click_dismiss_dialog = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                    }
                };
                cross_button2.setOnClickListener(click_dismiss_dialog);
                later_button1.setOnClickListener(click_dismiss_dialog);
                notificationDialog.show();
            }
            break;

            // Same as type 5 except that the positive button opens MyAssignedTests.
            case 6: {
                promptsView = li.inflate(R.layout.alert_dialog, null);
                TextView cross_button2 = (TextView) promptsView.findViewById(R.id.cross);

                TextView header_title3 = (TextView) promptsView.findViewById(R.id.title);
                TextView header_message3 = (TextView) promptsView.findViewById(R.id.text);
                Button update_button1 = (Button) promptsView.findViewById(R.id.positive);
                Button later_button1 = (Button) promptsView.findViewById(R.id.negative);

                header_title3.setText(data.getStringExtra("title"));
                header_message3.setText(data.getStringExtra("message"));

                CommonUtils.applyTypeface(this, cross_button2, CommonUtils.ViewKind.TEXTVIEW,
                        CommonUtils.FontType.ICON_FONT, 0);
                alertDialog.setView(promptsView);
                notificationDialog = alertDialog.create();

                update_button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                        startActivity(new Intent(NotificationsNew.this, MyAssignedTests.class));
                    }
                });

                View.OnClickListener click_dismiss_dialog = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                    }
                };
                cross_button2.setOnClickListener(click_dismiss_dialog);
                later_button1.setOnClickListener(click_dismiss_dialog);
                notificationDialog.show();
            }
            break;

            // The positive button hands the url extra to TestPlatformWebView as "link", the title
            // as "header_text", and get_auto_login set to 1.
            case 7: {
                promptsView = li.inflate(R.layout.alert_dialog, null);
                TextView cross_button2 = (TextView) promptsView.findViewById(R.id.cross);

                TextView header_title3 = (TextView) promptsView.findViewById(R.id.title);
                TextView header_message3 = (TextView) promptsView.findViewById(R.id.text);
                Button update_button1 = (Button) promptsView.findViewById(R.id.positive);
                Button later_button1 = (Button) promptsView.findViewById(R.id.negative);

                header_title3.setText(data.getStringExtra("title"));
                header_message3.setText(data.getStringExtra("message"));

                CommonUtils.applyTypeface(this, cross_button2, CommonUtils.ViewKind.TEXTVIEW,
                        CommonUtils.FontType.ICON_FONT, 0);
                alertDialog.setView(promptsView);
                notificationDialog = alertDialog.create();

                update_button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                        startActivity(new Intent(NotificationsNew.this, TestPlatformWebView.class)
                                .putExtra("link", data.getStringExtra("url"))
                                .putExtra("header_text", data.getStringExtra("title")).putExtra("get_auto_login", 1));
                    }
                });

                View.OnClickListener click_dismiss_dialog = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationDialog.dismiss();
                    }
                };
                cross_button2.setOnClickListener(click_dismiss_dialog);
                later_button1.setOnClickListener(click_dismiss_dialog);

                notificationDialog.show();
            }
            break;

        }
    }

    /**
     * Handles replies to both request types. The loading indicator started with the task is hidden
     * first, whatever the outcome, and an empty body for either request shows the error text in
     * the message view.
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType request, boolean isSuccess) {
        CommonUtils.hideLoading();
        NotificationItem notificationItem;

        if (!response.isEmpty()) {
            switch (request) {
                case GET_ALL_NOTIFICATION:
                    try {
                        JSONObject jObj = new JSONObject(response);
                        int success = jObj.getInt("success");
                        JSONObject jsonObject = null;
                        if (success == 1) {

                            // The list is made visible before parsing, so the rows added below
                            // appear in it.
                            updateViewState(1);

                            // The server's page number replaces the local counter, so the next
                            // loadNotifications builds on it; current_page arrives as a string and
                            // total_page as an int.
                            currentPage = Integer.parseInt(jObj.getString("current_page"));
                            totalPages = jObj.getInt("total_page");

                            // Page 1 replaces the list, so a reload from onResume does not
                            // duplicate rows, while later pages append.
                            if (currentPage == 1) adapter.clearItems();

                            JSONArray reservation_detail = jObj.getJSONArray("data");

                            for (int i = 0; i < reservation_detail.length(); i++) {

                                jsonObject = reservation_detail.getJSONObject(i);

                                notificationItem = new NotificationItem();
                                // Each server field goes to the setter of its own name; curDate
                                // is also kept formatted, as formattedDate, for the row's date.
                                // onItemClick and onItemLongClick read the values back.
                                notificationItem.setTitle(jsonObject.getString("title"));
                                notificationItem.setMessage(jsonObject.getString("message"));
                                notificationItem.setNotificationId(jsonObject.getString("notification_id"));
                                notificationItem.setNotificationType(jsonObject.getString("notification_type"));
                                notificationItem.setLink(jsonObject.getString("link"));
                                notificationItem.setCurDate(jsonObject.getString("curDate"));
                                notificationItem.setFormattedDate(CommonUtils.formatDayMonth(notificationItem.getCurDate()));
                                notificationItem.setReadStatus(jsonObject.getString("read_status"));
                                adapter.addItem(notificationItem);
                            }

                            // Row taps are handled only from the first successful page reply
                            // onward.
                            listView.setOnItemClickListener(this);
                            // For example, page 2 of 3 keeps paging on. At page 3 of 3 canLoadMore
                            // is still true, but onScroll's totalPages > currentPage test stops
                            // further requests; only a page number past the total removes the
                            // scroll listener here.
                            if (currentPage <= totalPages) {
                                listView.setSelection(scrollPosition);
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                                listView.setOnScrollListener(null);
                            }

                            CommonUtils.log(CommonUtils.LogLevel.e, "Notifications", "Adapter Set");

                            // The flag is cleared before the detail request, so later pages do not
                            // reopen the same notification.
                            Intent intent = getIntent();
                            if (pendingOpenNotification && intent.hasExtra("notification_id")) {
                                pendingOpenNotification = false;
                                loadNotificationDetail(intent.getStringExtra("notification_id"));
                            }
                        } else {
                            // A success value other than 1 is shown as an empty list with this
                            // message.
                            emptyText.setText("Sorry, no notifications as of now.");
                            updateViewState(2);
                        }
                    }
                    catch (JSONException e) {
                        // A malformed reply is reported with the request and the raw body, then
                        // shown as the error text. After any failed page reply canLoadMore stays
                        // false, so scrolling requests nothing until onResume or the retry icon
                        // loads again.
                        CommonUtils.reportCrash(this, request, response, e);
                        emptyText.setText("Something went wrong. Please try later");
                        updateViewState(2);
                    }
                    catch (Exception e1) {
                        emptyText.setText("Something went wrong. Please try later");
                        updateViewState(2);
                        e1.printStackTrace();
                    }
                    break;

                case GET_NOTIFICATION_DETAIL:
                    try {
                        JSONObject jObj = new JSONObject(response);
                        int success1 = jObj.getInt("success");
                        if (success1 == 1) {
                            // The data field is read as text and parsed again into its own object.
                            JSONObject data = new JSONObject(jObj.getString("data"));
                            Intent iNotify = new Intent();
                            iNotify.putExtra("type",data.getString("notification_type") );
                            iNotify.putExtra("title", data.getString("title"));
                            iNotify.putExtra("message",data.getString("message") );
                            // A reply without a link yields an empty url, which the type-2 dialog
                            // passes through unchanged.
                            iNotify.putExtra("url", data.has("link")?data.getString("link"):"");

                            showNotificationDialog(iNotify);

                            // The row is marked read only when the reply names its id, after the
                            // dialog has already been shown.
                            if (data.has("notification_id")) {

                                adapter.markAsRead(data.getString("notification_id"));
                            }
                        } else {
                            // A reply whose success is not 1 shows the server's error message as a
                            // toast and opens no dialog.
                            CommonUtils.showToast(this, CommonUtils.getErrorMessage(response));
                        }
                    } catch (JSONException e) {
                        CommonUtils.showToast(this, "Something went wrong. Please try later");
                        CommonUtils.reportCrash(this, request, response, e);
                    }
                    catch (Exception e) {
                        CommonUtils.showToast(this, "Something went wrong. Please try later");
                    }
                    break;
            }
        } else {
            emptyText.setText("Something went wrong. Please try later");
            updateViewState(2);
        }
    }

    /**
     * Leaves this screen, then opens the dashboard for the user type with FLAG_ACTIVITY_CLEAR_TOP;
     * user types other than 0 and 1 just finish. The toolbar's up button comes here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = null;
        if (userType == 0) {
            intent = new Intent(this, B2bDashboard.class);
        } else if (userType == 1) {
            intent = new Intent(this, ClassroomDashboard.class);
        }
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    /**
     * Routes the clear-all, delete-by-date and retry views, each registered with this activity as
     * its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks for confirmation before clearing every stored notification; the dialog cannot
            // be dismissed by back or an outside touch, only by its buttons.
            case R.id.clear:

                TextView icon1;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                LayoutInflater li = LayoutInflater.from(this);
                final View promptsView = li.inflate(R.layout.alert_dialog, null);

                TextView header_title = (TextView) promptsView.findViewById(R.id.title);
                View header_separator = promptsView.findViewById(R.id.header_separator);
                icon1 = (TextView) promptsView.findViewById(R.id.cross);
                TextView header_message = (TextView) promptsView.findViewById(R.id.text);
                TextView confirm_button = (TextView) promptsView.findViewById(R.id.positive);
                TextView cancel_button = (TextView) promptsView.findViewById(R.id.negative);


                CommonUtils.applyTypeface(this, icon1, CommonUtils.ViewKind.TEXTVIEW,
                        CommonUtils.FontType.ICON_FONT, 0);

                confirm_button.setText(getString(R.string.message_yes));
                cancel_button.setText(getString(R.string.message_no));
                header_title.setText(getString(R.string.delete_notification_heading));
                header_message.setText(getString(R.string.clear_all_notifications));
                alertDialog.setCancelable(false);
                alertDialog.setView(promptsView);
                final AlertDialog c = alertDialog.create();

                confirm_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();

                        // The database comes from the dashboard's static field for the user type,
                        // not from notificationStore; other user types delete nothing.
                        ClassroomDatabase dataManager = null;
                        if (userType == 0) {
                            dataManager = B2bDashboard.sharedDb;
                            dataManager.deleteNotifications();
                        } else if (userType == 1) {
                            dataManager = ClassroomDashboard.dataManager;
                            dataManager.deleteNotifications();
                        }

                        // A fresh NotificationsNew is started to show the result, and the empty or
                        // list view of this instance is then set from its own adapter count.
                        Intent intent = new Intent(NotificationsNew.this, NotificationsNew.class);
                        startActivity(intent);
                        if (adapter.getCount() <= 0) {
                            emptyText.setText("No record found");
                            emptyText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Cancel and the cross both close the dialog and hide the footer that holds the
                // clear and delete buttons.
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();
                        footerView.setVisibility(View.GONE);
                    }
                });

                icon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();
                        footerView.setVisibility(View.GONE);
                    }
                });


                c.show();
                break;
            // Same confirmation flow as clear, but only the rows whose date equals
            // selectedNotificationDate are deleted.
            case R.id.delete:

                TextView icon12;
                AlertDialog.Builder alertDialog12 = new AlertDialog.Builder(this);
                LayoutInflater li12 = LayoutInflater.from(this);
                final View promptsView12 = li12.inflate(R.layout.alert_dialog, null);

                TextView header_title12 = (TextView) promptsView12.findViewById(R.id.title);
                View header_separator12 = promptsView12.findViewById(R.id.header_separator);
                icon12 = (TextView) promptsView12.findViewById(R.id.cross);
                TextView header_message12 = (TextView) promptsView12.findViewById(R.id.text);
                TextView confirm_button12 = (TextView) promptsView12.findViewById(R.id.positive);
                TextView cancel_button12 = (TextView) promptsView12.findViewById(R.id.negative);


                CommonUtils.applyTypeface(this, icon12, CommonUtils.ViewKind.TEXTVIEW,
                        CommonUtils.FontType.ICON_FONT, 0);

                confirm_button12.setText(getString(R.string.message_yes));
                cancel_button12.setText(getString(R.string.message_no));
                header_title12.setText(getString(R.string.delete_notification_heading));
                header_message12.setText(getString(R.string.delete_notification_details));
                alertDialog12.setCancelable(false);
                alertDialog12.setView(promptsView12);
                final AlertDialog c1 = alertDialog12.create();

                confirm_button12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c1.dismiss();

                        ClassroomDatabase dataManager12 = null;
                        if (userType == 0) {
                            dataManager12 = B2bDashboard.sharedDb;
                            dataManager12.deleteNotificationsByDate(selectedNotificationDate);
                        } else if (userType == 1) {
                            dataManager12 = ClassroomDashboard.dataManager;
                            dataManager12.deleteNotificationsByDate(selectedNotificationDate);
                        }

                        Intent intent = new Intent(NotificationsNew.this, NotificationsNew.class);
                        startActivity(intent);
                        footerView.setVisibility(View.GONE);
                        if (adapter.getCount() <= 0) {
                            emptyText.setText(getString(R.string.error_no_record));
                            emptyText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }

                    }
                });

                cancel_button12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c1.dismiss();
                        footerView.setVisibility(View.GONE);
                    }
                });

                icon12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c1.dismiss();
                        footerView.setVisibility(View.GONE);
                    }
                });


                c1.show();
                break;
            // Retry from the no-network icon. The failed offline load already advanced
            // currentPage, so stepping it back by one makes loadNotifications ask for the same
            // page again; e.g. a failed first load leaves 1, the retry steps back to 0, and the
            // request sends page 1.
            case R.id.no_network:
                if (NetworkHelper.getInstance(this)
                        .isNetworkAvailable()) {
                    if (currentPage > 0) {
                        currentPage--;
                    }
                    retryRequested = true;
                    loadNotifications();
                } else {
                    // Still offline: only a toast is shown and the icon stays in place.
                    CommonUtils.showToast(this,
                            "No internet connection!");
                }
                break;
        }
    }

    /**
     * Sets up views and listeners only; the first page is requested by onResume, which runs after
     * this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);
        // Armed here so that the launching intent's notification_id is opened once the first page
        // arrives.
        pendingOpenNotification = true;

        toolbar = (Toolbar) findViewById(R.id.common_header);
        footerView = findViewById(R.id.footer_notification);
        clearButton = (TextView) findViewById(R.id.clear);
        deleteButton = (TextView) findViewById(R.id.delete);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        // The inflated header replaces the action bar title, and its name view shows the screen
        // title.
        ViewGroup headerview = (ViewGroup) getLayoutInflater().inflate(R.layout.header, null);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(headerview);

        headerTitle = (TextView) headerview.findViewById(R.id.name);
        headerTitle.setText("Notifications");

        CommonUtils.applyTypeface(this, headerTitle, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CALIBRI, 0);

        userType = PrefsHelper.getInt(this, "user_type");
        notificationStore = CommonUtils.getDatabase(this);
        // userId is read only to extend type-2 links; the list and detail requests send the
        // "beta_id" preference instead.
        userId = PrefsHelper.getString(this, "user_id");

        emptyText = (TextView) findViewById(R.id.no_itm_txt);
        noNetworkIcon = (ImageView) findViewById(R.id.no_network);
        noNetworkIcon.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.common_list);
        adapter = new NotificationAdapter(this);

        // The item click listener is not attached here; onResponse adds it after the first page
        // loads.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * An unread row (read status "0") is fetched from the server with read_status 1 and shown from
     * that reply; any other status builds the dialog straight from the stored row fields.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        CommonUtils.log(CommonUtils.LogLevel.e, "Notifications", "Item Clicked");

        selectedPosition = position;
        NotificationItem notificationItem = adapter.getItem(position);

        if(notificationItem.getReadStatus().equalsIgnoreCase("0")) {
            loadNotificationDetail(notificationItem.getNotificationId());
        } else {
            Intent intent=new Intent();
            intent.putExtra("type", notificationItem.getNotificationType());
            intent.putExtra("title", notificationItem.getTitle());
            intent.putExtra("message", notificationItem.getMessage());
            intent.putExtra("url", notificationItem.getLink());
            showNotificationDialog(intent);
        }
    }

    /**
     * Only records the pressed row's date for the delete button; returning true consumes the
     * press, so no tap follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        CommonUtils.log(CommonUtils.LogLevel.e, "Notifications", "On Long Item Clicked");

        NotificationItem notificationItem = adapter.getItem(position);
        selectedNotificationDate = notificationItem.getCurDate();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The up arrow goes through onBackPressed; the case has no break, but no other case
            // follows it.
            case android.R.id.home: onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each return to the screen reloads from page 1: the counter goes back to 0, and the scroll
     * listener, which may have been removed after the last page, is attached again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentPage = 0;  listView.setOnScrollListener(this);  loadNotifications();
    }

    /**
     * Requests the next page when the last row is on screen, e.g. firstVisibleItem 7 plus 3
     * visible rows equals 10 rows in total. The request also needs canLoadMore and a page count
     * above the current page.
     */
    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {

        CommonUtils.log(CommonUtils.LogLevel.e, "in onScroll", currentPage + " " + totalPages);

        // An empty list also meets 0 + 0 == 0, but totalPages is not above currentPage at that
        // point, so no request is made.
        if (visibleItemCount + firstVisibleItem == totalItemCount ) {

            scrollPosition = firstVisibleItem;
            if(canLoadMore && (totalPages > currentPage)) {
                loadNotifications();
            }
        }
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Cancels every notification this app has posted to the status bar.
     */
    public void cancelAllNotifications()
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Requests the next page. The pre-increment sends currentPage + 1, e.g. 0 becomes "1" on the
     * first load after onResume.
     */
    public void loadNotifications()
    {
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("user_id", PrefsHelper.getString(this, "beta_id"));
            params.add("current_page", "" + ++currentPage);

            // The first page hides every view while loading; later pages keep the loaded rows
            // visible.
            if(currentPage == 1) {
                updateViewState(0);
            } else {
                updateViewState(1);
            }

            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain2(this)
                    +"/app/common_services/module_notification_services.php/get_all_notification", params,
                    CommonUtils.ApiRequestType.GET_ALL_NOTIFICATION, this);
            // The loading indicator is tied to the task and hidden again at the start of
            // onResponse.
            CommonUtils.showLoadingWithTask(this, "", task, false);

            // Blocks onScroll from sending another page request until a successful reply sets the
            // flag again.
            canLoadMore = false;
            task.execute();
        } else {
            // The page is counted as attempted so the retry icon steps back to it.
            ++currentPage;
            canLoadMore = false;
            updateViewState(3);
        }
    }

    /**
     * Asks the server for one notification with read_status 1. The reply reaches onResponse as
     * GET_NOTIFICATION_DETAIL, which shows the dialog and marks the row read; offline, only a
     * toast is shown and nothing is marked.
     */
    public void loadNotificationDetail(String id)
    {
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("user_id", PrefsHelper.getString(this, "beta_id"));
            params.add("notification_id", id);
            params.add("read_status", "1");
            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain2(this)
                    +"/app/common_services/module_notification_services.php/get_notification_detail", params,
                    CommonUtils.ApiRequestType.GET_NOTIFICATION_DETAIL, this);
            CommonUtils.showLoadingWithTask(this, "", task, false);

            task.execute();
        } else {
            CommonUtils.showToast(this, "No internet connection!");
        }
    }

    /**
     * States 1 to 3 each show exactly one of the list, the message text and the no-network icon,
     * while state 0 hides all three during a first-page load; any other value leaves visibility
     * unchanged.
     */
    public void updateViewState(int zViewShow){

        switch (zViewShow) {
            case 0: //hide all views
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.GONE);

                break;

            case 1://show the list
                listView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.GONE);

                break;

            case 2://show the message text
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                noNetworkIcon.setVisibility(View.GONE);

                break;
            case 3://show the no-network icon
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.VISIBLE);

                break;
        }
    }
}
