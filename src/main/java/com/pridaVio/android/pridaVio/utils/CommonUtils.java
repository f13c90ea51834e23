/*
 * Provides static helpers shared across the app's screens: JSON conversion and sorting, time and
 * date formatting, tokens and request forms built from stored preferences, deletion and export of
 * local test data through ClassroomDatabase, file and URL launching, and dialogs, toasts,
 * snackbars and a loading overlay. State is shared through static fields holding one current alert
 * dialog, one loading dialog with its frame animation, and one toast, so creating a new one
 * replaces or cancels the previous one. Several dialog and toast helpers display only when the
 * Context is an Activity, and some also require that it is not finishing. Crash reports are posted
 * through SubmitFormTask to a path under the base URL that getDomain2 resolves.
 */
package com.pridaVio.android.pridaVio.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.snackbar.Snackbar;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Holds the dialog most recently built by showCustomDialog or showConfirmDialog. Their default
     * button listeners read this field when clicked, so if a newer dialog has replaced it, the
     * newer one is the one they dismiss. dismissAlertDialog and showConfirmDialog reset it to
     * null.
     */
    public static AlertDialog alertDialog;
    /**
     * Holds the single loading overlay. showLoadingDialog dismisses any previous overlay before
     * assigning a new one, and dismissLoadingDialog sets the field to null on every path.
     */
    public static Dialog loadingDialog;
    /**
     * Keeps the last toast so the next showToast can cancel it, which leaves at most one of these
     * toasts queued.
     */
    private static Toast toast;
    /**
     * The frame animation taken from the loading icon's background. It is started right after the
     * loading dialog is shown.
     */
    public static AnimationDrawable loadingAnimation;

    /**
     * Chooses an asset font in getTypeface. Any constant without its own case there, including
     * CALIBRI, falls back to calibri.ttf.
     */
    public enum FontType {
        CALIBRI, ICON_FONT, BEBAS, AWESOME, BEBAS_NUE, ICON_FONT_LOGIN, ICOMOON_TEST_PLATFORM, B2B_ICONS,
        WEBLYSLEEK_BOLD, ICON_FONT_EXAMPREP, OSWALD, ICON_FONT_K12, ICON_FONT1, ICON_FONT2,CATEGORY_FONT,SESSION_FONT
    }

    /**
     * Tells applyTypeface which widget class to cast the view to. CUSTOMTEXTVIEW has no case
     * there, so passing it changes nothing.
     */
    public enum ViewKind {
        TEXTVIEW, BUTTON, EDITTEXT, RADIOBUTTON, CHECKBOX, CHECKEDTEXTVIEW, CUSTOMTEXTVIEW
    }

    /**
     * In log, only e has its own branch; every other level falls into the default branch.
     */
    public enum LogLevel {
        e, v, i, w, wtf, DEBUG
    }

    /**
     * Tags each request. createClient gives COMMON_URL short timeouts and every other type long
     * ones, and the crash reporters send the constant's name as the type field.
     */
    public enum ApiRequestType {
        LOGIN,
        TEST_HISTORY,
        EBOOK_LIST,
        MONTHLY_STAT,
        VIEW_ATTENDANCE,
        MY_ASSIGNED_TESTS,
        STUDENT_BATCH,
        FACULTY_LIST,
        POST_FEEDBACK,
        SEND_REG_ID,
        DOWNLOAD_SERVICE,
        GET_PDF_LINK,
        TYPES,
        TYPED_TESTS,
        COURSES,
        GET_SUBCOURSE,
        GET_VIDEOS,
        GET_TESTS,
        GET_NOTES,
        LOAD_TEST,
        GET_FILE_DOWNLOADLINK,
        BRIEF_ANALYSIS,
        TEST_ATTEMTED,
        GENERATE_TTAKEN,
        CHANGE_PASSWORD,
        LOGOUT,
        SCORE_CARD_GMAT,
        FRIENDS_COMPARISON,
        GET_SECTIONAL_ANALYSIS,
        TEST_ATTEMPTED,
        TEST_TYPE,
        GET_TIME_ANALYSIS,
        GENERATE_NEW_TTAKEN,
        GK_UPDATES,
        GET_TOPICS,
        ERROR_REPORT,
        OPEN_TESTS,
        EXAM_LEVEL_ID,
        GET_SUBCATS,
        TEST_LIST,
        SERVICE_LEAVE_RECORDS,
        SERVICE_FEED_BACK_BATCH,
        GET_COURSE_ATTENDANCE,
        SERVICE_APPLY_LEAVE,
        SUB_GK_UPDATES,
        MARK_AS_CORRECT,
        REMEDIAL_TAB_LIST,
        REMEDIAL_OVERALL,
        REMEDIAL_GENERATE,
        REMEDIAL_TESTWISE,
        COMMON_URL,
        COMMON_URL_CLOUD,
        QUESTION_DETAIL,
        HISTORY_TAB,
        CHECK_LOGIN_CLIENT,
        GET_ALL_NOTIFICATION,
        GET_NOTIFICATION_DETAIL,
        GET_NOTIFICATION_COUNTER,
        USER_LOGIN_LINK,
        FEEDBACK_OPTIONS,
        SUBMIT_FEEDBACK,
        MARK_ERROR_QUES,
        BARCODE_BOOK,
        FORGOT_PASSWORD,
        GMAIL_LOGIN,
        FACEBOOK_LOGIN,
        SIGNUP_SERVICE,
        VERIFY_CODE,
        SEND_VERIFICATION_CODE,
        MAIN_CAT_LIST,
        COURSE_ENROLLMENT,
        MOBILE_VERIFY_FCM,

        POST_DOUBT,
        VOCKET_WORD_LIST,
        PDF_LIST_SERVICE,
        SEARCH_TEST,
        GET_COMMENTS,
        TEST_LIST_SERVICE,
        VIDEO_LIST_SERVICE,
        FREE_TEST_SERVICE,
        BANNER_SERVICE,
        EXAM_SUB_LEVEL_SERVICE,
        EXAM_LEVEL_TOPIC_SERVICE,
        EXAM_LEVEL_SERVICE,
        ENABLE_SOLUTION,

        ONLINE_SESSIONS,
        STUDY_MATERIAL,
        TUTOR_UPCOMING_TESTS,
        TUTOR_MISSED_TESTS,
        USER_REQUEST_TEST,
        ASSIGNED_PPT,
        GET_MISSED_PPT,
        USER_REQUEST_PPT,
        STUDENT_SCHEDULE_TOPICS,
        USERNAME_CHANGE,
        PROFILE_ATTENDANCE_DETAILS,
        STUDENT_PROFILE,
        PHOTO_CHANGE
    }

    /**
     * Returns true at the first character that Character.isLetter accepts, so a string of digits,
     * spaces and punctuation gives false. An empty string gives false, and null throws on
     * s.length().
     */
    public static boolean containsLetter(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new array of the same objects, ordered by the string at key after the first
     * character is upper-cased. For example "apple" and "Apple" tie, and both sort before
     * "banana". A JSONException while copying the input returns an empty array.
     */
    public static JSONArray sortJsonArray(JSONArray jsonArray, final String key) {

        try {
            JSONArray sortedJsonArray = new JSONArray();

            List<JSONObject> jsonValues = new ArrayList<JSONObject>();
            // The objects are copied into a List because JSONArray has no sort of its own.
            for (int a = 0; a < jsonArray.length(); a++) {
                jsonValues.add(jsonArray.getJSONObject(a));
            }
            Collections.sort(jsonValues, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    String lid, rid;
                    lid = new String();
                    rid = new String();

                    try {
                        lid = (String) lhs.get(key);
                        rid = (String) rhs.get(key);
                        // Only index 0 is upper-cased and the rest keeps its case, so the
                        // comparison stays case-sensitive after the first character. For example
                        // "aB" and "Ab" compare as "AB" and "Ab", and "AB" comes first.
                        lid = lid.substring(0, 1).toUpperCase() + lid.substring(1);
                        rid = rid.substring(0, 1).toUpperCase() + rid.substring(1);

                    } catch (JSONException e) {
                        // If a key is missing, that object's value was never read and stays empty;
                        // whatever was read is compared as it stands.
                        return lid.compareTo(rid);
                    }
                    return lid.compareTo(rid);
                }
            });
            // Both loops run to jsonArray.length(), so the rebuilt array has exactly as many
            // entries as the input.
            for (int a = 0; a < jsonArray.length(); a++) {
                sortedJsonArray.put(jsonValues.get(a));
            }
            return sortedJsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }

    }

    /**
     * Converts one element at a time with getInt, which also accepts numeric strings such as "7".
     * When an element fails, the loop stops and the remaining slots keep their default 0. For
     * example [3, "x", 5] gives {3, 0, 0}.
     */
    public static int[] getIntArrayFromJson(JSONArray jsonArray) {
        log(LogLevel.e, "getIntArrayFromJSONArray", "jsonArray=" + jsonArray.toString());
        int[] arr = new int[jsonArray.length()];
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                arr[i] = jsonArray.getInt(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        log(LogLevel.e, "getIntArrayFromJSONArray", "arr=" + Arrays.toString(arr));
        return arr;
    }

    /**
     * Converts one element at a time with getString. When an element is rejected, the loop stops
     * and that slot and all later slots stay null.
     */
    public static String[] getStringArrayFromJson(JSONArray jsonArray) {
        log(LogLevel.e, "getStringArrayFromJSONArray", "jsonArray=" + jsonArray.toString());
        String[] arr = new String[jsonArray.length()];
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                arr[i] = jsonArray.getString(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log(LogLevel.e, "getStringArrayFromJSONArray", "arr=" + Arrays.toString(arr));
        return arr;
    }

    /**
     * Joins every key:value pair in keySet order, each followed by a comma, and wraps the result
     * in brackets. For example keys a=1 and b=2 give "[a:1,b:2,]". The string is passed to log; a
     * null bundle does nothing.
     */
    public static void logBundleExtras(Bundle bundle) {
        if (bundle != null) {
            String extras = "";
            for (String key : bundle.keySet()) {
                extras = extras + key + ":" + bundle.get(key) + ",";
            }
            String wrapped = "[" + extras + "]";
            log(LogLevel.e, "getIntentValueLog", "extras=" + wrapped);
        }
    }

    /**
     * A fixed English locale makes the result independent of the device locale; for example
     * Turkish rules would otherwise map "I" to a dotless i.
     */
    public static String toLowerCaseEn(String val) {
        return val.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Maps the enum to a file name, then loads "fonts/" plus that name from assets with
     * Typeface.createFromAsset. Each call creates a new Typeface, and a missing asset makes
     * createFromAsset throw.
     */
    public static Typeface getTypeface(Context context, FontType type) {
        String name;
        switch (type) {
            case ICON_FONT:
                name = "icomoon.ttf";
                break;
            case ICON_FONT_LOGIN:
                name = "icomooon.ttf";
                break;
            case AWESOME:
                name = "awesome.ttf";
                break;
            case BEBAS:
                name = "bebas.ttf";
                break;
            case BEBAS_NUE:
                name = "bebas_neue_regular.ttf";
                break;
            case ICOMOON_TEST_PLATFORM:
                name = "icomoon_test_platform.ttf";
                break;
            case B2B_ICONS:
                name = "icomoon_b2b.ttf";
                break;
            case WEBLYSLEEK_BOLD:
                name = "weblysleekuisl.ttf";
                break;
            case ICON_FONT_EXAMPREP:
                name = "icomoon_examprep.ttf";
                break;

            case OSWALD:
                name = "oswald.ttf";
                break;
            case ICON_FONT_K12:
                name = "icomoon_k12.ttf";
                break;
            case ICON_FONT1:
                name = "icomoonm.ttf";
                break;
            case ICON_FONT2:
                name = "icomoonn.ttf";
                break;
            case CATEGORY_FONT:
                name = "category_icomoon.ttf";
                break;
            case SESSION_FONT:
                name = "session_icomoon.ttf";
                break;
            // CALIBRI and every constant not listed above end up here.
            default:
                name = "calibri.ttf";
        }


        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
        return typeface;
    }

    /**
     * Every helper in this class passes its trace text here. tag is never read, and with level e a
     * null msg throws a NullPointerException.
     */
    public static void log(LogLevel level, String tag, String msg) {
        switch (level) {
            case e:
                // Output is disabled; the message is only dereferenced.
                msg.length();
                break;
            default:
                break;
         }
    }

    /**
     * Opens the file through ACTION_VIEW with the MIME type fixed to application/pdf. On the
     * branch for SDK levels above 23, the file is wrapped by FileProvider under the authority
     * packageName + ".provider" and read access is granted; the other branch uses a file: URI. If
     * no app handles the intent, a custom dialog offers a store search; other failures are only
     * printed.
     */
    public static void openFile(Context context, String path) {
        try {
            final File file = new File(path);
            // isAboveApi23 is true only for SDK levels strictly above 23, so API 23 itself takes
            // the file: URI branch.
            if (isAboveApi23()) {
                log(LogLevel.e, "here ", "" + CommonUtils.isAboveApi23());
                // getUriForFile throws IllegalArgumentException when the path lies outside the
                // provider's configured roots; the generic catch at the end handles that.
                Uri
                        pdf_uri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".provider",
                        file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(pdf_uri, "application/pdf");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // This branch adds no NEW_TASK flag, so launching from a non-Activity context
                // depends on the platform accepting it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(intent);

            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // Reached only when no installed app handles the view intent. Unlike openPdfFile, the
            // dialog below is shown without checking the context type.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View customLayout = inflater.inflate(R.layout.alert_dialog, null);
            TextView mTitle = customLayout.findViewById(R.id.title);
            TextView message = customLayout.findViewById(R.id.text);
            TextView positive = customLayout.findViewById(R.id.positive);
            TextView negative = customLayout.findViewById(R.id.negative);

            // The cross label is drawn with the icon font, so its text shows as a glyph instead of
            // letters.
            TextView cross = (CustomTextviews) customLayout.findViewById(R.id.cross);
            applyTypeface(context, cross, ViewKind.TEXTVIEW, FontType.ICON_FONT, Typeface.NORMAL);

            mTitle.setText("No File Reader Found");
            message.setText("Please install a file from Google Play");
            positive.setText("Install Now");
            negative.setText("Later");
            builder.setView(customLayout);
            positive.setEms(6);
            final AlertDialog dialog = builder.create();
            // The click dismisses the dialog first and then opens a market: search URI. If no
            // store app handles that URI, the exception is raised inside the click handler,
            // outside this method's catch blocks.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://search?q=microsoft%20office"));
                    context.startActivity(intent);
                }
            });
            negative.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            cross.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e2) {

            e2.printStackTrace();
        }
    }

    /**
     * Follows the same flow as openFile, with PDF-specific dialog text and a different store
     * query. The fallback dialog appears only when the context is an Activity.
     */
    public static void openPdfFile(Context context, String path) {
        try {
            final File file = new File(path);
            if (isAboveApi23()) {
                log(LogLevel.e, "here ", "" + CommonUtils.isAboveApi23());
                Uri
                        pdf_uri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".provider",
                        file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(pdf_uri, "application/pdf");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(intent);

            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View customLayout = inflater.inflate(R.layout.alert_dialog, null);
            TextView mTitle = customLayout.findViewById(R.id.title);
            TextView message = customLayout.findViewById(R.id.text);
            TextView positive = customLayout.findViewById(R.id.positive);
            TextView negative = customLayout.findViewById(R.id.negative);

            TextView cross = (CustomTextviews) customLayout.findViewById(R.id.cross);
            applyTypeface(context, cross, ViewKind.TEXTVIEW, FontType.ICON_FONT, Typeface.NORMAL);

            mTitle.setText("No PDF Reader Found");
            message.setText("Please install a pdf reader from Google Play.");
            positive.setText("Install Now");
            negative.setText("Later");
            builder.setView(customLayout);
            positive.setEms(6);
            final AlertDialog dialog = builder.create();
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://search?q=pdf%20reader"));
                    context.startActivity(intent);
                }
            });
            negative.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            cross.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A dialog needs an Activity window. With any other context the dialog is built but
            // never shown.
            if (context != null && context instanceof Activity) dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to EDProcess.encVal and logs the result. The two form builders below pass every
     * credential through this method.
     */
    public static String encryptValue(String val) {
        String enc_val = EDProcess.encVal(val);
        log(LogLevel.e, "getEncVal", "enc_val=" + enc_val);
        return enc_val;
    }

    /**
     * Tries the default handler first, then Chrome, then a plain view intent again. If the last
     * attempt fails, nothing is opened.
     */
    public static void openUrlInBrowser(Context context, String url) {
        extractYoutubeId(url);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));

        try {
            context.startActivity(i);

        } catch (ActivityNotFoundException e) {

            i = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(url));
            // The second attempt pins the browser package named here. If that package is absent,
            // ActivityNotFoundException is raised again and the inner catch runs.
            i.setPackage("com.android.chrome");
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e2) {
                // Chrome is probably not installed
                // Try with the default browser
                i = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(url));
                // The boolean that tryStartActivity returns is not checked, so the caller gets no
                // signal either way.
                tryStartActivity(context, i);
            }

        }

    }

    /**
     * Splits millis into days, hours, minutes and seconds, each computed by subtracting the larger
     * units already counted. For example 90061000 ms is 1 day, 1 h, 1 min and 1 s, which formats
     * as "1 day 01:01:01"; 65000 ms has no hours and gives "01:05".
     */
    public static String formatDuration(long millis) {
        String data = null;
        float milli = millis;
        // Math.round of a float returns an int, so durations above Integer.MAX_VALUE ms (about
        // 24.8 days) are capped at that value. Above 2^24 ms, the float can also shift the lowest
        // milliseconds.
        long days = Math.round(milli) / (1000 * 60 * 60 * 24);
        long hrs = Math.round(milli) / (1000 * 60 * 60) - 24 * days;
        long mins = Math.round(milli) / (1000 * 60) - 24 * 60 * days - 60 * hrs;
        long secs = (Math.round(milli) / 1000) % 60;

        String days_str = "";
        String hrs_str = "";
        String min_str = "";

        // One day uses the singular word, more days the plural, and zero days adds nothing.
        if (days == 1) days_str = String.format(Locale.ENGLISH, "%d day ", days);
        else if (days > 1) days_str = String.format(Locale.ENGLISH, "%d days ", days);

        // Any whole hour switches the format to hh:mm:ss; otherwise it is mm:ss. Minutes never
        // exceed 59 here because whole hours were already subtracted.
        if (hrs > 0) hrs_str = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hrs, mins, secs);
        else min_str = String.format(Locale.ENGLISH, "%02d:%02d", mins, secs);
        data = days_str + hrs_str + min_str;

        return data;
    }

    /**
     * Parses a count of seconds and truncates it to whole minutes. Exactly 60 minutes gives "1
     * hr". More gives hours plus a remainder: 5430 s is 90 min, giving "1 hr(s) 30 min(s)", and
     * 7200 s gives "2 hr(s) 0 min(s)". Less gives a form like "45 min(s)". Non-numeric input
     * returns null.
     */
    public static String formatMinutes(String timeInSec) {
        String str = null;
        try {
            int sec = Integer.parseInt(timeInSec);
            int min = sec / 60;
            if (min == 60) str = (min / 60) + " hr";
            else if (min > 60)
                str = (min / 60) + " hr(s) " + (min % 60) + " min(s)";
            else str = min + " min(s)";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Splits seconds into hh:mm:ss with two-digit parts; for example "3725" gives "01:02:05".
     * Hours are not capped, so 100 hours prints as "100". Non-numeric input throws
     * NumberFormatException to the caller.
     */
    public static String formatSeconds(String secString) {
        int sec1 = Integer.parseInt(secString);
        int ss = sec1 % 60;
        int min1 = sec1 / 60;
        int mm = min1 % 60;

        int hour = min1 / 60;
        String time = padLeftZeros(hour) + ":" + padLeftZeros(mm) + ":" + padLeftZeros(ss);

        return time;
    }

    /**
     * Pads 0 to 9 to two digits, so 7 becomes "07"; values of 10 and above are returned as they
     * are.
     */
    private static String padLeftZeros(int strInt) {
        if (strInt == 0) {
            return "00";
        }
        if (strInt / 10 == 0) {
            return "0" + strInt;
        }
        return String.valueOf(strInt);
    }

    /**
     * Returns the caller's token only when both stored user_name and beta_id are non-blank and the
     * token itself is non-blank. Otherwise it builds a token with EDProcess.encKey from the first
     * non-blank of beta_id, user_name and temp_username, or from a fixed value when all three are
     * blank.
     */
    public static String getToken(Context context, String token) {
        String user_name = PrefsHelper.getString(context, "user_name");
        String beta_id = PrefsHelper.getString(context, "beta_id");
        // Blanking the token here forces a rebuild whenever either identity preference is missing,
        // even if the caller passed a token.
        if (user_name == null || user_name.trim().isEmpty() || beta_id == null || beta_id.trim().isEmpty()) {
            token = "";
        }
        if (token == null || token.trim().isEmpty()) {
            if (PrefsHelper.getString(context, "beta_id") != null && !PrefsHelper.getString(context, "beta_id").trim().isEmpty()) {
                token = EDProcess.encKey(PrefsHelper.getString(context, "beta_id"));
            } else if (PrefsHelper.getString(context, "user_name") != null && !PrefsHelper.getString(context, "user_name").trim().isEmpty()) {
                token = EDProcess.encKey(PrefsHelper.getString(context, "user_name"));
            } else if (PrefsHelper.getString(context, "temp_username") != null && !PrefsHelper.getString(context, "temp_username").trim().isEmpty()) {
                token = EDProcess.encKey(PrefsHelper.getString(context, "temp_username"));
                // temp_username is cleared after one use, so a later call in the same state falls
                // through to the fixed value.
                PrefsHelper.putString(context, "temp_username", "");
            } else {
                token = EDProcess.encKey("1340076");
            }
        }
        log(LogLevel.e, "cldr=", "getToken--token=" + token);
        return token;
    }

    /**
     * Formats with the device's default locale, unlike getCurrentDate, which uses English. The
     * digits can therefore differ on locales with non-ASCII numerals.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentDate() {
        Date dateObj = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(dateObj);
        return date;
    }

    /**
     * Parsing today's date string back gives local midnight of today in milliseconds, not the
     * current instant.
     */
    public static long getCurrentDateMillis() {
        return parseDateToMillis(getCurrentDate());
    }

    //checking for encyption
    public static boolean isValidEncryption(Context context, String token) {
        String user_name = PrefsHelper.getString(context, "user_name");
        String beta_id = PrefsHelper.getString(context, "beta_id");
        if (user_name == null || user_name.trim().isEmpty() || beta_id == null || beta_id.trim().isEmpty())
            return true;

        try {
            if (token == null || token.trim().isEmpty()) {
                token = EDProcess.encKey(beta_id.trim().isEmpty() ? user_name : beta_id);
                log(LogLevel.e, "isValidEnc", "inside if token=" + token);
            }
            boolean is_valid = EDProcess.decKey(token, user_name, beta_id);
            return is_valid;
        } catch (Exception e) {
            e.printStackTrace();
            log(LogLevel.e, "isValidEnc", "Exception=" + e.toString());
            return false;
        }
    }

    /**
     * Parses yyyy-MM-dd in the default time zone, which gives midnight at the start of that day.
     * Parsing is lenient by default, so out-of-range fields roll over instead of failing, and text
     * after the date is ignored. Unparseable or null input returns 0.
     */
    public static long parseDateToMillis(String inputDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date date = sdf.parse(inputDate);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the shared ClassroomDatabase instance; the delete and export helpers below get it
     * through this method.
     */
    public static ClassroomDatabase getDatabase(Context context) {
        return ClassroomDatabase.getInstance(context);
    }

    /**
     * Removes the user's rows for one test from each test-related table, matching test_id and
     * user_id as quoted SQL literals. For tests that are not free, test_info rows are removed only
     * when DTflag is 'Y'; for free tests, test_info rows are removed with no flag condition.
     */
    public static void deleteTestData(Context context, String testId, String userId, boolean isFreeTest) {
        ClassroomDatabase db = getDatabase(context);
        String str = "";
        if (!isFreeTest) {
            // The trailing AND lets this fragment sit between the test_id and user_id conditions
            // in the test_info clause; for free tests it stays empty.
            str = "DTflag = 'Y'  AND ";
        }
        // sqlLiteral escapes and quotes both values, so a quote inside an id stays part of the
        // value. That is why every delete below passes null whereArgs.
        String testIdLiteral = sqlLiteral(testId);
        String userIdLiteral = sqlLiteral(userId);
        db.delete("test_json", "test_id"
                + " = " + testIdLiteral + " AND " + "user_id" + "= " + userIdLiteral, null);

        db.delete("test_info", "test_id"
                + " = " + testIdLiteral + "  AND " + str + "user_id" + "= " + userIdLiteral, null);

        db.delete("resume_test", "test_id"
                + " = " + testIdLiteral + " AND " + "user_id" + "= " + userIdLiteral, null);

        db.delete("ttaken_table", "test_id"
                + " = " + testIdLiteral + " AND " + "user_id" + "= " + userIdLiteral, null);

        db.delete("resume_question", "test_id"
                + " = " + testIdLiteral + " AND " + "user_id" + "= " + userIdLiteral, null);

        db.delete("resume_test", "test_id"
                + " = " + testIdLiteral + " AND " + "user_id" + "= " + userIdLiteral, null);

    }

    /**
     * String.valueOf turns null into the text "null", and sqlEscapeString then wraps the value in
     * single quotes and doubles any quote inside, so it's becomes 'it''s'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * mkdirs creates every missing parent directory. Its result is not checked, so a failure, or a
     * plain file already at the path, goes unnoticed.
     */
    public static void ensureDirectoryExists(String folderPath) {
        File fileDirectory = new File(folderPath);
        if (!fileDirectory.isDirectory()) {
            fileDirectory.mkdirs();
        }

    }

    /**
     * True when no permission is missing; an empty array also gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        int missingPermissionsCount = getMissingPermissions(context, permissions).size();
        return missingPermissionsCount <= 0;
    }

    /**
     * Keeps the input order and any duplicates, checking each entry with
     * ContextCompat.checkSelfPermission.
     */
    public static List<String> getMissingPermissions(Context context, String[] permissions) {

        List<String> missingPermissions = new ArrayList<>();

        for (String permission : permissions) {
            boolean isPermissionGranted = isPermissionGranted(context, permission);
            if (!isPermissionGranted) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }

    /**
     * Adds whole calendar days to the current moment in the default time zone and keeps the time
     * of day; a negative count goes backward. The result is formatted with the device locale.
     */
    public static String getDateAfterDays(int days) {

        Date currentDate = new Date();

        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DATE, days);
        Date currentDatePlusCount = c.getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String formattedDate = df.format(currentDatePlusCount);

        return formattedDate;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the settings lookup throws, the empty string set above is returned.
     */
    public static String getAndroidId(Context context) {

        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return androidId;

    }

    /**
     * Catches only ActivityNotFoundException; any other failure, such as a SecurityException,
     * reaches the caller.
     */
    public static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }

    /**
     * Builds a new client on every call. COMMON_URL requests get 10-second connect, read and write
     * timeouts, and every other type gets 120 seconds.
     */
    public static OkHttpClient createClient(ApiRequestType type) {
        try {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (type == ApiRequestType.COMMON_URL) {
                builder.connectTimeout(10, TimeUnit.SECONDS);
                builder.readTimeout(10, TimeUnit.SECONDS);
                builder.writeTimeout(10, TimeUnit.SECONDS);
            } else {
                builder.connectTimeout(120, TimeUnit.SECONDS);
                builder.readTimeout(120, TimeUnit.SECONDS);
                builder.writeTimeout(120, TimeUnit.SECONDS);
            }

            return builder.build();
        } catch (Exception e) {
            // Any builder failure is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the connect and read timeouts to 120 seconds; the write timeout keeps the builder's
     * default.
     */
    public static OkHttpClient createHttpClient() {
        try {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.connectTimeout(120, TimeUnit.SECONDS);

            builder.readTimeout(120, TimeUnit.SECONDS);


            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cancels the previous toast first, so rapid calls replace each other instead of queuing. The
     * new toast is stored even when it is not shown, and it is shown only for an Activity context.
     */
    public static void showToast(Context context, String text) {

        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

            if (context != null && context instanceof Activity) toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the message field of a JSON response. Invalid JSON or a missing field gives the
     * generic fallback text instead.
     */
    public static String getErrorMessage(String response) {


        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
            message = "Something went wrong";
        }
        return message;

    }

    /**
     * True only when the success field reads as the integer 1; getInt also accepts the string "1".
     * Any other value, a missing field or invalid JSON gives false.
     */
    public static boolean isSuccessResponse(String response) {
        boolean is_success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int success = jsonObject.getInt("success");
            if (success == 1) is_success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is_success;
    }

    /**
     * Success messages use the short duration and failures the long one.
     */
    public static void showMessage(View view, String msg, boolean is_success) {
        Snackbar.make(view, msg, is_success ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG).show();
    }

    /**
     * Loads the URL as a bitmap through Glide and center-crops it. When the bitmap arrives, the
     * overridden setResource wraps it in a circular RoundedBitmapDrawable before putting it on the
     * view.
     */
    public static void loadCircularImage(final Context context, final ImageView imageView, String url) {
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                circularDrawable.setCircular(true);
                imageView.setImageDrawable(circularDrawable);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(bitmap, animation);
            }
        });
    }

    /**
     * Loads the font, then casts v to the class that vk names, so a view that does not match vk
     * throws ClassCastException. flag is the style passed to setTypeface, such as Typeface.NORMAL.
     */
    public static void applyTypeface(Context context, View v, ViewKind vk, FontType ft, int flag) {
        Typeface tf = CommonUtils.getTypeface(context, ft);
        switch (vk) {
            case TEXTVIEW:
                ((TextView) v).setTypeface(tf, flag);
                break;
            case BUTTON:
                ((android.widget.Button) v).setTypeface(tf, flag);
                break;
            case EDITTEXT:
                ((android.widget.EditText) v).setTypeface(tf, flag);
                break;
            case RADIOBUTTON:
                ((android.widget.RadioButton) v).setTypeface(tf, flag);
                break;
            case CHECKBOX:
                ((android.widget.CheckBox) v).setTypeface(tf, flag);
                break;
            case CHECKEDTEXTVIEW:
                ((android.widget.CheckedTextView) v).setTypeface(tf, flag);
                break;

        }
    }

    /**
     * Hides the view when the stored white_lable preference is exactly "1"; any other value makes
     * it visible.
     */
    public static void updateWhiteLabelVisibility(Context context, View view) {
        String whiteLabel = PrefsHelper.getString(context, "white_lable");
        view.setVisibility(whiteLabel.equals("1") ? View.GONE : View.VISIBLE);
    }

    /**
     * Tries the named browser package first. If it is missing, the package is cleared so any
     * handler may open the URL; if none exists, the second startActivity throws to the caller.
     * NEW_TASK allows a launch from a non-Activity context.
     */
    public static void openUrlInChrome(Context context, String url) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage("com.android.chrome");
        try {
            context.startActivity(i);

        } catch (ActivityNotFoundException e) {
            i.setPackage(null);
            context.startActivity(i);
        }

    }

    /**
     * Forwards to showLoadingDialog, passing both cancel options as given.
     */
    public static void showLoading(Context context, SubmitFormTask task, String loadingText, boolean canceledOnBackPress, boolean canceledOnTouchOutside) {
        showLoadingDialog(context, task, canceledOnBackPress, canceledOnTouchOutside);
    }

    /**
     * In this variant, a touch outside the dialog never cancels it.
     */
    public static void showLoadingWithTask(Context context, String loadingText, SubmitFormTask task, boolean canceledOnBackPress) {
        showLoadingDialog(context, task, canceledOnBackPress, false);
    }

    /**
     * No task is attached here, so cancelling only closes the dialog.
     */
    public static void showLoadingNoTask(Context context, String loadingText, boolean canceledOnBackPress) {
        showLoadingDialog(context, null, canceledOnBackPress, false);
    }

    /**
     * Replaces any current loading dialog with a new untitled one on a transparent window that
     * holds the animated icon. When back press or an outside touch is allowed to cancel it, the
     * cancel listener calls task.cancel(true). A null context returns before anything is touched.
     */
    private static void showLoadingDialog(final Context context, final SubmitFormTask task, boolean canceledOnBackPress, boolean canceledOnTouchOutside) {

        if(context==null)
            return;
        // Dismissing first keeps a single overlay; otherwise the old dialog would stay on screen
        // with no reference left to close it.
        dismissLoadingDialog();

        loadingDialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.loading_layout, null);
        LinearLayout layout = view.findViewById(R.id.loading_layout);
        layout.setVisibility(View.VISIBLE);

        final ImageView imageView = layout.findViewById(R.id.loading_icon);
        imageView.setBackgroundResource(R.drawable.loading_anim);
        // The cast works only because loading_anim was just set as the background; a different
        // drawable type would fail here.
        loadingAnimation = (AnimationDrawable) imageView.getBackground();
        try {
            // requestWindowFeature has to come before setContentView, or the platform throws.
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(view);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            loadingDialog.setCancelable(canceledOnBackPress);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (task != null) {
                        task.cancel(true);
                    }
                }
            });
            // The dialog is shown before the Activity check below, so the guarded second show runs
            // only if this first show did not leave it showing.
            loadingDialog.show();
            loadingAnimation.start();
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing())
                if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The reference is set to null even if dismiss throws, so the next dialog helper starts fresh.
     */
    public static void dismissAlertDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            alertDialog = null;
        }
    }

    /**
     * Clears loadingDialog in finally, so after any call, even a failed dismiss, showLoadingDialog
     * sees no previous overlay.
     */
    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingDialog = null;
        }
    }

    /**
     * The slide-out animation the screens play when the user goes back.
     */
    public static void handleBackNavigation(Activity activity) {
        // Takes effect only when called right after finish or startActivity.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void hideKeyboard(Activity activity) {
        try {
            // Only hide when a view has focus
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the window token of the focused view. HIDE_NOT_ALWAYS leaves the keyboard
                // up if the user opened it explicitly. Any exception is swallowed.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns quietly for a null view or a view without a context; otherwise shows a plain long
     * snackbar.
     */
    public static void showSnackbar(View view, String msg) {

        if (view == null || view.getContext() == null) {
            return;
        }

        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Adds a warning icon before the text and colours the text white. Any failure is only logged.
     */
    public static void showWarningSnackbar(View view, String msg) {
        if (view == null || view.getContext() == null) {
            return;
        }
        try {
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);

            // The relative variant puts the icon at the start, which is the right side in
            // right-to-left layouts. Before API 17 the icon always goes on the left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.warning, 0, 0, 0);
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning, 0, 0, 0);
            textView.setCompoundDrawablePadding(10);
            textView.setTextColor(Color.WHITE);

            snackbar.show();
        } catch (Exception e) {
            log(LogLevel.e, "ShowSnack ", "Exception= " + e.toString());
        }
    }

    /**
     * Passes which_button 1, so only the positive button shows, and a null listener, so that
     * button just dismisses the dialog.
     */
    public static void showSimpleDialog(Context context, String title, String msg) {
        if (context == null)
            return;
        showDialog(context, title, msg, null, 1);
    }

    public static void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar on screen until RETRY is tapped, it is dismissed, or
     * another snackbar replaces it.
     */
    public static void showRetrySnackbar(View rootView, String message, View.OnClickListener onRetryClick) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", onRetryClick);
        snackbar.setActionTextColor(Color.RED);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Shows a fixed message for the long duration with white text.
     */
    public static void showNoInternetSnackbar(View rootView) {
        Snackbar snackbar = Snackbar.make(rootView, "No internet connection!", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Same layout as showRetrySnackbar, with the fixed no-connection message.
     */
    public static void showNoInternetRetrySnackbar(View rootView, View.OnClickListener onRetryClick) {
        Snackbar snackbar = Snackbar.make(rootView, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", onRetryClick);
        snackbar.setActionTextColor(Color.RED);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Indefinite, so the permission prompt stays until RETRY is tapped or another snackbar
     * replaces it.
     */
    public static void showPermissionSnackbar(View rootView, View.OnClickListener onRetryClick) {
        Snackbar snackbar = Snackbar.make(rootView, "ExampleApp needs some permissions in order to work.", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", onRetryClick);
        snackbar.setActionTextColor(Color.RED);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Delegates to the shared NetworkHelper instance.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkHelper.getInstance(context).isNetworkAvailable();
    }

    /**
     * Passes null button texts, so showCustomDialog falls back to "OK" and "Cancel".
     */
    public static void showDialog(Context context, String title, String message, View.OnClickListener clickListener,
                                  int which_button) {
        if (context == null)
            return;
        showCustomDialog(context, title, message, clickListener, which_button, null, null);
    }

    /**
     * Builds a non-cancellable dialog from alert_dialog and stores it in alertDialog. which_button
     * 2 shows both buttons; any other value hides the negative button and gives the positive one
     * weight 0.5. A null clickListener makes the positive button just dismiss the dialog; a
     * listener from the caller replaces that, so it has to close the dialog itself.
     */
    public static void showCustomDialog(Context context, String title, String message, View.OnClickListener clickListener,
                                        int which_button, String positiveButtonText, String negativeButtonText) {
        if (context == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        View customLayout = inflater.inflate(R.layout.alert_dialog, null);

        TextView mTitle = customLayout.findViewById(R.id.title);
        View header_separator = customLayout.findViewById(R.id.header_separator);

        TextView cross = customLayout.findViewById(R.id.cross);
        TextView text = customLayout.findViewById(R.id.text);

        TextView positive = customLayout.findViewById(R.id.positive);
        TextView negative = customLayout.findViewById(R.id.negative);

        applyTypeface(context, cross, ViewKind.TEXTVIEW, FontType.ICON_FONT, Typeface.NORMAL);

        // An empty title hides the title, its separator and the cross; a null title throws here.
        if (title.equals("")) {
            mTitle.setVisibility(View.GONE);
            header_separator.setVisibility(View.GONE);
            cross.setVisibility(View.GONE);
        }
        mTitle.setText(title);
        text.setText(message);

        positive.setText(TextUtils.isEmpty(positiveButtonText) ? "OK" : positiveButtonText);
        if (which_button != 2) {
            // Width 0 with weight .5 lets the LinearLayout size the lone button from its weight
            // instead of its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.button_height),
                    .5f
            );
            params.setMargins(0, 0, 0, 0);
            positive.setLayoutParams(params);
            negative.setVisibility(View.GONE);
        }
        // The negative text is set even when the button is hidden, so a caller-supplied value only
        // matters when which_button is 2.
        negative.setText(TextUtils.isEmpty(negativeButtonText) ? "Cancel" : negativeButtonText);
        builder.setCancelable(false);
        builder.setView(customLayout);
        alertDialog = builder.create();

        if (clickListener == null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    alertDialog.dismiss();
                }
            });
        } else {
            positive.setOnClickListener(clickListener);
        }

        negative.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        cross.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        try {
            // Shown only for an Activity that is not finishing. Otherwise alertDialog still holds
            // the dialog that was never shown.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing())
                if (alertDialog != null && !alertDialog.isShowing())
                    alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any current alert, then builds a dialog from dialog_view with the message rendered as
     * HTML. showDialogBgTransparent 0 hides the cross icon; any other value shows it. Unlike
     * showCustomDialog, both buttons can take listeners from the caller, and show() runs without
     * checking the context type.
     */
    public static void showConfirmDialog(Context context, String title, String message, View.OnClickListener positiveListener,
                                         View.OnClickListener negativeListener, int which_button, String positiveButtonText, String negativeButtonText,int showDialogBgTransparent) {
        try {
            if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            alertDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customLayout = inflater.inflate(R.layout.dialog_view, null);
        View v_title = customLayout.findViewById(R.id.dialog_view_title);
        CustomTextviews mTitle = v_title.findViewById(R.id.dialog_title_text);
        CustomTextviews cross = v_title.findViewById(R.id.cross_icon);
        mTitle.applyFont(FontType.WEBLYSLEEK_BOLD, Typeface.NORMAL);


        TextView text = customLayout.findViewById(R.id.dialog_message);

        Button positive = customLayout.findViewById(R.id.dialog_pos_btn);
        Button negative = customLayout.findViewById(R.id.dialog_neg_btn);
        CommonUtils.applyTypeface(context, text, ViewKind.TEXTVIEW, FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(context, positive, ViewKind.BUTTON, FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(context, negative, ViewKind.BUTTON, FontType.CALIBRI, Typeface.NORMAL);
        cross.applyFont(FontType.ICON_FONT, Typeface.NORMAL);
        mTitle.applyFont(FontType.WEBLYSLEEK_BOLD, Typeface.NORMAL);
        if (showDialogBgTransparent == 0) {
            cross.setVisibility(View.GONE);
        } else {
            cross.setVisibility(View.VISIBLE);
        }

        // An empty title hides the whole title view, cross icon included.
        if (title.equals("")) {
            v_title.setVisibility(View.GONE);
           }
        mTitle.setText(title);
        // Html.FROM_HTML_MODE_LEGACY exists from API 24 on; older versions use the one-argument
        // form.
        text.setText((Build.VERSION.SDK_INT >= 24) ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message));

        positive.setText(TextUtils.isEmpty(positiveButtonText) ? "OK" : positiveButtonText);
        if (which_button != 2) {
            negative.setVisibility(View.GONE);
        }
        negative.setText(TextUtils.isEmpty(negativeButtonText) ? "Cancel" : negativeButtonText);
        builder.setView(customLayout);
        alertDialog = builder.create();
        // Both cancel routes are disabled, so the dialog closes only through a button, the cross,
        // or a caller listener.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        if (positiveListener == null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
        } else {
            // A caller's listener replaces the default dismiss, so it has to close alertDialog
            // itself.
            positive.setOnClickListener(positiveListener);
        }
        if (negativeListener == null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
        } else {
            negative.setOnClickListener(negativeListener);
        }
        cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();


    }

    /**
     * The app's store page, the link shared to invite others.
     */
    public static String getAppShareLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Tries the store app's market: URI for this package, then the web page for the same package
     * id. It shows a toast when neither has a handler.
     */
    public static void openAppInPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + context.getPackageName()));
        if (!tryStartActivity(context, intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                    + context.getPackageName()));
            if (!tryStartActivity(context, intent)) {
                Toast.makeText(context, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends an implicit broadcast that carries only the action, so only receivers registered for
     * that exact action string get it.
     */
    public static void sendActionBroadcast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    public static boolean isAboveApi23() {
        // True only for SDK levels strictly greater than 23, that is from 24 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    public static boolean isBelowApi23() {
        // True only below 23, so API 23 counts as neither above nor below under these two checks.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Reads the integer versionCode of this app's own package. The checked NameNotFoundException
     * is turned into an unchecked exception.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Both directions use the platform default charset with Base64.DEFAULT, which adds a line
     * break every 76 characters and a trailing newline when encoding. Decoding invalid input
     * throws IllegalArgumentException.
     */
    public static String encodeOrDecodeBase64(String string, boolean shouldEncode) {
        byte[] data = shouldEncode ? Base64.encode(string.getBytes(), Base64.DEFAULT) : Base64.decode(string, Base64.DEFAULT);

        String base64 = new String(data);
        return base64;
    }

    /**
     * Measures the wrap-content height, makes the view visible at height 0, and then grows it in
     * proportion to the interpolated time. For example a target height of 300 px at density 2
     * gives a 150 ms animation.
     */
    public static void expandView(final View view) {

        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At exactly 1 the height goes back to WRAP_CONTENT instead of the measured pixel
                // value, so later content changes can still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * From Lollipop on, lets the window draw the system bar background, clears the translucent
     * status flag, and paints the status bar with the dark_status_bar_color resource. Older
     * versions are left unchanged.
     */
    @SuppressLint("NewApi")
    public static void setTransparentStatusBar(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.dark_status_bar_color));
        }
    }

    /**
     * Shrinks the view from its current measured height towards zero and sets it to GONE at the
     * end. For example 300 px at density 2 collapses in 150 ms. The layout height is left at its
     * last small value, and expandView sets it again before growing.
     */
    public static void collapseView(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Sums each row's measured height, plus one divider between each pair of rows, and sets that
     * as the ListView height so every row fits without inner scrolling. For example three 100 px
     * rows with a 2 px divider give 304 px. Without an adapter, the method returns and changes
     * nothing.
     */
    public static void setListViewHeightToChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {

            // pre-condition
            return;
        }

        int totalHeight = 0;
        int listWidth = listView.getWidth();

        int widthSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A single view is recycled through getView to measure every row in turn.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Returns the characters after watch?v=, /videos/ or embed/, up to the first #, & or ?. For
     * example a URL ending in watch?v=abc123&t=5 yields abc123. No match, or a null url, returns
     * an empty string.
     */
    public static String extractYoutubeId(String url) {
        if (url != null) {
            String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(regex);
            Matcher matcher = compiledPattern.matcher(url);
            if (matcher.find()) {
                log(LogLevel.e, "matcher v=", matcher.group());
                return matcher.group();
            }
        }

        return "";
    }

    /**
     * Builds one line with manufacturer, model, release, the SDK constant name and the build id.
     * The SDK name is the field of Build.VERSION_CODES at index SDK_INT; any exception, such as an
     * index past the field count, leaves the result empty.
     */
    public static String getDeviceInfo() {
        String req_string = "";
        try {

            req_string = "MANUFACTURER=" + Build.MANUFACTURER + " MODEL=" + Build.MODEL + " RELEASE="
                    + Build.VERSION.RELEASE + " SDK=" + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName() + "Device Id " + Build.ID;
            log(LogLevel.e, "req_string=", req_string);
        } catch (Exception e) {
            log(LogLevel.e, "Exception req_string=", e.toString());
        }
        return req_string;
    }

    /**
     * Returns the stored domain1 preference, or a built-in default when it is empty.
     */
    public static String getDomain1(Context context) {
        String domian1="";
        domian1=(!PrefsHelper.getString(context, "domain1").equalsIgnoreCase(""))?PrefsHelper.getString(context, "domain1"):"https://services.learning.example";
        return domian1;
    }

    /**
     * Returns the stored domain2 preference, or a built-in default; the crash reporters below
     * build their endpoint on this value.
     */
    public static String getDomain2(Context context) {
        String domian2="";
        domian2=(!PrefsHelper.getString(context, "domain2").equalsIgnoreCase(""))?PrefsHelper.getString(context, "domain2"):"https://www.learning.example";
        return domian2;
    }
    /**
     * Returns the stored domain4 preference, or a built-in default when it is empty.
     */
    public static String getDomain4(Context context) {
        String domian4="";
        domian4=(!PrefsHelper.getString(context, "domain4").equalsIgnoreCase(""))?PrefsHelper.getString(context, "domain4"):"https://app.learning.example";
        return domian4;
    }

    /**
     * Does nothing when exception is null, when its text contains "activity running?", or when the
     * network is unavailable. Otherwise it adds type, result and the full stack trace to the
     * caller's form, or to a new one, and posts it through SubmitFormTask; the listener ignores
     * the reply.
     */
    public static void reportCrashWithParams(Context context, ApiRequestType requestType, FormBody.Builder params, String result, Exception exception) {

        try {
            if (exception == null || exception.toString().toLowerCase().contains("activity running?") || !NetworkHelper.getInstance(context).isNetworkAvailable())
                return;
            // The caller's builder is changed in place, so reusing it later carries these three
            // fields as well.
            if (params == null) params = new FormBody.Builder();
            params.add("type", "" + requestType);
            params.add("result", result);
            params.add("exception", Log.getStackTraceString(exception));

            SubmitFormTask submitFormTask = new SubmitFormTask(context, CommonUtils.getDomain2(context) + "/app/exam_prep_app_upgraded/exam_prep.php/crash_report", params, ApiRequestType.ERROR_REPORT, new ResponseListener() {
                @Override
                public void onResponse(String response, ApiRequestType type, boolean isSuccess) {

                }
            });
            // The URL and form body were already given to the constructor, so execute is called
            // with an empty argument array.
            submitFormTask.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same checks and post as reportCrashWithParams, but with a fresh form that holds only type,
     * result and the stack trace.
     */
    public static void reportCrash(Context context, ApiRequestType requestType, String result, Exception exception) {

        try {


            if (exception == null || exception.toString().toLowerCase().contains("activity running?") || !NetworkHelper.getInstance(context).isNetworkAvailable())
                return;
            FormBody.Builder params = new FormBody.Builder();

            params.add("type", "" + requestType);
            params.add("result", result);
            params.add("exception", Log.getStackTraceString(exception));


            SubmitFormTask submitFormTask = new SubmitFormTask(context, CommonUtils.getDomain2(context) + "/app/exam_prep_app_upgraded/exam_prep.php/crash_report", params, ApiRequestType.ERROR_REPORT, new ResponseListener() {
                @Override
                public void onResponse(String response, ApiRequestType type, boolean isSuccess) {

                }
            });
            submitFormTask.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a form with the stored user_id, user_name and password, each passed through
     * encryptValue, plus the action in plain text.
     */
    public static FormBody.Builder buildActionRequest(Context context, String action) {
        String username = PrefsHelper.getString(context, "user_name");
        String password = PrefsHelper.getString(context, "password");
        FormBody.Builder request_string = new FormBody.Builder();
        request_string.add("b", encryptValue(PrefsHelper.getString(context, "user_id")));
        request_string.add("u", encryptValue(username));
        request_string.add("p", encryptValue(password));
        request_string.add("action", action);
        return request_string;
    }

    /**
     * Builds the same three encrypted credential fields as buildActionRequest, with the login type
     * encrypted as well.
     */
    public static FormBody.Builder buildLoginRequest(Context context, String login_type) {
        String username = PrefsHelper.getString(context, "user_name");
        String password = PrefsHelper.getString(context, "password");
        FormBody.Builder request_string = new FormBody.Builder();
        request_string.add("b", encryptValue(PrefsHelper.getString(context, "user_id")));
        request_string.add("u", encryptValue(username));
        request_string.add("p", encryptValue(password));
        request_string.add("l", encryptValue(login_type));
        return request_string;
    }

    /**
     * Converts a "MMM dd,yyyy" date, with no space after the comma, into "yyyy-MM-dd" in English.
     * Any failure returns null.
     */
    public static String formatToServerDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
            Date dateObj = sdf.parse(date);
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            return sdf.format(dateObj).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" timestamp to "MMM dd, yyyy" in English. Any failure returns
     * null.
     */
    public static String formatDateMonthYear(String dateTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date dateObj = sdf.parse(dateTime);
            sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

            return sdf.format(dateObj).toString();
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * Returns the day and the short month name on two lines. These formatters use the device
     * default locale, so month names follow it, unlike the English formatters above. A parse
     * failure returns an empty string.
     */
    public static String formatDayMonth(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat day = new SimpleDateFormat("dd");
        SimpleDateFormat month = new SimpleDateFormat("MMM");
        try {
            Date myDate = dateFormat.parse(date);
            String dayy = day.format(myDate);
            String monthy = month.format(myDate);
            return dayy + "\n" + monthy;
        } catch (ParseException e) {
            log(LogLevel.e, "CommonUtil", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * Replaces each section's questions field with the length of its question_array, and the
     * top-level totalquestions with their sum. For example sections with 10 and 15 entries get
     * questions 10 and 15 and totalquestions 25. Invalid JSON or a missing field returns an empty
     * string.
     */
    public static String getModifiedJson2(String json) {
        CommonUtils.log(LogLevel.e, "getModifiedJson()", "inside");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("sections");
            CommonUtils.log(LogLevel.e, "getModifiedJson()", "length=" + jsonArray.length());
            int tot_ques = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                int tot_ques_per_sec = jsonArray.getJSONObject(i).getJSONArray("question_array").length();
                tot_ques += tot_ques_per_sec;
                jsonArray.getJSONObject(i).remove("questions");
                jsonArray.getJSONObject(i).put("questions", tot_ques_per_sec);
                CommonUtils.log(LogLevel.e, "getModifiedJson()", "tot_ques_per_sec=" + tot_ques_per_sec);

            }
            jsonObject.remove("totalquestions");

            jsonObject.put("totalquestions", tot_ques);
            CommonUtils.log(LogLevel.e, "getModifiedJson()", "TOTAL QUESTIONS=" + tot_ques);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the app's external files directory, the parent folder and an optional child folder. An
     * empty child returns just the parent path.
     */
    public static String buildFilePath(Context context, String parent_folder, String child_folder) {
        String path = context.getExternalFilesDir(null) + "/" + parent_folder;
        if (child_folder.equals("")) return path;
        else return path + File.separator + child_folder;
    }

    /**
     * Concatenates lines without their line breaks, so a multi-line file comes back as one line.
     * IOException reaches the caller.
     */
    public static String readAssetFile(Context context, String fileName) throws IOException {
        BufferedReader in =
                new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));

        String line;
        StringBuilder buffer = new StringBuilder();
        while ((line = in.readLine()) != null) buffer.append(line);
        in.close();
        return buffer.toString();
    }

    /**
     * Reads the user's per-question rows for a test from test_details, ordered by id, and the
     * name, start time, rating and comment from test_info, then assembles the result JSON. Any
     * exception returns an empty string; that includes a test with no rows, because the first row
     * is read without checking that the cursor moved.
     */
    public static String buildTestResultJson(Context context, String testId, int type_Table, String testTaken, String challengeId, String cetegory) {
        String testResult = "";
        Cursor cursor = null;
        try {
            JSONObject json = new JSONObject();
            String userId = PrefsHelper.getString(context, "user_id");
            ClassroomDatabase database = getDatabase(context);
            // test_id is matched with LIKE, so a % or _ inside the id acts as a wildcard.
            cursor = database.queryTable("test_details", new String[]{"question_id", "time", "answer_given", "result", "correct",
                            "section_no", "ques_type"}, "test_id" + " like " + sqlLiteral(testId) +
                            " AND " + "user_id" + " = " + sqlLiteral(userId),
                    "id");
            String testInfo = database.getFirstValue("test_info",
                    "test_name", "test_id" + " like " + sqlLiteral(testId) +
                            " AND " + "user_id" + " = " + sqlLiteral(userId));

            String userName = PrefsHelper.getString(context, "name");
            String starttime = database.getFirstValue("test_info",
                    "stamptime", "test_id" + " like " + sqlLiteral(testId) +
                            " AND " + "user_id" + " = " + sqlLiteral(userId));
            String rating = database.getFirstValue("test_info",
                    "rating", "test_id" + " like " + sqlLiteral(testId) +
                            " AND " + "user_id" + " = " + sqlLiteral(userId));
            String comment = database.getFirstValue("test_info",
                    "comment", "test_id" + " like " + sqlLiteral(testId) +
                            " AND " + "user_id" + " = " + sqlLiteral(userId));
            String category = cetegory;
            // Categories C1 and C2 are both sent as "0".
            if (category.equalsIgnoreCase("C1") || category.equalsIgnoreCase("C2"))
                category = "0";
            String type = "";
            // Type 3 appends quoted test_type, test_taken and challenge_id attributes to the
            // category. For example category C1 with taken T and challenge 9 becomes 0 test_type =
            // "3" test_taken = "T" challenge_id = "9".
            if (type_Table == 3) {
                type = " test_type = \"" + type_Table + "\" test_taken = \"" + testTaken + "\" challenge_id = \"" + challengeId + "\"";
            }
            json.put("username", userName);
            json.put("name", testInfo);
            json.put("id", testId);
            json.put("ip", "");
            json.put("starttime", starttime);
            json.put("WhichCategory", category + type);
            // Comment and rating are sent only for type 1 tests whose id lacks "gen", and only
            // when both are non-empty and not "NA".
            if (!testId.contains("gen") && type_Table == 1 && (!TextUtils.isEmpty(comment) && !TextUtils.isEmpty(rating) && !comment.equalsIgnoreCase("NA") && !rating.equalsIgnoreCase("NA"))) {
                json.put("comment", comment);
                json.put("rating", rating);
            }
            JSONArray jsonArray = new JSONArray();
            if (cursor != null)
                cursor.moveToFirst();
            do {
                JSONObject object = new JSONObject();
                object.put("sec_no", cursor.getInt(cursor.getColumnIndex("section_no")));
                object.put("type", cursor.getInt(cursor.getColumnIndex("ques_type")));
                object.put("qid", cursor.getInt(cursor.getColumnIndex("question_id")));
                object.put("useranswer", cursor.getString(cursor.getColumnIndex("answer_given")));
                object.put("correctanswer", cursor.getString(cursor.getColumnIndex("correct")));
                object.put("result", cursor.getInt(cursor.getColumnIndex("result")));
                object.put("time", cursor.getInt(cursor.getColumnIndex("time")));
                jsonArray.put(object);
            } while (cursor.moveToNext());

            json.put("questions", jsonArray);
            testResult = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on both the success and the
            // failure path.
            if (cursor != null) cursor.close();
        }
        return testResult;
    }

    /**
     * Returns the app's external files directory with a trailing slash added.
     */
    public static String getFolderPath(Context context) {
        return context.getExternalFilesDir(null) + "/";
    }
}
