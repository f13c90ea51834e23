package com.pridaVio.android.pridaVio.listeners;

import com.pridaVio.android.pridaVio.utils.CommonUtils;

/**
 * Receives the body of a form post or Volley request on the main thread.
 */
public interface ResponseListener {
    void onResponse(String response, CommonUtils.ApiRequestType type, boolean success);
}
