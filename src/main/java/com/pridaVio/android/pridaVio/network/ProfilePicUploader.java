/*
 * Handles the reply of a photo upload started from the classroom dashboard, replacing
 * ImageUploadTask's hand-off to a ResponseListener with its own parsing.
 */
package com.pridaVio.android.pridaVio.network;

import com.pridaVio.android.pridaVio.classes.ClassroomDashboard;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import org.json.JSONObject;

/**
 * The classroom home's photo upload: the same post as ImageUploadTask. On success the picture
 * URL of the reply ("profile_pic") is stored and shown in the drawer header.
 */
public class ProfilePicUploader extends ImageUploadTask {
    private final ClassroomDashboard dashboard;

    public ProfilePicUploader(ClassroomDashboard dashboard, String imagePath, String userId) {
        super(dashboard, imagePath, userId);
        this.dashboard = dashboard;
    }

    @Override
    protected void onUploaded(String result, boolean success) {
        CommonUtils.hideLoading();
        // An empty result means the post failed or got a non-2xx status; only a toast follows and
        // nothing is stored.
        if (result.isEmpty()) {
            CommonUtils.showToast(dashboard, "Something went wrong. Try later.");
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // Both a success of 1 and a profile_pic key are needed before the URL is saved and
            // shown; otherwise only the reply's message appears.
            if (json.getInt("success") == 1 && json.has("profile_pic")) {
                PrefsHelper.putString(dashboard, "profile_pic", json.getString("profile_pic"));
                dashboard.loadProfilePic(json.getString("profile_pic"));
            }
            CommonUtils.showToast(dashboard, CommonUtils.getErrorMessage(result));
        } catch (Exception e) {
            // Malformed JSON or a missing success key ends here; the raw reply is reported and no
            // toast is shown.
            CommonUtils.reportCrash(dashboard, CommonUtils.ApiRequestType.PHOTO_CHANGE, result, e);
        }
    }
}
