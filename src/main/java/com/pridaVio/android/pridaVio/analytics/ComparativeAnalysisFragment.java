/*
 * Shows a side-by-side comparison of the user's test result against a topper's result, both
 * fetched from the server. onCreateView inflates the layout and stores every view in fields.
 * loadComparison then posts the user and test ids through SubmitFormTask, with this fragment as
 * the listener, so the reply comes back through onResponse. onResponse reads the JSON "success"
 * and "user_subscribed" codes to pick one of three screens: a locked message with a subscribe
 * button, a bare server message, or the full table with circular profile images, percentile bars
 * and a column chart that showChart draws in a WebView. Empty replies, failed parses and unknown
 * codes end in a dialog that closes the hosting activity.
 */
package com.pridaVio.android.pridaVio.analytics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.imaging.AnalysisHelper;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComparativeAnalysisFragment extends Fragment implements ResponseListener
{
    /**
     * These view fields are filled once in onCreateView and read later by loadComparison and
     * onResponse, so both of those methods depend on the view already being created.
     */
    ProgressBar webProgress;
    ImageView youImage, topperImage, noNetworkImage;
    RelativeLayout subscribedLayout;
    LinearLayout outputLayout;
    WebView webView;
    AnalysisHelper analysisHelper;
    ScrollView contentScroll;
    View rootView, firstRow, secondRow, thirdRow, fourthRow, fifthRow;
    TextView messageText, nameHeader, youHeader, topperHeader, percentileLabel, youPercentile, topperPercentile, youScore, topperScore, scoreLabel, avgTimeLabel, youAvgTime, topperAvgTime, accuracyLabel, youAccuracy, topperAccuracy;
    ProgressBar youProgress, topperProgress;
    Button subscribeButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.comparative_analysis, container, false);
        analysisHelper=new AnalysisHelper(getActivity());

        contentScroll=(ScrollView)rootView.findViewById(R.id.parent);
        // The content area stays hidden until onResponse receives a success code of 1 or 2.
        contentScroll.setVisibility(View.GONE);
        webProgress=(ProgressBar)rootView.findViewById(R.id.progress_web);
        youImage=(ImageView)rootView.findViewById(R.id.img_1);
        topperImage=(ImageView)rootView.findViewById(R.id.img_2);

        subscribedLayout=(RelativeLayout)rootView.findViewById(R.id.subscribed);
        outputLayout=(LinearLayout)rootView.findViewById(R.id.output);
        messageText=(TextView)rootView.findViewById(R.id.text_msg);
        subscribeButton=(Button)rootView.findViewById(R.id.subscribe_btn);

        noNetworkImage=(ImageView)rootView.findViewById(R.id.no_network);
        // loadComparison shows this image when it finds no connection, so tapping the image
        // repeats the request.
        noNetworkImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loadComparison();
            }
        });

        // Every row reuses the child ids tv_1, tv_2 and tv_3. Each lookup is therefore made on its
        // own row view, because a lookup on rootView would return the first match in the tree.
        firstRow=rootView.findViewById(R.id.first_row);
        nameHeader=((TextView)firstRow.findViewById(R.id.tv_1));
        nameHeader.setTypeface(null, Typeface.BOLD);
        youHeader=((TextView)firstRow.findViewById(R.id.tv_2));
        youHeader.setTypeface(null, Typeface.BOLD);
        youHeader.setTextColor(Color.parseColor("#202020"));
        topperHeader=((TextView)firstRow.findViewById(R.id.tv_3));
        topperHeader.setTypeface(null, Typeface.BOLD);
        topperHeader.setTextColor(Color.parseColor("#202020"));

        secondRow=rootView.findViewById(R.id.second_row);
        percentileLabel=((TextView)secondRow.findViewById(R.id.tv_1));
        youPercentile=((TextView)secondRow.findViewById(R.id.tv_2));
        topperPercentile=((TextView)secondRow.findViewById(R.id.tv_3));
        // Only the percentile row shows progress bars. They are made visible here and filled later
        // in onResponse.
        youProgress=((ProgressBar)secondRow.findViewById(R.id.progress_2));
        youProgress.setVisibility(View.VISIBLE);
        topperProgress=((ProgressBar)secondRow.findViewById(R.id.progress_3));
        topperProgress.setVisibility(View.VISIBLE);

        // Each bar gets its own drawable object from a separate getDrawable call, because a
        // progress drawable's level reflects the progress of the bar that owns it.
        Drawable imgYourDrawable = ContextCompat.getDrawable(getActivity(),R.drawable.custom_progressbar);
        youProgress.setProgressDrawable(imgYourDrawable);
        Drawable imgTopperDrawable = ContextCompat.getDrawable(getActivity(),R.drawable.custom_progressbar);
        topperProgress.setProgressDrawable(imgTopperDrawable);

        thirdRow=rootView.findViewById(R.id.third_row);
        scoreLabel=((TextView)thirdRow.findViewById(R.id.tv_1));
        youScore=((TextView)thirdRow.findViewById(R.id.tv_2));
        topperScore=((TextView)thirdRow.findViewById(R.id.tv_3));

        fourthRow=rootView.findViewById(R.id.fourth_row);
        avgTimeLabel=((TextView)fourthRow.findViewById(R.id.tv_1));
        youAvgTime=((TextView)fourthRow.findViewById(R.id.tv_2));
        topperAvgTime=((TextView)fourthRow.findViewById(R.id.tv_3));

        fifthRow=rootView.findViewById(R.id.fifth_row);
        accuracyLabel=((TextView)fifthRow.findViewById(R.id.tv_1));
        youAccuracy=((TextView)fifthRow.findViewById(R.id.tv_2));
        topperAccuracy=((TextView)fifthRow.findViewById(R.id.tv_3));

        webView=(WebView)rootView.findViewById(R.id.web_view);
        // JavaScript must be enabled for the page that showChart builds, because that page loads
        // and runs its chart script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // The web progress spinner is hidden once the chart page has finished loading.
                webProgress.setVisibility(View.GONE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {

            }
        });

        return rootView;
    }

    @Override
    public void onResume()
    {

        super.onResume();
    }



    /**
     * Sends the comparison request, or shows the no-network image when NetworkHelper reports no
     * connection. The method returns at once when there is no activity, because every later step
     * needs it as the context.
     */
    public void loadComparison()
    {
        if(getActivity() == null)
            return;
        if(NetworkHelper.getInstance(getActivity()).isNetworkAvailable())
        {
            FormBody.Builder params=new FormBody.Builder();
            // Arguments are read only when the fragment has them. The "" prefix turns a missing
            // key into the text "null" instead of passing null to the form builder.
            params.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));

			if(getArguments() != null)
			{
				params.add("test_id", ""+getArguments().getString("test_id"));
				params.add("ttakenid", ""+getArguments().getString("ttakenId"));
				params.add("category_id", ""+getArguments().getString("main_cat_id"));
			}

            // FRIENDS_COMPARISON is passed as the request type so onResponse can select the
            // matching branch, and this fragment receives the reply as the listener.
            SubmitFormTask submitTask=new SubmitFormTask(getActivity(), CommonUtils.getDomain1(getActivity())+"/app/exam_prep_app_upgraded/exam_prep.php/friendsInCommon", params, CommonUtils.ApiRequestType.FRIENDS_COMPARISON, this);

            // All three result areas are hidden while the request runs, so an earlier screen does
            // not stay visible behind the loading indicator.
            contentScroll.setVisibility(View.GONE);
            subscribedLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);

            CommonUtils.showLoading(getActivity(), submitTask, "Loading..", false, false);

            submitTask.execute();
        }
        else
        {
            subscribedLayout.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiName, boolean success)
    {
        // Without an activity the reply is dropped before hideLoading runs. Once an activity
        // exists, the loading indicator is hidden before the detached check, so it is cleared even
        // when the result is then ignored.
        if (getActivity() == null)
            return;

        CommonUtils.hideLoading();
        if(isDetached())
            return;

        // Only handle the result while the comparison page is the current one (of whichever
        // analysis screen hosts this fragment)
        if((getActivity() instanceof GeneralAnalysisRemedial ? GeneralAnalysisRemedial.analysisPager : GeneralAnalysis.viewPager).getCurrentItem() == 4)
        {
            // An empty body gets a generic error dialog, and that dialog's button closes the
            // hosting activity.
            if(response.toString().isEmpty())
            {
                CommonUtils.showDialog(getActivity(), "", "Something went wrong. Please try later", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.alertDialog.dismiss();
                        getActivity().finish();
                    }
                }, 1);
                return;
            }
            switch (apiName)
            {
                case FRIENDS_COMPARISON:
                {
                    try
                    {
                        // A missing key or a wrong type makes one of the JSON getters below throw.
                        // The catch at the end then shows the generic error dialog.
                        final JSONObject json = new JSONObject(response);
                        if(json.getInt("success") == 1 || json.getInt("success") == 2)
                        {
                            contentScroll.setVisibility(View.VISIBLE);
                            // "user_subscribed" is read only when success is 1, because the &&
                            // skips it otherwise. A success-1 reply must therefore carry that key,
                            // while a success-2 reply need not.
                            if(json.getInt("success") == 1 && json.getInt("user_subscribed") == 0)
                            {
                                subscribedLayout.setVisibility(View.VISIBLE);
                                outputLayout.setVisibility(View.GONE);
                                messageText.setText(Html.fromHtml(json.getString("message")));
                                subscribeButton.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The subscribe button only shows the unlock_test string
                                        // in a simple dialog.
                                        CommonUtils.showSimpleDialog(getContext(), "", getContext().getResources().getString(R.string.unlock_test));
                                    }
                                });
                                return;
                            }
                            else if(json.getInt("success") == 2)
                            {
                                subscribedLayout.setVisibility(View.VISIBLE);
                                outputLayout.setVisibility(View.GONE);
                                messageText.setText(Html.fromHtml(json.getString("message")));
                                messageText.setVisibility(View.VISIBLE);
                                subscribeButton.setVisibility(View.GONE);
                                return;
                            }
                            else
                            {
                                // Reaching this branch means success is 1 and user_subscribed is
                                // not 0, so the full comparison is drawn.
                                subscribedLayout.setVisibility(View.GONE);
                                outputLayout.setVisibility(View.VISIBLE);
                                JSONObject jsonObject=json.getJSONObject("image");
                                // Each image URL is loaded as a bitmap and center-cropped, with
                                // the placeholder icon shown while loading and again if loading
                                // fails.
                                Glide.with(getActivity())
                                        .load(jsonObject.getString("you"))
                                        .asBitmap()
                                        .centerCrop()
                                        .placeholder(R.drawable.no_image_icon)
                                        .error(R.drawable.no_image_icon)
                                        .into(new BitmapImageViewTarget(youImage)
                                        {

                                            // setResource wraps the bitmap in a circular drawable
                                            // instead of setting it directly. It skips the update
                                            // when the activity is already finishing.
                                            @Override
                                            protected void setResource(Bitmap resource)
                                            {
                                                if(ComparativeAnalysisFragment.this.getActivity().isFinishing())
                                                    return;
                                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(ComparativeAnalysisFragment.this.getActivity().getResources(), resource);
                                                drawable.setCircular(true);
                                                youImage.setImageDrawable(drawable);
                                            }
                                        });
                                Glide.with(getActivity())
                                        .load(jsonObject.getString("topper"))
                                        .asBitmap()
                                        .centerCrop()
                                        .placeholder(R.drawable.no_image_icon)
                                        .error(R.drawable.no_image_icon)
                                        .into(new BitmapImageViewTarget(topperImage)
                                        {

                                            @Override
                                            protected void setResource(Bitmap resource)
                                            {
                                                if(ComparativeAnalysisFragment.this.getActivity().isFinishing())
                                                    return;
                                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(ComparativeAnalysisFragment.this.getActivity().getResources(), resource);
                                                drawable.setCircular(true);
                                                topperImage.setImageDrawable(drawable);
                                            }
                                        });

                                nameHeader.setText("NAME");
                                youHeader.setText("YOU");
                                // The topper's column heading comes from the server's topper_name,
                                // while the user's column always reads "YOU".
                                topperHeader.setText(json.getString("topper_name"));

                                percentileLabel.setText("Percentile");
                                // Percentiles are read as integers and shown with a percent sign,
                                // so 83 becomes "83%". The same value later sets the matching bar.
                                youPercentile.setText(json.getJSONObject("percentile").getInt("you")+"%");
                                topperPercentile.setText(json.getJSONObject("percentile").getInt("topper")+"%");

                                // Progress is set through a Runnable posted to a handler on the
                                // current thread's looper, so it runs after this method returns.
                                // The Runnable reads the JSON again, which is why json is declared
                                // final.
                                final Handler handler = new Handler();
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            youProgress.setProgress(json.getJSONObject("percentile").getInt("you"));
                                            topperProgress.setProgress(json.getJSONObject("percentile").getInt("topper"));
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                });


                                scoreLabel.setText("Score");
                                // Score, average time and accuracy are shown as the server's
                                // strings, with no formatting applied here.
                                youScore.setText(json.getJSONObject("score").getString("you"));
                                topperScore.setText(json.getJSONObject("score").getString("topper"));

                                avgTimeLabel.setText("Avg. Time");
                                youAvgTime.setText(json.getJSONObject("avg_time").getString("you"));
                                topperAvgTime.setText(json.getJSONObject("avg_time").getString("topper"));

                                accuracyLabel.setText("Accuracy");
                                youAccuracy.setText(json.getJSONObject("accuracy").getString("you"));
                                topperAccuracy.setText(json.getJSONObject("accuracy").getString("topper"));

                                // The "graph" object supplies one string per side, and showChart
                                // turns each string into one data row of the chart.
                                showChart(json.getJSONObject("graph").getString("you"), json.getJSONObject("graph").getString("topper"));
                            }
                        }
                        else
                        {
                            // Any success value other than 1 or 2 shows the server message and
                            // closes the activity when the dialog is dismissed.
                            CommonUtils.showDialog(getActivity(), "", ""+Html.fromHtml(json.getString("message")), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.alertDialog.dismiss();
                                    getActivity().finish();
                                }
                            }, 1);
                            return;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        CommonUtils.showDialog(getActivity(), "", "Something went wrong. Please try later", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.alertDialog.dismiss();
                                getActivity().finish();
                            }
                        }, 1);
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds a complete HTML page around two data rows and loads it into webView. The data table's
     * header row has four columns, so each row should hold a label followed by three values for
     * attempt, correct and score.
     */
    public void showChart(String you, String topper)
    {
        // The page loads the Google visualization loader and waits for it to finish. It then draws
        // a column chart into the columnchart_material div, coloring the three series in the order
        // listed.
        String html = "<html>\n" +
                "  <head>\n" +
                "    <script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>\n" +
                "    <script type=\"text/javascript\">\n" +
                "      google.load(\"visualization\", \"1\", {'packages':['corechart','bar']});\n" +
                "      google.setOnLoadCallback(drawChart);\n" +
                "      function drawChart() {\n" +
                "        var data = google.visualization.arrayToDataTable([\n" +
                "          ['Toppers', 'Attempt', 'Correct', 'Score'],\n" +
                "          "+chartRow(you)+",\n" +
                "          "+chartRow(topper)+"\n" +
                "        ]);\n" +
                "\n" +
                "        var options = {\n" +
                "        title:'',\n" +
                "        subtitle:'Test subTitle',\n" +
                "            legend: {position: 'bottom', textStyle: {fontSize: 14}},\n" +
                "            chartArea:{height:\"50%\"}, \n" +
                "       colors: ['#EDEDED', '#50E3C2', '#FFCE7D'],\n" +
                "        tooltip: {isHtml: true},\n" +
                "        annotations: {\n" +
                "          alwaysOutside: true,\n" +
                "          textStyle: {\n" +
                "            fontSize: 16,\n" +
                "            color: '#666',\n" +
                "            auraColor: 'none'\n" +
                "          }\n" +
                "        },\n" +
                "        hAxis: {\n" +
                "          title: \"Performer's Names\",\n" +
                "           viewWindow: {\n" +

                "            min: [7, 30, 0],\n" +
                "            max: [17, 30, 0]\n" +
                "          }\n" +
                "        },\n" +
                "        vAxis: {\n" +
                "          title: \"No. of Questions\"\n" +
                "        }\n" +
                "      };\n" +
                "\n" +
                "        var chart = new google.visualization.ColumnChart(document.getElementById('columnchart_material'));\n" +
                "\n" +
                "        chart.draw(data, options);\n" +
                "      }\n" +
                "    </script>\n" +
                "  </head>\n" +
                "  <body>\n" +
                "    <div id=\"columnchart_material\" style=\"\"></div>\n" +
                "  </body>\n" +
                "</html>";
        // The page is loaded with an empty base URL and a null encoding, and a line break is
        // appended after the closing html tag.
        webView.loadDataWithBaseURL("", html + "<br/>" , "text/html", null, "");
    }

    /**
     * Wraps a row string in brackets, parses it as a JSON array and writes it back out, so only
     * valid JSON values reach the script. For example, the text "You",10,8,32 becomes
     * ["You",10,8,32]. If parsing fails, the row becomes the empty array [].
     */
    private static String chartRow(String row)
    {
        try
        {
            return new JSONArray("[" + row + "]").toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "[]";
        }
    }
}
