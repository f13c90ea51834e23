package com.pridaVio.android.pridaVio.utils;

/**
 * Values and flags shared across screens.
 */
public class Constants {
    public static String networkNotAvailableMessage = "No internet connection. Please check your network and try again.";
    /** Set when a remedial test was generated, so the remedial list reloads. */
    public static boolean refreshRemedialTests;
    public static boolean testScreenFlag;
    public static boolean analysisOpened;
    public static boolean flagE;
    public static boolean testLaunched;
}
