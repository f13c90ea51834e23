/*
 * Activity offering two ways to take a test, both routed through the single onClick method by view
 * id. The online card reads the test's JSON passed in the intent and opens either the test info
 * screen or a web page. The offline card asks for a time and opens a web page whose link is built
 * from URLs passed in the intent. onCreate must run first, because it prepares the base URL that
 * the time dialog later extends.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTestType extends AppCompatActivity implements View.OnClickListener {

    CardView offlineLayer, onlineLayer;
    /**
     * Built again from the TypeOneArr extra on every online tap.
     */
    JSONObject testJson;
    /**
     * baseUrl holds the converted rUrl extra with "&time=" appended; finalUrl is loginUrl followed
     * by that base plus the entered time, encoded again.
     */
    String finalUrl, loginUrl, baseUrl;

    Toolbar toolbar;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.offline_test_layer:
                showTimeDialog(SelectTestType.this);
                break;
            case R.id.online_test_layer:
                try {
                    // A missing key, or a value that cannot be read as a number, throws
                    // JSONException, which is only printed, so the tap then opens nothing.
                    testJson = new JSONObject(getIntent().getStringExtra("TypeOneArr"));
                    // handle 1 leads to the in-app test flow; any other value leads to the
                    // analysis web link.
                    if (testJson.getInt("handle") == 1) {
                        // Only a ttakenid of zero or less starts the test; a positive one leaves
                        // this screen as it is.
                        if (testJson.getInt("ttakenid") <= 0) {
                            Intent intent = new Intent(SelectTestType.this, TestInfo.class);
                            intent.putExtra("test_id", testJson.getString("testid"));
                            intent.putExtra("lang", 1);
                            intent.putExtra("isMock", testJson.getInt("isMock"));
                            intent.putExtra("main_cat_id", testJson.getString("category_id"));
                            intent.putExtra("no_entry_in_database", true);
                            intent.putExtra("main_cat_name", testJson.getString("cat_name"));
                            startActivity(intent);
                            // Finishing removes this chooser from the back stack, so Back from the
                            // test screen does not return here.
                            SelectTestType.this.finish();
                        }
                    } else {
                        Intent intent = new Intent(SelectTestType.this, WebLinkNew.class);
                        intent.putExtra("header_text", testJson.getString("s_name"));
                        // Optional keys fall back to an empty link and an is_header of 0.
                        intent.putExtra("link", testJson.has("analysis_link") ? testJson.getString("analysis_link") : "");
                        intent.putExtra("is_header", testJson.has("is_header") ? testJson.getInt("is_header") : 0);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_test_type);
        toolbar = findViewById(R.id.toolbar);
        onlineLayer = findViewById(R.id.online_test_layer);
        offlineLayer = findViewById(R.id.offline_test_layer);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Select Test ");


        onlineLayer.setOnClickListener(this);
        offlineLayer.setOnClickListener(this);


        loginUrl = getIntent().getStringExtra("loginUrl");
        baseUrl = getIntent().getStringExtra("rUrl");
        // rUrl is passed through CommonUtils.encodeOrDecodeBase64 with false, and "&time=" is
        // appended so the dialog only has to add the number.
        baseUrl = CommonUtils.encodeOrDecodeBase64(baseUrl, false) + "&time=";

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = false; //Set this to true when you do not want items down the line to fire
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow acts like Back, and the keyboard is hidden on the way
                // out.
                onBackPressed();
                CommonUtils.hideKeyboard(SelectTestType.this);
                returnValue = true;
                break;
        }

        if (returnValue) { //If returnValue is true, don't let anything under this switch statement fire
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showTimeDialog(Context activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        // The content root only supplies layout params for the inflated view; attachToRoot is
        // false, so the view is not added to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.ques_num_layout, viewGroup, false);
        Button submit = (Button) dialogView.findViewById(R.id.btn_submit);
        final EditText timeEditText = (EditText) dialogView.findViewById(R.id.et_time);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check uses the raw text but parsing uses the trimmed text, so input
                // made only of spaces passes this check, parses to -1 and shows the "valid time"
                // message.
                if (!timeEditText.getText().toString().isEmpty()) {
                    // A non-numeric or out of range entry is treated as an invalid time.
                    if (parseTime(timeEditText.getText().toString().trim()) > 0) {
                        // For example, " 15 " parses to 15, which passes the test above, and the
                        // base then ends in "&time=15"; 0 or a negative number fails the > 0 test.
                        String timeUrl = baseUrl + timeEditText.getText().toString().trim();
                        // The base plus time is passed through encodeOrDecodeBase64 with true, and
                        // newline characters are removed so the encoded part stays on one line
                        // after loginUrl.
                        finalUrl = loginUrl + CommonUtils.encodeOrDecodeBase64(timeUrl, true).replace("\n", "");
                        Intent intent = new Intent(SelectTestType.this, WebLinkNew.class);
                        intent.putExtra("link", finalUrl);
                        intent.putExtra("is_header", 1);
                        startActivity(intent);
                        // Finishing here means Back from the web page skips this chooser.
                        SelectTestType.this.finish();
                    } else {
                        Toast.makeText(SelectTestType.this, "Please enter a valid time", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(SelectTestType.this, "Please enter the time", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();

    }

    /**
     * Returns -1 for any text that is not a plain base-10 int, including empty text and values
     * beyond Integer.MAX_VALUE, so callers can test for > 0 without catching an exception.
     */
    private int parseTime(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
