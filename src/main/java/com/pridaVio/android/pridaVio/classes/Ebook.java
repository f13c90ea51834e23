/*
 * Fetches the user's e-book sets from the server, shows them as a horizontal row of tabs, and
 * shows the books of the chosen set in a two-column grid. onCreate calls loadEbookSets, whose
 * SubmitFormTask reply lands in onResponse and then parseBookSets. That fills bookSets and shows
 * the first set through parseBooks. Each set holds its books as a JSON array string that is parsed
 * only when the set is shown, so a tap reaching onItemClick re-parses that set's string. Both
 * adapters are built on the first successful parse and afterwards only handed new lists.
 */
package com.pridaVio.android.pridaVio.classes;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.EbookAdapter;
import com.pridaVio.android.pridaVio.adapter.EbookTabAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.Book;
import com.pridaVio.android.pridaVio.model.BookSet;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ebook extends AppCompatActivity implements ResponseListener, View.OnClickListener, ViewPager.OnPageChangeListener, EbookTabAdapter.EbookTabClickListener, EbookAdapter.OnBookClickListener {

    RelativeLayout rootLayout;
    ImageView noNetworkIcon;
    TextView messageText;
    RecyclerView bookRecycler, tabRecycler;
    EbookAdapter bookAdapter;
    SubmitFormTask requestTask;
    View tabContainer;
    View bookListContainer;
    EbookTabAdapter tabAdapter;
    /**
     * Filled by parseBookSets from the latest reply; onItemClick indexes it by tab position.
     */
    List<BookSet> bookSets;
    /**
     * Books of the set on screen, rebuilt by each parseBooks call.
     */
    List<Book> books;
    /**
     * Id of the set whose books are on screen.
     */
    String selectedSetId;

    @Override
    public void onResponse(String result, ApiRequestType requestType, boolean success) {
        // The loader is closed for any reply. An empty reply shows a generic message and leaves
        // the lists as they were.
        CommonUtils.dismissLoadingDialog();
        if (result.isEmpty()) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText("Something went wrong. Please try later");
        } else {
            // Only EBOOK_LIST replies are handled; other types are ignored.
            switch (requestType) {
                case EBOOK_LIST:
                    parseBookSets(result, requestType);
                    break;
            }
        }

    }

    private void parseBookSets(String result, ApiRequestType requestType) {
        LogLevel level = LogLevel.e;
        CommonUtils.log(level, "in setResult", "184");

        // A fresh list replaces the old one before parsing. A refused or failed parse therefore
        // leaves bookSets empty or partly filled rather than holding the old sets.
        bookSets = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A value of 0 in success means the server sent no data, and its message is displayed
            // instead.
            if (jsonObject.getInt("success") == 0) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(jsonObject.getString("message"));
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                CommonUtils.log(level,"in setResult",jsonArray.toString());
                // Each element must have set_name, ebooks_list and set_id. One missing key sends
                // the whole parse to the catch block below.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Log.e("inSetResult","in for loop");
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    BookSet bookSet = new BookSet();
                    bookSet.setName(jObj.getString("set_name"));
                    bookSet.setEbooksList(jObj.getString("ebooks_list"));
                    CommonUtils.log(level,"in setResult",bookSet.getEbooksList());
                    CommonUtils.log(level,"in setResult",bookSet.getName());
                    bookSet.setId(jObj.getString("set_id"));
                    bookSets.add(bookSet);
                }
                if (bookSets.size() > 0) {
                    tabContainer.setVisibility(View.VISIBLE);
                    // The tab adapter is created once, with a horizontal layout and the first tab
                    // selected; later replies only hand it the new set list.
                    if (tabAdapter != null) {
                        tabAdapter.setCategories(bookSets);
                    } else {
                        tabAdapter = new EbookTabAdapter(Ebook.this, bookSets);
                        tabRecycler.setAdapter(tabAdapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Ebook.this, LinearLayoutManager.HORIZONTAL, false);
                        tabRecycler.setLayoutManager(linearLayoutManager);
                        tabAdapter.setOnEbookTabClickListener(Ebook.this);
                        tabAdapter.setSelectedIndex(0);
                    }
                } else
                    tabContainer.setVisibility(View.GONE);
                // Show the books of the first set, if any set was returned
                if (!bookSets.isEmpty()) {
                    // The first set is shown by default. For example, with three sets returned,
                    // tab 0 is selected and the books come from the first set's ebooks_list
                    // string.
                    selectedSetId = bookSets.get(0).getId();
                    Log.e("tabb id",selectedSetId);
                    parseBooks(bookSets.get(0).getEbooksList());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is reported together with the raw reply, and the generic message is
            // shown.
            CommonUtils.reportCrash(this, requestType, result, e);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText("Something went wrong. Please try later");

        }
    }

    /**
     * eBooksList is itself JSON text: an array of objects with book_name, cover_img and book_link,
     * each of which must be present.
     */
    private void parseBooks(String eBooksList) {
        try {
            Log.e("setData",eBooksList);
            JSONArray jsonArray = new JSONArray(eBooksList);
            books = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                Book book = new Book();
                book.setName(jobj.getString("book_name"));
                book.setCoverImage(jobj.getString("cover_img"));
                book.setLink(jobj.getString("book_link"));
                Log.e("ebook size",""+books.size());
                books.add(book);
            }
            // The message line is hidden only once every book has parsed.
            messageText.setVisibility(View.GONE);
            Log.e("ebook size",""+books.size());
            // With books, the list container is shown, and the grid adapter is reused or built
            // once with two columns. With no books, an existing adapter is emptied, a never-built
            // one stays absent, and the container keeps whatever visibility it had.
            if (books.size() > 0) {
                bookListContainer.setVisibility(View.VISIBLE);
                if (bookAdapter != null) {
                    // Old item views are removed before the adapter gets the new list.
                    bookRecycler.removeAllViews();
                    bookAdapter.setBooks(books);
                } else {
                    bookAdapter = new EbookAdapter(Ebook.this, books);
                    bookRecycler.setAdapter(bookAdapter);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(Ebook.this, 2);
                    bookRecycler.setLayoutManager(gridLayoutManager);
                    bookAdapter.setOnBookClickListener(Ebook.this);
                }
            } else if (bookAdapter != null) {
                bookAdapter.setBooks(books);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the grid is emptied if it exists, and the generic message is shown.
            if (bookAdapter != null) {
                bookAdapter.setBooks(new ArrayList<Book>());
            }
            messageText.setVisibility(View.VISIBLE);
            messageText.setText("Something went wrong. Please try later");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied after the activity starts finishing, replacing the
        // default transition.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook);
        rootLayout = (RelativeLayout) findViewById(R.id.parent);

        Toolbar toolbar = findViewById(R.id.common_header);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_arrow);
        // SRC_ATOP tints only the opaque pixels of the back arrow white, so its shape is kept.
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        toolbar.setTitle("E-Books");
        messageText = (TextView) findViewById(R.id.no_item_text);

        noNetworkIcon = (ImageView) findViewById(R.id.no_network);
        tabContainer = findViewById(R.id.ebook_button_set);
        bookListContainer = findViewById(R.id.book_list);
        // Both containers hold a view with the same recycler_view id, so each is looked up inside
        // its own container.
        tabRecycler = (RecyclerView) tabContainer.findViewById(R.id.recycler_view);
        bookRecycler = (RecyclerView) bookListContainer.findViewById(R.id.recycler_view);
        noNetworkIcon.setOnClickListener(this);
        // The sets are requested before bookSets is assigned below. So when the device is offline
        // at start, loadEbookSets finds bookSets null and shows the no-network icon rather than a
        // snackbar.
        loadEbookSets();
        setTitle("E-Books");
        bookSets = new ArrayList<>();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loader so it does not outlive the activity.
        CommonUtils.hideLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation goes through onBackPressed, so it gets the same slide animation.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(View view, int position) {
        CommonUtils.log(LogLevel.e, "Click", "onTopicAction");
        // A tap is used only when position lies within bookSets and the tab adapter exists, which
        // happens only after a reply with at least one set. With three sets, positions 0 to 2 pass
        // and 3 is ignored.
        if (position >= 0 && bookSets != null && bookSets.size() > position && tabAdapter != null) {
            selectedSetId = bookSets.get(position).getId();
            if (tabAdapter != null) {
                tabAdapter.setSelectedIndex(position);
            }
            parseBooks(bookSets.get(position).getEbooksList());
            Log.e("ebooks",bookSets.get(position).getEbooksList());
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Requests the sets when the network is up, with the loader tied to the task. When offline and
     * sets are already on screen, those stay and a snackbar appears. Otherwise the message is
     * hidden and the no-network icon is shown.
     */
    public void loadEbookSets() {
        FormBody.Builder params = new FormBody.Builder();
        params.add("action", "get_ebook_sets");
        params.add("userid",PrefsHelper.getString(this,"user_id"));
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            noNetworkIcon.setVisibility(View.GONE);
            requestTask = new SubmitFormTask(this, CommonUtils.getDomain2(this)+"/app/classroom_b2b_services/mob_services_11.php/", params, ApiRequestType.EBOOK_LIST, this);
            CommonUtils.showLoading(this, requestTask, "", false, false);
            requestTask.execute();
        } else {

            if (bookSets != null && bookSets.size() > 0) {
                CommonUtils.showNoInternetSnackbar(rootLayout);
            } else {
                messageText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
