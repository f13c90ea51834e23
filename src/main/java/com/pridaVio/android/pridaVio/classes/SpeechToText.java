/*
 * Activity that turns speech into text with the platform SpeechRecognizer and writes the outcome
 * into one EditText. onCreate creates the recognizer and attaches a SpeechResultListener. The
 * first button checks the RECORD_AUDIO permission and starts listening. The second button stops
 * listening. Recognition results and error codes arrive asynchronously on the inner listener,
 * which passes either the top hypothesis or a message to showResult. onStop cancels and destroys
 * the recognizer, and onRestart builds a new one with a new listener, so the buttons always use
 * the instance held in the field.
 */
package com.pridaVio.android.pridaVio.classes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pridaVio.android.pridaVio.R;

import java.util.ArrayList;
import java.util.Locale;

public class SpeechToText extends AppCompatActivity{
    /**
     * Replaced in onRestart. The click handlers read this field at click time, so they use
     * whichever instance is current.
     */
    private SpeechRecognizer recognizer;
    private String TAG = "SpeechRecognizer";

    /**
     * Request code that tags the RECORD_AUDIO permission request.
     */
    final int permissionRequestCode = 0;

    private void requestAudioPermission(){
        Log.d(TAG, "requestPermission");
        // Asynchronous: this returns at once, so the click handler returns without listening
        // and the user taps again once the permission has been granted.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                permissionRequestCode);
    }

    /**
     * Results and error messages share this field, and each call replaces its whole text.
     */
    private void showResult(String result){
        EditText resultEditText = (EditText) findViewById(R.id.editText);
        resultEditText.setText(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);

        // Availability is only logged below, not checked, so the buttons are wired even if no
        // recognition service exists.
        recognizer = SpeechRecognizer.createSpeechRecognizer(this);

        recognizer.setRecognitionListener(new SpeechResultListener());
        Log.d(TAG,"Start Recognize");

        Log.d(TAG,
                "Recognize is available:"+ SpeechRecognizer.isRecognitionAvailable(this));

        final Button button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked on every click, since the user can revoke the permission while the
                // activity is open.
                if (ActivityCompat.checkSelfPermission(SpeechToText.this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestAudioPermission();
                    return;
                }
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                        getPackageName());

                // Locale.CHINESE.toString() yields "zh", so recognition is requested in Chinese
                // whatever the device locale is.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.CHINESE.toString());

                // Returns immediately. Results and errors come back later through
                // SpeechResultListener.
                recognizer.startListening(intent);
            }
        });
        final Button button2 = (Button) findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ends audio capture but still lets the service deliver final results to
                // onResults, unlike cancel.
                recognizer.stopListening();
            }
        });
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Cancel before destroy so a running session drops its pending callbacks; onRestart
        // creates a new recognizer for the buttons.
        recognizer.cancel();
        recognizer.destroy();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // The previous instance was destroyed in onStop and cannot be reused, so a new recognizer
        // and listener are created here.
        recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizer.setRecognitionListener(new SpeechResultListener());
    }

    //Speech Result Listener Class
    class SpeechResultListener implements RecognitionListener {

        /**
         * The callbacks other than onError and onResults exist to satisfy RecognitionListener and
         * only log entry and exit.
         */
        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech Start");
            Log.d(TAG, "onBeginningOfSpeech End");
        }
        public void onBufferReceived(byte[] buffer) {
            Log.d(TAG, "onBufferReceived Start");
            Log.d(TAG, "onBufferReceived End");
        }
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech Start");
            Log.d(TAG, "onEndOfSpeech End");
        }
        public void onError(int error) {
            Log.d(TAG, "onError Start");

            String error_mes;
            // Maps each known error code to a user-facing text. For example, ERROR_NO_MATCH writes
            // "No matching results". Codes not listed fall to default and leave the field
            // unchanged.
            switch(error){
                case SpeechRecognizer.ERROR_AUDIO:
                    error_mes = "Audio error";
                    showResult(error_mes);
                    break;
                case SpeechRecognizer.ERROR_CLIENT:
                    error_mes = "link error";
                    showResult(error_mes);
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    error_mes ="Please give APP Jurisdiction,Another please. Android6.0 Above) confirm dynamic application authority";
                    showResult(error_mes);
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    error_mes = "Network error or no permission";
                    showResult(error_mes);
                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    error_mes = "Network link timeout";
                    showResult(error_mes);
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    error_mes = "No matching results";
                    showResult(error_mes);
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    error_mes = "RecognitionService Already started,Please wait a moment.";
                    showResult(error_mes);
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    error_mes = "Server error";
                    showResult(error_mes);
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    error_mes = "Nothing";
                    showResult(error_mes);
                    break;
                default:break;
            }
            Log.d(TAG, "onError End");
        }
        public void onEvent(int eventType, Bundle params) {
            Log.d(TAG, "onEvent Start");
            Log.d(TAG, "onEvent End");
        }
        public void onPartialResults(Bundle partialResults) {
            Log.d(TAG, "onPartialResults Start");
            Log.d(TAG, "onPartialResults End");
        }
        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "onReadyForSpeech Start");
            Log.d(TAG, "onReadyForSpeech End");
        }
        public void onResults(Bundle results) {
            Log.d(TAG, "onResults Start");

            // May be null if the bundle carries no recognition list. The two null checks below
            // handle that case.
            ArrayList<String> results_ = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            // Starts empty so that a null list gives length 0 and nothing is shown. If the list is
            // ["a","b"], the array holds both and "a" is displayed.
            String[] tmpResults = {};
            if(results_ != null)
                tmpResults = new String[results_.size()];
            if(results_ != null)
                results_.toArray(tmpResults);

            Log.d(TAG,"Recognize Result:"+tmpResults);
            // Only the first hypothesis is shown, which is the recognizer's best match.
            if(tmpResults.length > 0)
                showResult(tmpResults[0]);

            Log.d(TAG, "onResults End");
        }
        public void onRmsChanged(float rmsdB) {
            Log.d(TAG, "onRmsChanged Start");
            Log.d(TAG, "onRmsChanged End");
        }
    }
}
