/*
 * Reports whether the device has a usable network connection through a shared singleton whose
 * context is replaced on each getInstance call. isNetworkAvailable reads that static context. On
 * Android P and later it accepts an active network with a cellular, Wi-Fi or Ethernet transport;
 * on older versions it asks whether the active NetworkInfo is connected. checkConnectivity instead
 * uses the context passed to it and caches its answer in lastResult, which it returns unchanged if
 * the lookup throws.
 */
package com.pridaVio.android.pridaVio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class NetworkHelper {
    private static NetworkHelper instance = new NetworkHelper();
    /**
     * Static, so every getInstance call overwrites it for all callers; isNetworkAvailable returns
     * false until a non-null context has been passed in.
     */
    static Context appContext;
    public static NetworkHelper getInstance(Context ctx) {
        appContext = ctx;
        return instance;
    }
    ConnectivityManager connectivityManager;
    /**
     * Answer of the latest checkConnectivity that did not throw; it starts false and is kept as it
     * was when a check throws.
     */
    boolean lastResult = false;

    public boolean isNetworkAvailable() {

        if (appContext == null) {
            return false;
        }

        ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(appContext.CONNECTIVITY_SERVICE);

        if (connManager != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Network connNetwork = connManager.getActiveNetwork();
                NetworkCapabilities connNetworkCapabilities = connManager.getNetworkCapabilities(connNetwork);

                // Null capabilities, as when no network is active, fall through to the false
                // return, and so does a network whose only transports are others, such as
                // Bluetooth.
                if (connNetworkCapabilities != null) {
                    if (connNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (connNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (connNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }

                }

            } else {

                try {
                    final NetworkInfo connNetwork = connManager.getActiveNetworkInfo();

                    if (connNetwork != null && connNetwork.isConnected()) {
                        Log.i("update_statut", "Network is available : true");
                        return true;
                    }
                } catch (Exception e) {
                    // A thrown lookup is only logged and then treated as no network.
                    Log.i("update_statut", "" + e.getMessage());
                }

            }
        }
        Log.i("update_status", "Network is available : FALSE ");
        return false;
    }

    public boolean checkConnectivity(Context context) {
        try {
            connectivityManager =
                    (ConnectivityManager) context.getSystemService(
                            context.CONNECTIVITY_SERVICE);
            NetworkInfo ni =
                    connectivityManager.getActiveNetworkInfo();
            // All three must hold, so a network that is available but not yet connected counts as
            // unavailable.
            if (ni != null && ni.isAvailable() && ni.isConnected()) {
                lastResult = true;
            } else {
                lastResult = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast uses the static appContext rather than the context argument.
            Toast.makeText(appContext, "Check Connectivity Exception: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
        return lastResult;
    }

}
