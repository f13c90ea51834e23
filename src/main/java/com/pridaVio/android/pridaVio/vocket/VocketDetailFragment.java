/*
 * Shows the detail of one vocket item: a header with the word and its capitalised first letter,
 * and server-supplied HTML in a web view. onCreateView inflates and binds the views, then a caller
 * passes a context and item to fetchWords, which stores them and posts a form request whose result
 * comes back to onResponse. showState switches the layout among error text, an offline icon and
 * the content card. Tapping the offline icon repeats fetchWords with the stored context and item.
 */
package com.pridaVio.android.pridaVio.vocket;

import static com.pridaVio.android.pridaVio.utils.CommonUtils.applyTypeface;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.getDomain2;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.getErrorMessage;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.hideLoading;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.log;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.showLoadingWithTask;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONObject;

public class VocketDetailFragment extends Fragment implements ResponseListener, View.OnClickListener {



    private CardView cardView;
    private View blankView;
    private TextView noItemText;
    private ImageView noNetworkIcon;

    /**
     * State codes for showState; they are constant ints so they can serve as switch case labels
     * there.
     */
    private final int stateError = 0, stateOffline = 1, stateContent = 2;


    private View rootView;

    private WebView wvDetail;

    private TextView tvAlphabet, tvWord;

    /*
     * Request Parameters
     */
    private FormBody.Builder requestParams;

    /**
     * Word last put in the header; onResponse shows it again once content has arrived.
     */
    private String word;

    private String alphabet;

    private Context context;
    private VocketItem vocketItem;

    /*
     * Bind the layout views
     */
    private void bindViews(View view) {
        cardView = view.findViewById(R.id.cardView);
        blankView = view.findViewById(R.id.blankView);
        noItemText = view.findViewById(R.id.noItemText);

        noNetworkIcon = view.findViewById(R.id.noNetwork);
        noNetworkIcon.setOnClickListener(this);

        wvDetail = (WebView) view.findViewById(R.id.wvDetail);
        tvAlphabet = (TextView) view.findViewById(R.id.tvAlphabet);
        tvWord = (TextView) view.findViewById(R.id.tvWord);
        // The header letter is bold, while the word and the message text use normal weight, all in
        // Calibri.
        applyTypeface(getActivity(), tvAlphabet, ViewKind.TEXTVIEW, FontType.CALIBRI, Typeface.BOLD);
        applyTypeface(getActivity(), tvWord, ViewKind.TEXTVIEW, FontType.CALIBRI, Typeface.NORMAL);
        applyTypeface(getActivity(), noItemText, ViewKind.TEXTVIEW, FontType.CALIBRI, Typeface.NORMAL);
    }

    private void loadWebView(String data) {
        log(LogLevel.e, "VDF", "loadWebView data=" + data);
        // Returning true marks each long press as handled, so the web view's own long-press
        // handling does not run.
        wvDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        wvDetail.setLongClickable(false);
        wvDetail.getSettings().setBuiltInZoomControls(false);
        // The base URL and history URL are empty and the encoding is null, so the page is built
        // only from the HTML string.
        wvDetail.loadDataWithBaseURL("", data, null, "text/html", "");
    }

    private void showWord(String word) {
        this.word = word;
        // The word must be non-empty, or substring throws; for example "apple" gives "A".
        alphabet = word.substring(0, 1).toUpperCase();

        // The null checks let showWord run before onCreateView has bound the views; the fields
        // still record the word.
        if(tvAlphabet != null) {
            tvAlphabet.setText(alphabet);
        }

        if(tvWord != null) {
            tvWord.setText(word);
        }
    }

    @Override
    public void onResponse(String result, ApiRequestType apiRequestType, boolean success) {
        // The loading dialog opened by fetchWords is dismissed first, whatever the outcome; the
        // success flag is not consulted, only the body.
        hideLoading();

        try {
            // An empty body is an error. A body that is not JSON, or that lacks "success" or
            // "data", falls to the catch block and shows the same message.
            if(result.isEmpty()) {
                showState(stateError, "Something went wrong. Please try later");
            } else {
                JSONObject jObj = new JSONObject(result);
                if (jObj.getInt("success") == 1) {
                    ((VocketDetailPager) context).hintView.setVisibility(PrefsHelper.getBoolean(context, "vocket_detail_hint") ? View.GONE : View.VISIBLE);
                    showState(stateContent, "");
                    // Re-applies the stored word, so the header is filled even if fetchWords ran
                    // before the views were bound.
                    showWord(word);

                    String data = jObj.getString("data");
                    loadWebView(data);
                } else {
                    // Any success value other than 1 shows the message that getErrorMessage
                    // extracts from the body.
                    showState(stateError, getErrorMessage(result));
                }
            }
        } catch (Exception e) {
            showState(stateError, "Something went wrong. Please try later");
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vocket_detail, container, false);


        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that may still be showing, so it does not outlive the
        // fragment.
        hideLoading();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * Request word list from server
     */
    public void fetchWords(Context context, VocketItem vocketItem) {

        log(LogLevel.e, "VDF", "line 78");
        // The context and item are kept so the retry in onClick can repeat the same request.
        this.context = context;
        this.vocketItem = vocketItem;

        // With no network, no request is made and the offline state is shown; showState touches
        // the views without null checks, so this path needs onCreateView to have run.
        if (NetworkHelper.getInstance(context).isNetworkAvailable()){
        log(LogLevel.e,"VDF","line 81");
        showWord(vocketItem.getTitle());

        // The form sends the stored user_id and the item index as "id"; for example, index 5 is
        // sent as "5".
        requestParams = new FormBody.Builder();
        requestParams.add("user_id", PrefsHelper.getString(context, "user_id"));
        requestParams.add("id", "" + vocketItem.getIndex());

        SubmitFormTask submitFormTask = new SubmitFormTask(context,
                getDomain2(context) + "/api/api_init.php?api=vocket&action=getvocket", requestParams,
                ApiRequestType.VOCKET_WORD_LIST, this);
        // The loading dialog is shown before execute, so it is already up when the task starts.
        showLoadingWithTask(context, "Please wait...", submitFormTask, false);

        submitFormTask.execute();
    } else {
            log(LogLevel.e, "VM", "executeQuery no internet");
            showState(stateOffline,"");
        }
        log(LogLevel.e,"VDF","line 94");
    }

    public void showState(int state, String message) {

        // Any other state value matches no case and leaves the views unchanged.
        switch (state) {

            case stateOffline:
                cardView.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.VISIBLE);
                break;

            case stateError:
                // The message is used only in the error state; the other states ignore it.
                noItemText.setText(message);
                cardView.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.VISIBLE);
                noNetworkIcon.setVisibility(View.GONE);
                break;

            case stateContent:
                cardView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                noItemText.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.GONE);
                break;

        }
    }


    @Override
    public void onClick(View view) {

        // Only the no-network icon registers this listener; it retries with the context and item
        // stored by the last fetchWords call.
        if(view.getId() == R.id.noNetwork) {
            fetchWords(context,vocketItem);
        }
    }
}
