package com.pridaVio.android.pridaVio.utils;

/**
 * Values shared across screens.
 */
public class Constants {
    public static String networkNotAvailableMessage = "No internet connection. Please check your network and try again.";
}
