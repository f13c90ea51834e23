/*
 * Wraps one SharedPreferences file named "settings" in static helpers. Each write commits
 * synchronously, and each read returns false, 0 or "" when the key is absent.
 */
package com.pridaVio.android.pridaVio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences("settings", 0);
    }

    public static void openEditor(Context context) {
        getPreferences(context).edit();
    }

    public static void putBoolean(Context context,String key, boolean value) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to disk before returning and blocks the calling thread; its boolean result
        // is ignored.
        editor.commit();
    }

    public static void putInt(Context context,String key, int value) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putString(Context context,String key, String value) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context,String key) {
        SharedPreferences prefs = getPreferences(context);
        // contains is checked first, so a missing key gives the same false as a stored false.
        if (prefs.contains(key))
            return prefs.getBoolean(key, false);
        else return false;
    }

    public static int getInt(Context context,String key) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs.contains(key))
            return prefs.getInt(key, 0);
        else return 0;
    }

    public static String getString(Context context,String key) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs.contains(key))
            return prefs.getString(key, "");
        else return "";
    }
}
