/*
 * Binds a list of VideoInfo items into two kinds of RecyclerView row. Sub-topic rows show up to
 * three count cells (tests or solutions, PDFs, videos). Test rows show a name, a question/time
 * line and one action button. Several VideoInfo getters are read as flags: price picks the row
 * kind, height, fileSize and sortOrder hold the counts, categoryId picks the handling (2 view, 4
 * test, 5 file), and duration 1 marks a locked item. A tap either reports a numeric action code to
 * the ActionListener, or starts a test, resume, analysis or web-link activity, or opens or
 * downloads a file. After starting an activity the adapter sets reload flags on its host; when a
 * download ends, onComplete relabels the pending item and redraws the list.
 */
package com.pridaVio.android.pridaVio.new_category_design.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.FileDownloadTask;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.new_category_design.CategoryDetailModel;
import com.pridaVio.android.pridaVio.new_category_design.model.VideoInfo;
import com.pridaVio.android.pridaVio.new_category_design.notes_test.TestListFragment;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.testplatform.TestPlatform;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements FileDownloadTask.DownloadListener so that a download started from startTest calls
 * back into onComplete on this adapter.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder>
        implements FileDownloadTask.DownloadListener {

    /**
     * Read by position in every bind and click; setItems replaces the whole reference rather than
     * editing it.
     */
    private List<VideoInfo> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Folder root from CommonUtils.getFolderPath; a downloaded file is looked up at basePath +
     * user_id + "/" + fileName.
     */
    private String basePath;
    /**
     * Set from the last path segment of an item's tag, both while binding category-5 rows and when
     * one is tapped.
     */
    private String fileName;
    private File file;

    /**
     * Set only by the CategoryDetailModel constructor. When non-null it changes how the action
     * button routes taps and which flags updateHostFlags sets.
     */
    private CategoryDetailModel detailModel;
    private ClassroomDatabase database;

    /**
     * Stays null until setActionListener is called; onTestListItemClick calls it without a null
     * check, so count cells must not be tapped before it is set.
     */
    private ActionListener listener;
    /**
     * Chooses the test-row background. In the action-button handler it also sends taps straight to
     * startTest instead of the listener path.
     */
    private boolean isFreeMode;
    private final String mainCatId;
    private final String mainCatName;

    /**
     * actionType values sent by onTestListItemClick: 1 for Tests or Solutions, 2 for Pdf, 3 for
     * Videos.
     */
    public static interface ActionListener {
        void onItemAction(int position, int actionType);
    }

    /**
     * categoryDetailModel serves both as the Context and as the source of the inflater, so it must
     * be a Context; host stays null on this path.
     */
    public CategoryAdapter(final CategoryDetailModel categoryDetailModel, List<VideoInfo> items, String mainCatId
            , String mainCatName, boolean isFreeMode) {
        this.detailModel = categoryDetailModel;
        this.context = categoryDetailModel;
        this.items = items;
        this.inflater = (LayoutInflater) categoryDetailModel.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        database = CommonUtils.getDatabase(context);
        this.isFreeMode = isFreeMode;
        basePath = CommonUtils.getFolderPath(context);
        this.mainCatId = mainCatId;
        this.mainCatName = mainCatName;
    }

    private TestListFragment host;

    /**
     * Constructor used from TestListFragment; detailModel stays null, so every action-button tap
     * goes to startTest and only host.pendingReload is ever set.
     */
    public CategoryAdapter(TestListFragment host, Context context, List<VideoInfo> items, String mainCatId
            , String mainCatName, boolean isFreeMode) {
        this.host = host;
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        database = CommonUtils.getDatabase(context);
        this.isFreeMode = isFreeMode;
        basePath = CommonUtils.getFolderPath(context);
        this.mainCatId = mainCatId;
        this.mainCatName = mainCatName;
    }

    /**
     * viewTypeSubTopic is 2, the same value getItemViewType and onBindViewHolder compare against
     * price.
     */
    private int viewTypeTest = 1;
    private int viewTypeSubTopic = 2;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        VideoInfo item = items.get(position);
        // Only price 2 gives a sub-topic row; any other price, including 0 or negative, gives a
        // test row.
        if (item.getPrice() == 2) {
            return viewTypeSubTopic;
        }
        return viewTypeTest;
    }

    /**
     * -1 means no download is waiting. It holds the tapped row's position from the moment a
     * download starts, and onComplete reads it.
     */
    private int pendingPosition = -1;

    /**
     * Handles a tap that leads to content. Category 4 starts one of four activities, category 5
     * opens or downloads a file, and any other category does nothing because the switch has no
     * default.
     */
    private void startTest(TextView tvAction, int position) {
        VideoInfo item = items.get(position);
        // Locked items (duration 1) only show the unlock dialog. They return before any
        // navigation, matching the Unlock label set in onBindViewHolder.
        if (item.getDuration() == 1) {
            CommonUtils.showSimpleDialog(context, "", context.getResources().getString(R.string.unlock_test));
            return;
        }
        switch (item.getCategoryId()) {
            case 4:
                Intent intent;
                // Length 0 marks a web-link test: WebLinkNew gets the preview URL and header text,
                // plus the shared extras added after the if-chain.
                if (item.getLength() == 0) {
                    intent = new Intent(context, WebLinkNew.class);
                    intent.putExtra("is_header", item.getStartTime());
                    intent.putExtra("link", item.getPreviewUrl());
                    intent.putExtra("header_text", item.getDescription());
                    intent.putExtra("get_auto_login", 1);
                    intent.putExtra("module", false);
                } else if (item.getTitle().equalsIgnoreCase("0")) {
                    // Values pass through sqlLiteral, so they are quoted and escaped. LIKE with a
                    // quoted value and no added wildcards behaves as an equality match unless the
                    // id itself contains % or _.
                    int noe = database.getRowCount("resume_test", "test_id like " + sqlLiteral(item.getVideoId()) + " AND user_id = "
                            + sqlLiteral(PrefsHelper.getString(context, "user_id")));
                    // A resume row exists: the language and the attempt id come from the first
                    // matching rows, and TestPlatform is started in Resume mode.
                    if (noe > 0) {
                        String lang = database.getFirstValue("resume_test", "language",
                                "test_id like " + sqlLiteral(item.getVideoId()) + " AND user_id = " +
                                        sqlLiteral(PrefsHelper.getString(context, "user_id")));
                        String ttakenId = database.getFirstValue("ttaken_table", "ttakenId",
                                "test_id = " + sqlLiteral(item.getVideoId()) + " AND user_id = " +
                                        sqlLiteral(PrefsHelper.getString(context, "user_id")));
                        intent = new Intent(context, TestPlatform.class);
                        intent.putExtra("ttakenId", ttakenId);
                        intent.putExtra("btn", "Resume");
                        intent.putExtra("testattempted", "");
                        // languageFlag is true only when the stored language equals "english"
                        // ignoring case; any other value sends false.
                        if (lang.equalsIgnoreCase("english"))
                            intent.putExtra("languageFlag", true);
                        else
                            intent.putExtra("languageFlag", false);
                        intent.putExtra("test_id", item.getVideoId());
                        intent.putExtra("boolFlag", true);
                        intent.putExtra("no_entry_in_database", false);
                        intent.putExtra("test_name", item.getDescription());
                        intent.putExtra("isMock", item.getQuality());
                        intent.putExtra("lang", item.getType());
                        intent.putExtra("module", false);
                        // The pattern uses an English locale, so the month abbreviation stays
                        // English whatever the device language.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd,yyyy", Locale.ENGLISH);
                        intent.putExtra("date", sdf.format(new Date()));
                        context.startActivity(intent);
                        updateHostFlags();
                        // This break leaves the switch, so the resume intent never receives the
                        // shared main-category extras below and keeps no_entry_in_database false.
                        break;
                    }
                    // No resume row: open TestInfo so the test can be started fresh.
                    intent = new Intent(context, TestInfo.class);
                    intent.putExtra("test_id", item.getVideoId());
                    intent.putExtra("lang", item.getType());
                    intent.putExtra("isMock", item.getQuality());
                    intent.putExtra("module", false);
                } else {
                    // Any title other than "0" is passed on as the attempt id, and GeneralAnalysis
                    // is opened for it.
                    intent = new Intent(context, GeneralAnalysis.class);
                    intent.putExtra("ttakenId", item.getTitle());
                    intent.putExtra("test_id", item.getVideoId());
                    intent.putExtra("lang", item.getType());
                    intent.putExtra("isMock", item.getQuality());
                    intent.putExtra("test_name", item.getDescription());
                }
                // Added for the web-link, TestInfo and analysis intents, which all reach this
                // point; the resume path broke out earlier.
                intent.putExtra("main_cat_id", mainCatId);
                intent.putExtra("no_entry_in_database", true);
                intent.putExtra("main_cat_name", mainCatName);
                context.startActivity(intent);
                // Sets the host's reload flags so the list can be refreshed when the user returns
                // from the started activity.
                updateHostFlags();
                break;

            case 5:
                // The tag holds the file link. The file name is the text after the last "/", e.g.
                // "docs/a.pdf" gives "a.pdf"; with no slash, lastIndexOf returns -1 and the whole
                // string is used.
                String link = item.getTag();
                CommonUtils.log(CommonUtils.LogLevel.e, "link", "link = " + link + " filename= " +
                        link.substring(link.lastIndexOf("/") + 1));
                // An empty tag shows "No record found." and neither opens nor downloads anything.
                if (!link.equals("")) {
                    fileName = link.substring(link.lastIndexOf("/") + 1);

                    File file = new File(basePath + PrefsHelper.getString(context, "user_id") + "/" + fileName);
                    CommonUtils.log(CommonUtils.LogLevel.e, "file= ", "exists= " + file.exists() +
                            " path= " + basePath + PrefsHelper.getString(context, "user_id") + "/" + fileName);
                    // If a copy already exists in the user's folder it is opened directly and no
                    // network check is made.
                    if (file.exists()) {
                        CommonUtils.openFile(context, basePath + PrefsHelper.getString(context, "user_id") + "/" + fileName);
                    } else {
                        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
                            // The position is recorded before execute so that onComplete can find
                            // the row once the task finishes.
                            pendingPosition = position;
                            FileDownloadTask download = new FileDownloadTask(context);
                            download.setListener(CategoryAdapter.this);
                            download.execute(item.getTag(), fileName);
                        } else {
                            // Offline: the button text is set back to Download and a toast asks
                            // the user to check the connection.
                            tvAction.setText("Download");
                            CommonUtils.showToast(context, "Check your internet connection");
                        }
                    }
                } else {
                    CommonUtils.showToast(context, "No record found.");
                }
        }
    }

    /**
     * Maps a count-cell label to an action code by its first word. trim removes the leading space
     * that bindCountItem puts before the kind, so parts[0] is Tests, Solutions, Pdf or Videos. Any
     * other first word is ignored.
     */
    private void onTestListItemClick(final TextView textView, int position) {

        String lang = textView.getText().toString().trim();

        // The label starts with the content kind, followed by its count
        String[] parts = lang.split(" ");
        CommonUtils.log(CommonUtils.LogLevel.e, "CTLA", "performTestListItemClick text=" + lang);
        switch (parts[0]) {
            case "Tests":
            case "Solutions":
                listener.onItemAction(position, 1);
                break;
            case "Pdf":
                listener.onItemAction(position, 2);
                break;
            case "Videos":
                listener.onItemAction(position, 3);
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The row layout follows the view type returned by getItemViewType; the same type is
        // passed to ViewHolder so that it only looks up views present in that layout.
        if (viewType == viewTypeSubTopic)
            view = inflater.inflate(R.layout.category_sub_topic_list_row, parent, false);
        else
            view = inflater.inflate(R.layout.category_free_test_row, parent, false);
        return new ViewHolder(view, viewType);
    }

    public void setActionListener(CategoryAdapter.ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VideoInfo item = items.get(position);

        // Same test as getItemViewType (price 2), so the sub-topic fields used here are the ones
        // the holder looked up.
        if (item.getPrice() == viewTypeSubTopic) {
            holder.subTopicName.setText(item.getAuthor());
            // Cells are filled left to right with only the non-zero counts. For example, height 0,
            // fileSize 4 and sortOrder 2 reach the fileSize-and-sortOrder branch: cell 1 shows
            // Pdf, cell 2 shows Videos, and cell 3 is INVISIBLE, which keeps its space in the
            // layout.
            if (item.getHeight() == 0 && item.getFileSize() == 0 && item.getSortOrder() == 0) {
                holder.countLayout1.setVisibility(View.INVISIBLE);
                holder.countLayout2.setVisibility(View.INVISIBLE);
                holder.countLayout3.setVisibility(View.INVISIBLE);
            } else if ((item.getHeight() > 0 && item.getFileSize() > 0 && item.getSortOrder() > 0)) {
                holder.countLayout1.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout1, holder.testText1, holder.testIcon1, 1, item);
                holder.countLayout2.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout2, holder.testText2, holder.testIcon2, 2, item);
                holder.countLayout3.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout3, holder.testText3, holder.testIcon3, 3, item);
            } else if ((item.getHeight() > 0 && item.getFileSize() > 0)) {
                holder.countLayout1.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout1, holder.testText1, holder.testIcon1, 1, item);
                holder.countLayout2.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout2, holder.testText2, holder.testIcon2, 2, item);
                holder.countLayout3.setVisibility(View.INVISIBLE);
            } else if ((item.getFileSize() > 0 && item.getSortOrder() > 0)) {
                holder.countLayout1.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout1, holder.testText1, holder.testIcon1, 2, item);
                holder.countLayout2.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout2, holder.testText2, holder.testIcon2, 3, item);
                holder.countLayout3.setVisibility(View.INVISIBLE);
            } else if ((item.getHeight() > 0 && item.getSortOrder() > 0)) {
                holder.countLayout1.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout1, holder.testText1, holder.testIcon1, 1, item);
                holder.countLayout2.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout2, holder.testText2, holder.testIcon2, 3, item);
                holder.countLayout3.setVisibility(View.INVISIBLE);
            } else if (item.getHeight() > 0) {
                holder.countLayout1.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout1, holder.testText1, holder.testIcon1, 1, item);
                holder.countLayout2.setVisibility(View.INVISIBLE);
                holder.countLayout3.setVisibility(View.INVISIBLE);
            } else if (item.getFileSize() > 0) {
                holder.countLayout1.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout1, holder.testText1, holder.testIcon1, 2, item);
                holder.countLayout2.setVisibility(View.INVISIBLE);
                holder.countLayout3.setVisibility(View.INVISIBLE);
            } else if (item.getSortOrder() > 0) {
                holder.countLayout1.setVisibility(View.VISIBLE);
                bindCountItem(holder.countLayout1, holder.testText1, holder.testIcon1, 3, item);
                holder.countLayout2.setVisibility(View.INVISIBLE);
                holder.countLayout3.setVisibility(View.INVISIBLE);
            }
            holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.category_shadow2));
            CommonUtils.applyTypeface(context, holder.subTopicName, CommonUtils.ViewKind.TEXTVIEW,
                    CommonUtils.FontType.CALIBRI, 1);
        } else {
            // Test rows: the free-mode background differs, while paid rows share the sub-topic
            // shadow.
            if (isFreeMode)
                holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.category_free_test_shape));
            else holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.category_shadow2));
            holder.testName.setText(item.getDescription());
            // Integer division truncates, so a rating of 150 shows as 2 alongside the view count.
            holder.queTime.setText(context.getResources().getString(R.string.integer_que_pipe_integer_time, item.getViewCount(), (item.getRating() / 60)));
            CommonUtils.applyTypeface(context, holder.testName, CommonUtils.ViewKind.TEXTVIEW,
                    CommonUtils.FontType.CALIBRI, 1);
            CommonUtils.applyTypeface(context, holder.queTime, CommonUtils.ViewKind.TEXTVIEW,
                    CommonUtils.FontType.CALIBRI, 0);
        }
        CommonUtils.applyTypeface(context, holder.actionButton, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CALIBRI, 0);
        // Rows with content counts show View for category 2 and Take Test otherwise, and no icon.
        // Here the test count must exceed 1, whereas any fileSize or sortOrder above 0 is enough.
        if (item.getHeight() > 1 || item.getFileSize() > 0 || item.getSortOrder() > 0) {
            holder.actionButton.setText(item.getCategoryId() == 2 ? "View" : "Take Test");
            holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.category_take_test_shape));
        } else if (item.getDuration() == 1) {
            holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.category_unlock_shape));
            holder.actionButton.setText("Unlock");
            holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_icon, 0, 0, 0);
        } else {
            switch (item.getCategoryId()) {
                case 2:
                    holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.category_take_test_shape));
                    holder.actionButton.setText("View");
                    // Returning here skips the drawable padding at the end of the method; that
                    // padding is only set for rows with counts, locked rows and category 4.
                    return;

                case 4:
                    // The resume table is queried only when length is 1, so a row with length 0
                    // always shows Take Test.
                    int count = 0;
                    if (item.getTitle().equalsIgnoreCase("0")) {
                        if (item.getLength() == 1) {
                            count = database.getRowCount("resume_test",
                                    "test_id=" + sqlLiteral(item.getVideoId()) + " AND user_id=" + sqlLiteral(PrefsHelper.getString(context, "user_id")));
                        }
                        if (count > 0)
                            holder.actionButton.setText("Resume");
                        else
                            holder.actionButton.setText("Take Test");
                        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.category_take_test_shape));
                    } else {
                        // Rows with an attempt id show Scorecard when score is 1 and Analysis
                        // otherwise, on the analysis background.
                        if (item.getScore() == 1)
                            holder.actionButton.setText("Scorecard");
                        else
                            holder.actionButton.setText("Analysis");
                        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.category_analysis_shape));
                    }
                    break;

                case 5:
                    String link = item.getTag();
                    CommonUtils.log(CommonUtils.LogLevel.e, "link", "link = " + link + " filename= " +
                            link.substring(link.lastIndexOf("/") + 1));
                    fileName = link.substring(link.lastIndexOf("/") + 1);

                    file = new File(basePath + PrefsHelper.getString(context, "user_id") + "/" + fileName);
                    // Download is shown when the tag is empty or the file is not yet in the user's
                    // folder; View is shown when it exists.
                    if (item.getTag().equals("") || !file.exists()) {
                        holder.actionButton.setText("Download");
                    } else {
                        holder.actionButton.setText("View");
                    }
                    holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.category_take_test_shape));
                    holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    return;

                default:
                    return;
            }

        }
        holder.actionButton.setCompoundDrawablePadding(10);
    }

    /**
     * type 1, 2 and 3 pick Tests (height), Pdf (fileSize) and Videos (sortOrder). Any other type
     * leaves the label empty with count 0 and does not change the icon.
     */
    private void bindCountItem(View countLayout, TextView testText, TextView testIcon, int type, VideoInfo item) {
        countLayout.setVisibility(View.VISIBLE);
        String itemType = "";
        int count = 0;
        
        if(type == 1) {
            itemType = "Tests";
            count = item.getHeight();
            // Category 2 relabels the test count as Solutions, which onTestListItemClick routes to
            // the same action code as Tests.
            if (item.getCategoryId() == 2) {
                itemType = "Solutions";
            }
            testIcon.setText(context.getResources().getString(R.string.category_test_icon));
            testIcon.setTextColor(ContextCompat.getColor(context,R.color.category_test_icon_col));
        } else if(type == 2) {
            itemType = "Pdf";
            count = item.getFileSize();
            testIcon.setText(context.getResources().getString(R.string.category_pdf_icon));
            testIcon.setTextColor(ContextCompat.getColor(context,R.color.category_pdf_icon_col));
        } else if(type == 3) {
            itemType = "Videos";
            count = item.getSortOrder();
            testIcon.setText(context.getResources().getString(R.string.category_video_icon));
            testIcon.setTextColor(ContextCompat.getColor(context,R.color.category_video_icon_col));
        }
        // The label starts with a space before the kind word; onTestListItemClick trims it off and
        // splits on spaces to get the kind back.
        testText.setText(context.getResources().getString(R.string.string_space_bracket_int_bracket, " " + itemType, count));

        CommonUtils.applyTypeface(context, testText, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, testIcon, CommonUtils.ViewKind.TEXTVIEW,
                CommonUtils.FontType.CATEGORY_FONT, 0);
    }

    /**
     * Replaces the list and redraws every row, because notifyDataSetChanged gives no range.
     */
    public void setItems(List<VideoInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only the fields for the row kind are looked up: sub-topic holders leave testName and queTime
     * null, and test holders leave every count-cell field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView testName;
        private TextView queTime;
        private TextView actionButton;

        private TextView subTopicName;

        private View countLayout1, countLayout2, countLayout3;
        private TextView testIcon1, testIcon2, testIcon3;
        private TextView testText1, testText2, testText3;

        private ConstraintLayout container;

        public ViewHolder(View v, final int viewTye) {
            super(v);
            container = (ConstraintLayout) v.findViewById(R.id.cl_parent);
            actionButton = (TextView) v.findViewById(R.id.btn_action);
            if (viewTye == viewTypeSubTopic) {
                subTopicName = (TextView) v.findViewById(R.id.sub_topic_name);
                countLayout1 = v.findViewById(R.id.v_count1);
                testIcon1 = countLayout1.findViewById(R.id.test_icon);
                testText1 = countLayout1.findViewById(R.id.test_text);
                countLayout2 = v.findViewById(R.id.v_count2);
                testIcon2 = countLayout2.findViewById(R.id.test_icon);
                testText2 = countLayout2.findViewById(R.id.test_text);
                countLayout3 = v.findViewById(R.id.v_count3);
                testIcon3 = countLayout3.findViewById(R.id.test_icon);
                testText3 = countLayout3.findViewById(R.id.test_text);

                // All three cells share this holder as their click listener; onClick tells them
                // apart by view id.
                countLayout1.setOnClickListener(this);
                countLayout2.setOnClickListener(this);
                countLayout3.setOnClickListener(this);
            } else {
                testName = (TextView) v.findViewById(R.id.tv_test_name);
                queTime = (TextView) v.findViewById(R.id.tv_que_time);
            }

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only with a CategoryDetailModel host, outside free mode and with a listener
                    // set, can a tap go to the listener. Every other case goes to startTest.
                    if (detailModel != null && !isFreeMode && listener != null) {
                        VideoInfo item = items.get(getAdapterPosition());
                        // Rows with counts are routed by the first count cell's label, as if that
                        // cell had been tapped. Other rows open content through startTest.
                        if (item.getHeight() > 1 || item.getFileSize() > 0 || item.getSortOrder() > 0)
                            onTestListItemClick(testText1, getAdapterPosition());
                        else startTest(actionButton, getAdapterPosition());
                    } else {
                        startTest(actionButton, getAdapterPosition());
                    }
                }
            });

        }

        @Override
        public void onClick(View view) {
            // Each cell passes its own label, so the action code follows what that cell is
            // showing, not its slot; after packing, slot 1 may hold Pdf.
            switch (view.getId()) {
                case R.id.v_count1:
                    CommonUtils.log(CommonUtils.LogLevel.e, "CTLA", "v_count1");
                    onTestListItemClick(testText1, getAdapterPosition());
                    break;
                case R.id.v_count2:
                    CommonUtils.log(CommonUtils.LogLevel.e, "CTLA", "v_count2");
                    onTestListItemClick(testText2, getAdapterPosition());
                    break;
                case R.id.v_count3:
                    onTestListItemClick(testText3, getAdapterPosition());
                    CommonUtils.log(CommonUtils.LogLevel.e, "CTLA", "v_count3");
                    break;
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null". sqlEscapeString wraps the value in single
     * quotes and doubles inner quotes, e.g. O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The fragment host gets pendingReload. The CategoryDetailModel host gets pendingRefresh and a
     * refresh kind of 3 in free mode or 4 otherwise. Either host may be null, so each is checked.
     */
    private void updateHostFlags() {
        if (host != null) {
            host.pendingReload = true;
        }
        if (detailModel != null) {
            detailModel.pendingRefresh = true;
            detailModel.refreshKind = isFreeMode ? 3 : 4;
        }
    }

    @Override
    public void onComplete(boolean success) {
        // The bounds check guards against a shorter list set through setItems while the download
        // was running. With pendingPosition still -1, nothing changes.
        if (pendingPosition >= 0 && items.size() > pendingPosition) {
            VideoInfo item = items.get(pendingPosition);
            item.setLabel("View");
            notifyDataSetChanged();
        }
    }
}
