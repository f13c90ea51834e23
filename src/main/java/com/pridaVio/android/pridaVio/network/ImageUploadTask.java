package com.pridaVio.android.pridaVio.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a profile photo for approval: a multipart form post of the image file and the
 * student's id to the student-records service. Both photo uploads of the app (the profile screen
 * and the classroom home) go to this one endpoint. The reply body goes to the context, when it is
 * a ResponseListener, as a PHOTO_CHANGE response; "" when the post fails.
 */
public class ImageUploadTask extends AsyncTask<Void, Void, String> {
    protected final Context context;
    private final String imagePath;
    private final String userId;
    private boolean success = true;

    public ImageUploadTask(Context context, String imagePath, String userId) {
        this.context = context;
        this.imagePath = imagePath;
        this.userId = userId;
    }

    public static String uploadUrl(Context context) {
        return CommonUtils.getDomain2(context) + "/app/common_services/module_student_records.php/upload_profile_pic";
    }

    @Override
    protected void onPreExecute() {
        CommonUtils.showLoadingNoTask(context, "Uploading...", false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            File image = new File(imagePath);
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("beta_id", userId)
                    .addFormDataPart("profile_pic", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image))
                    .build();
            // The token header and its check on the reply work as for SubmitFormTask.
            TCYClassrooms.token = CommonUtils.getToken(context, TCYClassrooms.token2backend);
            Request request = new Request.Builder()
                    .url(uploadUrl(context))
                    .addHeader("token", TCYClassrooms.token)
                    .post(body)
                    .build();
            Response response = CommonUtils.createClient(CommonUtils.ApiRequestType.PHOTO_CHANGE).newCall(request).execute();
            TCYClassrooms.token2backend = response.header("token");
            if (!response.isSuccessful()) {
                response.body().close();
                return "";
            }
            return response.body().string();
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "ImageUploadTask", e.toString());
            success = false;
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (!CommonUtils.isValidEncryption(context, TCYClassrooms.token2backend)) {
            result = "{\"success\":0,\"message\":\"Error: Unauthorized access\"}";
        }
        onUploaded(result, success);
    }

    /**
     * Hands the reply to the context that started the upload.
     */
    protected void onUploaded(String result, boolean success) {
        CommonUtils.hideLoading();
        if (context instanceof ResponseListener) {
            ((ResponseListener) context).onResponse(result, CommonUtils.ApiRequestType.PHOTO_CHANGE, success);
        }
    }
}
