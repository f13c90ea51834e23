/*
 * Shows assigned presentation rows in a RecyclerView, each with a WebView preview, title and
 * section text, a status icon and a rate button. Rows come from a static list that addItem appends
 * to, so every adapter instance reads and writes the same entries. For each row, onBindViewHolder
 * either loads the row's link straight into the WebView or, when the link is empty, fills the
 * asset template myhtml.html with the row's description and a size taken from the screen, then
 * loads that as HTML. Tapping the row opens PPTWebView with the section, description and link.
 * Tapping the rate button passes the adapter position to the listener given to
 * setOnItemClickListener.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class AssignedPptAdapter extends RecyclerView.Adapter<AssignedPptAdapter.PptViewHolder> {
    /**
     * Static, so the list outlives any one adapter and is shared by all of them;
     * AssignedPptFragment clears it through adapter.items when page 1 arrives.
     */
    public static List<TestDetails> items = new ArrayList<>();
    OnItemClickListener listener;
    Context context;
    /**
     * Rebuilt from the asset each time a row without a link is bound, so it holds only the most
     * recent row's filled template.
     */
    private String htmlContent = "";
    String currentLink = "";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AssignedPptAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets the WebView up for wide, JavaScript-enabled pages and drops the cache and history left
     * by whatever row the recycled holder showed before. The url is loaded only when the network
     * is available; offline, nothing is loaded.
     */
    private void loadWebPage(WebView webView, String url) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearDisappearingChildren();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // Returning true after loading the url in the same view keeps link navigation inside
            // the row's WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            webView.loadUrl(url);
        }
    }

    /**
     * Same setup as loadWebPage, but the page comes from an HTML string instead of a URL. It is
     * likewise skipped when the network is unavailable.
     */
    private void loadHtmlData(WebView webView, String htmlData) {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearDisappearingChildren();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            webView.loadUrl("");
            // loadDataWithBaseURL takes the content as-is, so characters such as # and % need no
            // escaping.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        }
    }

    @Override
    public PptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assigned_ppt_row_new, parent, false);
        return new PptViewHolder(view);
    }

    /**
     * Each append notifies a full data-set change, so a page of n rows triggers n full rebinds.
     */
    public void addItem(TestDetails item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final PptViewHolder holder, final int position) {
        // As filled by AssignedPptFragment, instructions carry the server's Topic and section
        // carries ppt_name.
        holder.titleView.setText(items.get(position).getInstructions());
        holder.subtitleView.setText(items.get(position).getSection());

        // The test id holds the server's pptlink. An empty one, which is also the fragment's
        // default when the field is absent, means there is no direct link, so a preview is built
        // from the template instead.
        if (items.get(position).getTestId().equalsIgnoreCase("")){
            CommonUtils.log(CommonUtils.LogLevel.DEBUG,"AssignedPPT","if link="+items.get(position).getTestId());

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((TutorAssignedPPTs) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // Preview size is a seventh of the screen height by the width minus 45 pixels. For
            // example, a 1080x1920 screen gives 1035x274.
            height = height / 7;
            width = width - 45;

            CommonUtils.log(CommonUtils.LogLevel.DEBUG,"card=","h="+height+" w="+width);

            try {
                htmlContent=CommonUtils.readAssetFile(context,"myhtml.html");
            } catch (Exception e) {
                // A missing or unreadable asset leaves an empty template, so an empty page is
                // loaded.
                htmlContent="";
            }
            // The description is HTML-escaped first. quoteReplacement then stops any $ or \ in it
            // from being read as group references by replaceAll. Every occurrence of the
            // placeholder is replaced.
            htmlContent=htmlContent.replaceAll("change",Matcher.quoteReplacement(TextUtils.htmlEncode(items.get(position).getDescription()))); //'change' is a placeholder in the html template, replaced at runtime
            // Fills every WxH placeholder with the computed size, such as "1035x274".
            htmlContent=htmlContent.replaceAll("WxH",width+"x"+height);
            loadHtmlData(holder.pptWebView,htmlContent);

        }else {
            CommonUtils.log(CommonUtils.LogLevel.DEBUG,"AssignedPPT","else link="+items.get(position).getTestId());
            loadWebPage(holder.pptWebView, items.get(position).getTestId());
        }

        // getAdapterPosition is read at click time, so the tap uses the row the holder shows now
        // even if items moved after binding.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PPTWebView.class)
                        .putExtra("header_text", items.get(holder.getAdapterPosition()).getSection())
                        .putExtra("link", items.get(holder.getAdapterPosition()).getDescription())
                        .putExtra("ppt_link", items.get(holder.getAdapterPosition()).getTestId()));
            }
        });

        // totalQuestions holds the server's rating_alert. A value of 1 shows an enabled "Rate it"
        // button, 0 hides the button, and any other value shows a disabled "Upcoming" label with
        // no background. Each branch sets the status image and the button's visibility because a
        // recycled holder keeps the previous row's state.
        if (items.get(position).getTotalQuestions() == 1) {
            holder.statusImage.setImageResource(R.drawable.tick);
            holder.rateButton.setVisibility(View.VISIBLE);
            holder.rateButton.setEnabled(true);
            holder.rateButton.setText("Rate it");
            // setBackground exists only from API 16; older versions fall back to
            // setBackgroundResource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.rateButton.setBackground(ContextCompat.getDrawable(context,R.drawable.white_with_blue_stroke_btn_states));
            } else {
                holder.rateButton.setBackgroundResource(R.drawable.white_with_blue_stroke_btn_states);
            }
            holder.rateButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_icon,0,0,0);
        }
        else if (items.get(position).getTotalQuestions() == 0) {
            holder.statusImage.setImageResource(R.drawable.tick);
            holder.rateButton.setVisibility(View.GONE);
        }
        else {
            holder.statusImage.setImageResource(R.drawable.next);
            holder.rateButton.setVisibility(View.VISIBLE);
            holder.rateButton.setText("Upcoming");
            holder.rateButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.upcoming,0,0,0);
            holder.rateButton.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.rateButton.setBackground(null);
            } else {
                holder.rateButton.setBackgroundResource(0);
            }

        }
        // The listener must be set before the first tap; it receives the holder's current adapter
        // position.
        holder.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view,holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's child views once so binding does not look them up again.
     */
    public class PptViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CardView cardView;
        RelativeLayout pptView;
        WebView pptWebView;
        Button rateButton;
        ImageView statusImage;
        TextView titleView;
        TextView subtitleView;

        public PptViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.ss);
            cardView = (CardView) view.findViewById(R.id.card_view);
            pptView = (RelativeLayout) view.findViewById(R.id.ppt_view);
            pptWebView = (WebView) view.findViewById(R.id.ppt_webview);
            rateButton = (Button) view.findViewById(R.id.rate_it);
            statusImage = (ImageView) view.findViewById(R.id.status_img);
            titleView = (TextView) view.findViewById(R.id.text1);
            subtitleView = (TextView) view.findViewById(R.id.text2);
        }
    }
}
