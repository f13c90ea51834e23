/*
 * Shows a browsable word list. loadVocketList gets the JSON from the local cache or, failing that,
 * from a network request, and onResponse parses it into originalList. buildSections turns that
 * list into rows, putting a header row before each run of words that share a first character
 * (digits grouped under "#"), and records each section's bounds for the side index of letters.
 * Touching or dragging on the index jumps the list to a section, and scrolling highlights the
 * current letter. Typing a search swaps in a filtered list and hides the index. Tapping a word
 * opens VocketDetailPager with the header-free shareableRows.
 */
package com.pridaVio.android.pridaVio.vocket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel.DEBUG;

public class VocketMain extends AppCompatActivity implements ResponseListener, View.OnClickListener, VocketListAdapter.VocketClickListener {
    /**
     * Last touch point on the side index, in the index's own coordinates. The index's touch
     * listener sets it and SideIndexGestureListener moves it. Being static, it is shared by every
     * instance of this activity.
     */
    private static float touchX, touchY;
    /**
     * Event kinds accepted by showStatus; each one decides which of the search bar, list, message
     * text and no-network icon are visible.
     */
    private final int statusError = 0;
    private final int statusNoNetwork = 1;
    private final int statusContent = 2;
    private final int statusNoItem = 3;
    private final int statusEmpty = 4;
    ListView listView;
    LinearLayout sideIndex;
    TextView selectedIndexText, noItemText;
    ImageView  noNetworkIcon;
    private AlertDialog alertDialog;
    private FormBody.Builder request;
    private RelativeLayout searchLayout;
    private EditText searchView;
    private ImageView clearButton;
    private LinearLayout contentLayout;
    private VocketListAdapter adapter;
    private GestureDetector gestureDetector;
    private int sideIndexHeight, sectionCount, selectedSection;
    /**
     * One entry per section, as {uppercased label, position of its header in rows, position of its
     * last row in rows}. buildSections fills it; updateSideIndex and updateSelectedSection read
     * it.
     */
    private List<Object[]> sectionList = new ArrayList<>();
    /**
     * Maps each section key to the position of its header row in rows. updateSelectedSection looks
     * keys up by the uppercased label from sectionList, so a key is found only when it equals its
     * uppercased form.
     */
    private HashMap<String, Integer> sectionPositions = new HashMap<>();
    /**
     * rows holds headers and words and is the same list object given to the adapter, so
     * buildSections refills the adapter's data in place. shareableRows holds only the word rows of
     * rows, in the same order.
     */
    private List<VocketItem> originalList, rows = new ArrayList<>(), shareableRows = new ArrayList<>();
    List<VocketItem> filteredList = new ArrayList<>();
    /**
     * Label of the section last picked on the side index; it is shown in the floating letter while
     * a finger is down. Typing a search clears it.
     */
    private String selectedLetter = "";
    /**
     * Gates the floating letter in onScroll. A scroll state change or an activity touch resets it,
     * so the first onScroll after that only re-arms it, and later calls update the letter and the
     * highlight.
     */
    private boolean isScrolling;
    private ClassroomDatabase preferences;
    /**
     * True only while a network request is outstanding, so onResponse writes only fresh
     * network data to the cache and never rewrites cached data it was handed.
     */
    private boolean isFetching = false;
    /**
     * Hides the floating letter on the first armed onScroll only; after that it is always false.
     */
    private boolean isFirstIndexShow = true;
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed so that input of only spaces counts as empty and brings back the full list.
            String query = s.toString().trim();
            updateSearchViews(query);

            // Runs even for an empty query: every title contains the empty string, so all rows
            // match and the status call inside filterRows hides the no-item text.
            List<VocketItem> result = filterRows(originalList, query);

            isScrolling = false;
            // adapter stays null until the first successful response, so typing before then
            // changes only the status views.
            if (adapter != null && query.length() > 0) {
                selectedLetter = "";
                adapter.setItems(result);
                isScrolling = false;
                filteredList = result;
            }
            else {
                CommonUtils.log(DEBUG, "VM", "inside watcher");
                if (adapter != null) {
                    // Rebuilding from originalList brings the header rows back after a filter, and
                    // setItems hands the full sectioned list back to the adapter.
                    buildSections();
                    CommonUtils.log(DEBUG, "VM", "inside watcher rows=" + rows.size());
                    adapter.setItems(rows);
                }
            }
        }
    };
    List<String> sectionTitles = new ArrayList<>();

    private void loadVocketList() {
        // Cached data always wins: when this entry is non-empty, no network request is made, and
        // isFetching is cleared so the cached JSON is not written back.
        String cacheData = preferences.getCacheData("getvocketlist");
        if (!TextUtils.isEmpty(cacheData)) {
            isFetching = false;
            onResponse(cacheData, CommonUtils.ApiRequestType.VOCKET_WORD_LIST, true);
            return;
        }

        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            // The task reports to onResponse because this activity is its listener. isFetching
            // is set before execute so that the successful response gets cached.
            request = new FormBody.Builder();
            request.add("user_id", PrefsHelper.getString(this, "user_id"));
            SubmitFormTask task = new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/api/api_init.php?api=vocket&action=getvocketlist", request, CommonUtils.ApiRequestType.VOCKET_WORD_LIST, this);
            CommonUtils.showLoadingWithTask(this, "Please wait...", task, false);
            isFetching = true;
            task.execute();
        } else {
            CommonUtils.log(DEBUG, "VM", "executeQuery no internet");
            // The no-network icon is wired to onClick, which calls this method again as a retry.
            showStatus(statusNoNetwork, "");
        }
    }

    /**
     * Matches case-insensitively by substring over word rows only, so the result never contains
     * headers. A non-empty result hides the message text; an empty one shows "No item found".
     */
    private List<VocketItem> filterRows(List<VocketItem> originalRows, String query) {

        query = query.toLowerCase();
        final List<VocketItem> filteredRowList = new ArrayList<>();

        for (VocketItem row : originalRows) {
            if (row.getTitle().toLowerCase().contains(query)) {
                filteredRowList.add(row);
            }
        }

        int size = filteredRowList.size();
        if (size > 0) {
            showStatus(statusNoItem, "No item found");
        } else {
            showStatus(statusEmpty, "No item found");
        }
        return filteredRowList;
    }

    /**
     * count is the section number for rows built in buildSections and 0 for rows parsed in
     * onResponse. index is the item id for words and 0 for headers.
     */
    private VocketItem createRow(int sectionCount, int index, String value, boolean isHeader) {
        VocketItem item = new VocketItem();
        item.setCount(sectionCount);
        item.setIndex(index);
        item.setTitle(value);
        item.setHeader(isHeader);
        return item;
    }

    private void dismissDialog() {
        // Any failure while dismissing is ignored, and the finally block always clears the
        // reference, so the next call starts from null.
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception ignored) {

        } finally {
            alertDialog = null;
        }
    }


    private void updateSearchViews(String query) {
        // 8 and 0 are View.GONE and View.VISIBLE. The side index is hidden while a query is
        // present, because its positions refer to the full rows list and not to the filtered one.
        if (query == null || query.length() <= 0) {
            clearButton.setVisibility(8);
            sideIndex.setVisibility(0);
        } else {
            clearButton.setVisibility(0);
            sideIndex.setVisibility(8);
        }
    }

    /**
     * Called after each successful load. The listener reads rows and sectionList live, so it
     * follows any later rebuild.
     */
    private void setupScrollListener() {
        CommonUtils.log(DEBUG, "VM", "sideIndex.isShown()=" + sideIndex.isShown() + " v=" + sideIndex.getVisibility());
        CommonUtils.log(DEBUG, "VM", "sideIndex.isShown()=" + sideIndex.isShown());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A hidden index means a search is active; adapter positions then refer to the
                // filtered list, not rows, so nothing is tracked.
                if (sideIndex.getVisibility() != 0) return;
                if (firstVisibleItem < 0 || firstVisibleItem >= rows.size()) {
                    CommonUtils.log(DEBUG, "onScroll", "IndexOutOfBounds firstVisibleItem=" + firstVisibleItem + " rows.size()=" + rows.size() + " isScrolling=" + isScrolling);
                    return;
                }
                CommonUtils.log(DEBUG, "onScroll", "firstVisibleItem=" + firstVisibleItem + " alphabet=" + rows.get(firstVisibleItem).getTitle() + " isScrolling=" + isScrolling + " AlphabetId=" + rows.get(firstVisibleItem).getCount());


                if (isScrolling) {
                    String alphabet = rows.get(firstVisibleItem).getTitle();
                    // For a header the title is the section key; for a word it is the first
                    // letter. For example, "Banana" shows "B" and the header "#" shows "#".
                    String firstLetter = alphabet.substring(0, 1);
                    selectedIndexText.setText(firstLetter);
                    selectedIndexText.setVisibility(isFirstIndexShow ? View.GONE : View.VISIBLE);
                    isFirstIndexShow = false;

                    //header color change
                    for (int i = 0; i < sectionList.size(); i++) {
                        // Resets every index letter to grey before one is highlighted. The check
                        // is on selectedSection, not on i.
                        if (selectedSection >= 0 && selectedSection < sectionList.size()) {
                            TextView txt = (TextView) sideIndex.getChildAt(i);
                            txt.setTextColor(Color.parseColor("#545454"));
                        }
                    }

                    // A row's count is its section number from buildSections, used here as the
                    // child position in the side index.
                    int pos = rows.get(firstVisibleItem).getCount();
                    TextView t = (TextView) sideIndex.getChildAt(pos);
                    t.setTextColor(ContextCompat.getColor(VocketMain.this, R.color.header_color));
                }
                // Armed on every call, so an update needs a preceding onScroll with no reset in
                // between.
                isScrolling = true;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                CommonUtils.log(DEBUG, "onScrollStateChanged", "scrollState=" + scrollState);
                if (sideIndex.getVisibility() != 0) return;
                // Any state change, whether starting, flinging or going idle, hides the letter and
                // disarms isScrolling.
                selectedIndexText.setVisibility(View.GONE);
                isScrolling = false;
            }
        });

        selectedIndexText.setVisibility(View.GONE);
    }

    /**
     * Needs a non-null originalList, non-empty titles and words with the same key next to each
     * other. Otherwise a key starts a new section each time it reappears, and sectionPositions
     * keeps only its last header.
     */
    private void buildSections() {

        CommonUtils.log(DEBUG,"MA","originalList="+originalList);

        filteredList.clear();
        rows.clear();
        sectionPositions.clear();
        sectionList.clear();
        shareableRows.clear();
        Object[] lastSectionArray = null;

        // position of the first row of the current section
        int rowsCount = rows.size();
        String splitTitle;
        Pattern pattern = Pattern.compile("[0-9]");

        String lastSectionCount = null;

        //create sections
        for (VocketItem item : originalList) {
            splitTitle = String.valueOf(item.getTitle().charAt(0));
            String sectionCountStr = splitTitle;
            // A single digit maps to "#", so "7 Seas" and "9 Lives" share one section.
            if (pattern.matcher(sectionCountStr).matches())
                sectionCountStr = "#";

            if (lastSectionCount != null && !sectionCountStr.equals(lastSectionCount)) {
                // For Apple, Avocado, Banana: header A goes to 0 and the words to 1 and 2. At
                // Banana, count is 2, {"A",0,2} is added and rowsCount becomes 3, where B's header
                // goes.
                int count = rows.size() - 1;
                CommonUtils.log(DEBUG, "VM", "setResult0 rows=" + rows.size());
                Object[] lastRow = {lastSectionCount.toUpperCase(Locale.UK), rowsCount, count};
                sectionList.add(lastRow);
                rowsCount = count + 1;
            }
            if (!sectionCountStr.equals(lastSectionCount)) {
                // The header's count, sectionList.size(), is the index its section will get once
                // closed, the same as the count of its words.
                rows.add(createRow(sectionList.size(), 0, sectionCountStr, true));
                CommonUtils.log(DEBUG, "VM", "setResult1 rows=" + rows.size());
                sectionPositions.put(sectionCountStr, rowsCount);
            }

            VocketItem createRow = createRow(sectionList.size(), item.getIndex(), item.getTitle(), false);
            rows.add(createRow);
            // The same object goes into both lists.
            shareableRows.add(createRow);
            CommonUtils.log(DEBUG, "VM", "setResult2 rows=" + rows.size());
            lastSectionCount = sectionCountStr;
        }
        // The last section is closed after the loop because no later key change closes it. An
        // empty originalList leaves sectionList empty, and updateSideIndex then returns early.
        if (lastSectionCount != null) {
            lastSectionArray = new Object[]{lastSectionCount.toUpperCase(Locale.UK), rowsCount, rows.size() - 1};
            CommonUtils.log(DEBUG, "VM", "setResult3 rows=" + rows.size());
            sectionList.add(lastSectionArray);
        }
        CommonUtils.log(DEBUG, "VM", "setResult4 rows=" + rows.size());
    }

    private void showInfoDialog() {
        // Any earlier dialog is dismissed first, so alertDialog refers to at most the one being
        // shown. The close link dismisses through dismissDialog, which also clears the reference.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.vocket_info_dialog, null);
        Button btn = dialogView.findViewById(R.id.btn);
        btn.setText(getString(R.string.e_vocket_icon));
        btn.setTextColor(ContextCompat.getColor(this, R.color.blue));
        TextView title = dialogView.findViewById(R.id.title);
        TextView desc = dialogView.findViewById(R.id.desc);
        TextView close = dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        CommonUtils.applyTypeface(this, btn, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.ICON_FONT1, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, title, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, desc, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, close, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Must run after setContentView. It wires the clear button and the no-network icon to onClick,
     * the search box to searchWatcher and touches to the gesture detector. The search bar and list
     * become visible only through showStatus(statusContent).
     */
    private void initViews() {

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));

        //for back button color
        Drawable backButtonIcon = ContextCompat.getDrawable(this, R.drawable.back_arrow);
        // Tints the back arrow white.
        backButtonIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backButtonIcon);

        toolbar.setTitle("eVocket");
        setTitle("eVocket");

        searchLayout = findViewById(R.id.searchLay);
        searchView = findViewById(R.id.search_view);
        clearButton = findViewById(R.id.clear_all);
        contentLayout = findViewById(R.id.contentLay);
        listView = findViewById(android.R.id.list);
        sideIndex = findViewById(R.id.sideIndex);
        selectedIndexText = findViewById(R.id.selectedIndex);
        noItemText = findViewById(R.id.no_item_text);
        noNetworkIcon = findViewById(R.id.no_network);

        clearButton.setOnClickListener(this);
        noNetworkIcon.setOnClickListener(this);
        searchView.addTextChangedListener(searchWatcher);
        gestureDetector = new GestureDetector(this, new SideIndexGestureListener());

        CommonUtils.applyTypeface(this, selectedIndexText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, noItemText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, searchView, CommonUtils.ViewKind.EDITTEXT, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
    }

    @Override
    public void onResponse(String jsonString, CommonUtils.ApiRequestType requestType, boolean isSuccess) {
        try {
            // The loading indicator is hidden on every path, including the cached path and errors.
            CommonUtils.hideLoading();

            if (jsonString.isEmpty()) {
                showStatus(statusError, "Something went wrong. Please try later");
                return;
            }

            JSONObject jsonObj = new JSONObject(jsonString);

            int success = jsonObj.getInt("success");
            if (success == 1) {
                if (isFetching) {
                    preferences.setCacheData(1, "getvocketlist", jsonString);
                    isFetching = false;
                }
                JSONArray word_list = jsonObj.getJSONArray("word_list");
                // buildSections needs words that share a first letter to be adjacent; this sort by
                // the word field supplies that order.
                word_list = CommonUtils.sortJsonArray(word_list, "word");
                CommonUtils.log(DEBUG, "VM", "arrL=" + word_list.length());
                showStatus(statusContent, "");
                originalList = new ArrayList<>();
                for (int i = 0; i < word_list.length(); i++) {
                    JSONObject row = word_list.getJSONObject(i);
                    String word = row.getString("word");
                    // Capitalizes the first character, so "apple" becomes "Apple" and section keys
                    // come out uppercase. An empty word throws and ends in the generic error.
                    word = word.substring(0, 1).toUpperCase() + word.substring(1);
                    // Word rows carry the server id as index, which onItemClick uses to find the
                    // word in shareableRows.
                    originalList.add(createRow(0, row.getInt("id"), word, false));
                }

                buildSections();
                CommonUtils.log(DEBUG, "VM", "getWebResponse rows=" + rows.size());
                // A new adapter is created on each load, over rows itself.
                adapter = new VocketListAdapter(this, rows, this);
                listView.setAdapter(adapter);
                // updateSideIndex sizes the index from sideIndex's height; if the view is not yet
                // laid out, the height is 0 and every section gets a letter.
                updateSideIndex();
                setupScrollListener();
            } else {
                showStatus(statusError, CommonUtils.getErrorMessage(jsonString));
            }
        } catch (Exception e) {
            showStatus(statusError, "Something went wrong. Please try later");
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides out to the right, the reverse of the animation used when a word is opened.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_all:
                // Setting empty text fires searchWatcher, which restores the full sectioned list.
                searchView.setText("");
                break;
            case R.id.no_network:
                loadVocketList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // preferences must be set before loadVocketList, which reads the cache through it.
        preferences = CommonUtils.getDatabase(this);

        setContentView(R.layout.vocket_main);

        initViews();
        loadVocketList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.evocket_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so the back animation plays. The info item hides the
        // keyboard before opening the dialog.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.evocket_info:
                CommonUtils.hideKeyboard(this);
                showInfoDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every state hides the floating letter. statusNoItem keeps the search bar and list and hides
     * the text; statusEmpty shows the text without hiding the list.
     */
    public void showStatus(int eventKind, String text) {
        selectedIndexText.setVisibility(View.GONE);
        switch (eventKind) {
            case statusNoNetwork:
                searchLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.VISIBLE);
                break;
            case statusError:
                noItemText.setText(text);
                searchLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.GONE);
                noItemText.setVisibility(View.VISIBLE);
                break;
            case statusContent:
                noItemText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case statusNoItem:
                noItemText.setText(text);
                noItemText.setVisibility(View.GONE);
                break;
            case statusEmpty:
                noItemText.setText(text);
                noItemText.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * With 26 sections and a height of 300, v is 15, indexCount halves from 26 to 13 and incr is
     * 2. i then runs 1, 3 … 25, giving 13 letters. With height 0, v is 0, indexCount halves to 0,
     * incr becomes 1 and every section gets a letter.
     */
    public void updateSideIndex() {
        CommonUtils.log(DEBUG, "VM", "updateList() shown=" + sideIndex.isShown());
        sideIndex.removeAllViews();

        sectionCount = sectionList.size();
        if (sectionCount < 1) return;

        int v = (int) Math.floor(sideIndex.getHeight() / 20);
        int indexCount;
        // halve the number of index letters until they fit into the side index height
        for (indexCount = sectionCount; indexCount > v; indexCount /= 2) {
        }
        // The division is done in integers before widening, so 26 / 6 gives 4, not 4.33.
        double incr = indexCount > 0 ? sectionCount / indexCount : 1d;
        for (double i = 1d; i <= sectionCount; i += incr) {
            // i counts from 1, hence the minus one.
            String letter = sectionList.get((int) i - 1)[0].toString();
            TextView selectedIndex = new TextView(this);
            selectedIndex.setText(letter);
            selectedIndex.setGravity(Gravity.CENTER);
            selectedIndex.setTextColor(Color.parseColor("#545454"));
            selectedIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.side_index_text));
            selectedIndex.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            CommonUtils.applyTypeface(this, selectedIndex, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
            sideIndex.addView(selectedIndex);
        }
        sideIndexHeight = sideIndex.getHeight();
        sideIndex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScrolling = true;
                CommonUtils.log(DEBUG, "VM", "setOnTouchListener");
                touchX = event.getX();
                touchY = event.getY();
                updateSelectedSection();
                // Returning false leaves the gesture unconsumed by the index, so later move events
                // can reach the activity's onTouchEvent and the gesture detector.
                return false;
            }
        });
    }

    /**
     * Maps touchY to a section by splitting the height evenly over sectionCount. With a height of
     * 520 and 26 sections, each section gets 20 px, so touchY 130 gives section 6. A section past
     * the end changes nothing.
     */
    public void updateSelectedSection() {
        sideIndexHeight = sideIndex.getHeight();
        selectedSection =
                (int) (touchY / (sideIndexHeight / (double) sectionCount));
        for (int i = 0; i < sectionList.size(); i++) {
            if (selectedSection >= 0 && selectedSection < sectionList.size()) {
                TextView txt = (TextView) sideIndex.getChildAt(i);
                txt.setTextColor(Color.parseColor("#545454"));
            }
        }
        if (selectedSection < sectionList.size()) {
            Object[] row = sectionList.get(selectedSection);
            // Looks up the header position; a missing key would throw on unboxing.
            int subitemPosition = sectionPositions.get(row[0]);
            selectedLetter = row[0].toString();
            CommonUtils.log(DEBUG, "displayListItem", "indexItem="
                    + row[0] + " subitemPosition=" + subitemPosition + " itemPosition=" + selectedSection);
            // Jumps the list so that the section's header is at the top.
            listView.setSelection(subitemPosition);

            if (selectedSection >= 0 && selectedSection < sectionList.size()) {
                TextView txt = (TextView) sideIndex.getChildAt(selectedSection);
                txt.setTextColor(ContextCompat.getColor(this, R.color.header_color));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isScrolling = false;
        CommonUtils.log(DEBUG, "VM", "onTouchEvent " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectedIndexText.setVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!TextUtils.isEmpty(selectedLetter) && TextUtils.isEmpty(searchView.getText().toString().trim())) {
                selectedIndexText.setText(selectedLetter);
                selectedIndexText.setVisibility(View.VISIBLE);
            }
        }
        // The detector drives SideIndexGestureListener while a finger drags.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(View view, int position, VocketItem item) {
        CommonUtils.log(DEBUG, "VM", "rowClick position=" + position + " id=" + item.getIndex()+" word="+item.getTitle()+" Rows="+rows.size()+" shareableRows="+shareableRows.size());
        CommonUtils.log(DEBUG, "VM", "rowClick orgListid=" + rows.get(position).getIndex()+" word="+rows.get(position).getTitle());

        ViewCompat.setTransitionName(view, "alphabet");

        ViewCompat.setTransitionName(view, "word");

        int arrListIndex = 0;
        for (int i = 0; i < shareableRows.size(); i++) {
            if (shareableRows.get(i).getIndex()==item.getIndex()) {
                CommonUtils.log(DEBUG, "VM", "rowClick id=" + item.getIndex() + " pos=" + i);
                arrListIndex = i;
            }
        }

        // Passes the whole header-free list together with the start position, so the pager can
        // page through every word.
        Intent i = new Intent(this, VocketDetailPager.class).putExtra("position", arrListIndex).putParcelableArrayListExtra("data", (ArrayList) shareableRows);
        startActivity(i);
        // Clearing the search after leaving restores the full list for when the user comes back.
        searchView.setText("");
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * GestureDetector reports the distance as previous minus current position, so subtracting it
     * moves the stored touch point along with the finger. The section is updated only while both
     * coordinates stay non-negative.
     */
    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            isScrolling = true;
            CommonUtils.log(DEBUG, "VM", "SideIndexGestureListener");
            touchX -= distanceX;
            touchY -= distanceY;
            if (touchX >= 0 && touchY >= 0) {
                updateSelectedSection();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
