package com.pridaVio.android.pridaVio.utils;

/**
 * Contains all the methods related to encryption and decryption.
 */
public enum  EDProcess {

    /**
     * Single constant; all methods are static natives, so the instance carries no state.
     */
    INSTANCE;

    static {
        // Load the prebuilt C++ shared library.
        try {
            // Must run before any native method is called, or the call throws
            // UnsatisfiedLinkError. A second failure in the catch is not handled and escapes class
            // initialisation.
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            // Somehow the library could not be found, let's try again.
            System.loadLibrary("native-lib");
        }
    }

    public static native String encKey(String smsText);

    public static native String encVal(String smsText);

    public static native boolean decKey(String url, String appId, String smsText);
}
