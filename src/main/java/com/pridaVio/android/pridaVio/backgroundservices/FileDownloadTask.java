/*
 * Downloads one file from a URL into a per-user folder while a horizontal progress dialog is
 * shown, then opens the file or deletes it. execute takes the URL and the file name; onPreExecute
 * shows the dialog, doInBackground streams the file and publishes percentages, onProgressUpdate
 * shows them with sizes, and onPostExecute decides success by whether the dialog reached 100. The
 * listener, if set before completion, hears only about success; a failure just deletes the file.
 */
package com.pridaVio.android.pridaVio.backgroundservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.pridaVio.android.pridaVio.TCYClassrooms;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class FileDownloadTask extends AsyncTask<String, Integer, String> {

    public interface DownloadListener{
        public void onFinished(boolean success);
    }

    DownloadListener listener;
    /**
     * These are static, so they hold the values of the last download started by any instance.
     */
    public static String downloadUrl;
    public static String fileName;
    static Context context;
    String downloadDir;
    ProgressDialog progressDialog;
    double downloadedBytes;
    double totalBytes;
    String fileSizeText;
    boolean storageWritable = false, storageReadable = false;
    static String downloadedFilePath = "";

    /**
     * The per-user folder is made up front so the output stream can be opened later without
     * creating directories.
     */
    public FileDownloadTask(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        downloadDir = CommonUtils.getFolderPath(context) + PrefsHelper.getString(context, "user_id") + "/";
        CommonUtils.ensureDirectoryExists(downloadDir);
    }


    @Override
    protected String doInBackground(String... params) {
        downloadUrl = params[0];
        download(params);
        return null;
    }

    protected void download(String[] params) {
        InputStream input = null;
        OutputStream output = null;
        try {
            TCYClassrooms.authToken = CommonUtils.getToken(context, TCYClassrooms.tokenKey);
            // Without writable mounted storage nothing is downloaded, progress never reaches 100,
            // and onPostExecute treats the run as failed.
            if(!checkStorage()){
                return;
            }
            // Fixed query parameters and the stored beta id are appended to the given URL, so
            // params[0] must not already carry a query string.
            URL url = new URL(params[0] +
                    "?dev=1&platform=android&app_type=mycoach&" +
                    "app_flag=90&beta_idd=" + PrefsHelper.getString(context, "beta_id"));
            URLConnection connection = url.openConnection();
            // getContentLength returns -1 when the size is unknown. Progress then stays at 0
            // until the download completes.
            totalBytes = connection.getContentLength();
            fileSizeText = formatSize(totalBytes);
            input = new BufferedInputStream(url.openStream());
            fileName = params[1];
            output = new FileOutputStream(downloadDir + fileName);
            downloadedFilePath = downloadDir + fileName;
            byte data[] = new byte[4096];
            int count;
            downloadedBytes = 0;
            while ((count = input.read(data)) != -1) {
                downloadedBytes += count;
                // For a 2,000,000-byte file, the first 4096-byte read gives 4096 * 100 / 2000000 =
                // 0 after the int cast, so the bar only climbs as later chunks arrive.
                publishProgress(totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            // The explicit 100 marks completion even when the size was unknown; an exception
            // before this line leaves progress below 100, which counts as failure.
            publishProgress(100);

        } catch (Exception e) {
            TCYClassrooms.tokenKey = "";
            e.printStackTrace();
        } finally {
            // Closes the streams again on every path, including after an exception; errors from a
            // second close are ignored.
            try { if (output != null) output.close(); } catch (Exception ignored) {}
            try { if (input != null) input.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Only MEDIA_MOUNTED allows the download; read-only storage sets the readable flag but still
     * returns false.
     */
    protected boolean checkStorage(){
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            storageWritable = true;
            storageReadable = true;
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            storageReadable = true;
            storageWritable = false;
        } else {
            storageWritable = false;
            storageReadable = false;
        }
        return false;
    }

    /**
     * Values above 1048576 bytes are shown in MB, others in KB: 1,572,864 bytes gives "1.5 MB",
     * while exactly 1,048,576 bytes gives "1024 KB".
     */
    protected String formatSize(double downloadedBytes){
        DecimalFormat formatter = new DecimalFormat("###.##");
        if(downloadedBytes>1048576)
            return formatter.format(downloadedBytes/1048576)+" MB";
        else
            return formatter.format(downloadedBytes/1024)+" KB";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressDialog.dismiss();
        // Success is read from the dialog's progress, which reaches 100 only once the whole stream
        // has been copied.
        if(progressDialog.getProgress()==100){
            if (listener!=null){
                listener.onFinished(true);
            }
            CommonUtils.openFile(context,downloadedFilePath);
        } else {
            // On failure the file at downloadedFilePath is deleted so a partial download is not
            // left behind; errors while deleting are ignored.
            try {
                File f = new File(downloadedFilePath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.setProgress(values[0]);
        // Reads the byte count written by the background loop, so the text shows the amount
        // downloaded so far against the total size.
        String downloadedText = formatSize(downloadedBytes);
        progressDialog.setMessage("Downloading...\n"+downloadedText+" of "+fileSizeText);
    }

    /**
     * Must be set before the task finishes to be notified; with no listener the file is still
     * opened on success.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading....");
        progressDialog.show();
    }


}
