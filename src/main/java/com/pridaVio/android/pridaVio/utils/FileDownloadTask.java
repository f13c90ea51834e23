/*
 * Downloads a file into a per-user folder on a background thread while a horizontal progress
 * dialog shows the percent and size. On success it opens the file in a viewer, and on failure it
 * deletes the partial file. The constructor prepares the dialog and folder, onPreExecute shows the
 * dialog, and doInBackground runs download, which streams 4096-byte chunks and publishes
 * percentages. onPostExecute treats the run as a success only when the dialog reached 100. The
 * URL, file path, name and context are static fields, so every instance shares them and the latest
 * task overwrites them.
 */
package com.pridaVio.android.pridaVio.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.pridaVio.android.pridaVio.TCYClassrooms;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class FileDownloadTask extends AsyncTask<String, Integer, String> {
    String sizeText;
    double totalBytes;
    /**
     * The path is reset to empty when each download starts and is set only after the output file
     * opens, so onPostExecute deletes only a file this run created.
     */
    static String filePath = "";
    public static String downloadUrl;
    public static String fileName;
    /**
     * The background thread advances this count, and onProgressUpdate reads it on the UI thread to
     * build the message.
     */
    double downloadedBytes;
    String baseDir;

    public interface DownloadListener {
        void onComplete(boolean isComplete);
    }

    boolean storageReadable = false;
    boolean storageWritable = false;
    ProgressDialog progressDialog;
    DownloadListener listener;

    static Context appContext;

    public FileDownloadTask(Context c) {
        appContext = c;
        progressDialog = new ProgressDialog(c);
        // The per-user folder the lists check before offering View or Download.
        baseDir = CommonUtils.getFolderPath(c) + PrefsHelper.getString(c, "user_id") + "/";
        CommonUtils.ensureDirectoryExists(baseDir);
    }

    public static void openFile(Context uu, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(1024);
        File file = new File(url);
        // getUriForFile throws unless a provider is registered under the package name plus
        // ".provider" and its paths cover this file.
        Uri uri = FileProvider.getUriForFile(uu, uu.getPackageName() + ".provider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (extension.equalsIgnoreCase("") || mimeType == null) {
            intent.setDataAndType(uri, "text/*");
        } else {
            intent.setDataAndType(uri, mimeType);
        }

        uu.startActivity(Intent.createChooser(intent, "Choose an Application:"));
    }

    @Override
    protected String doInBackground(String... params) {
        // Stored statically so openDownloadedFile can choose the PDF viewer later; the null result
        // is ignored because onPostExecute judges success by progress.
        downloadUrl = params[0];

        download(params);

        return null;
    }

    /**
     * params[0] is the URL and params[1] the file name created under baseDir.
     */
    protected void download(String[] params) {
        filePath = "";
        InputStream input = null;
        OutputStream output = null;
        try {
            TCYClassrooms.token = CommonUtils.getToken(appContext, TCYClassrooms.token2backend);
            // Without read-write storage the method returns before writing, so progress stays 0
            // and the run counts as failed.
            if (!checkStorage())
                return;

            // The fixed query is joined with "?", so params[0] is expected to carry no query of
            // its own.
            URL url = new URL(params[0] + "?dev=1&platform=android&app_type=mycoach&app_flag=" + 90
                    + "&beta_idd=" + PrefsHelper.getString(appContext, "beta_id"));

            CommonUtils.log(CommonUtils.LogLevel.e, "DownloadFileService", "url=" + url);

            URLConnection connection = url.openConnection();
            // getContentLength returns -1 when the server sends no length; progress then stays at 0
            // until the stream ends and is set to 100 below.
            int fileLength = connection.getContentLength();

            totalBytes = fileLength;
            sizeText = formatSize(fileLength);

            // openStream makes a second connection, separate from the one that supplied the
            // length.
            input = new BufferedInputStream(url.openStream());
            fileName = params[1];

            output = new FileOutputStream(baseDir + fileName);//base dir
            filePath = baseDir + fileName;

            int bRead;
            byte[] buffer = new byte[4096];
            downloadedBytes = 0;

            while ((bRead = input.read(buffer)) != -1) {
                downloadedBytes += bRead;

                // The percent uses double arithmetic, so 1,000,000 of 2,000,000 bytes gives 50
                // without int overflow on large files.
                publishProgress(fileLength > 0 ? (int) (downloadedBytes * 100 / fileLength) : 0);
                output.write(buffer, 0, bRead);
            }

            output.flush();
            output.close();
            input.close();
            // With a known length, only a complete stream reaches 100 in the loop; a short stream
            // ends lower and its file is deleted.
            if (fileLength <= 0)
                publishProgress(100);

        } catch (Exception e) {
            // Any failure clears TCYClassrooms.token2backend; the dialog then ends below 100 and the partial
            // file is deleted.
            TCYClassrooms.token2backend = "";
            e.printStackTrace();
        } finally {
            try {
                if (output != null) output.close();
            } catch (Exception ignored) {
            }
            try {
                if (input != null) input.close();
            } catch (Exception ignored) {
            }
        }
    }

    protected boolean checkStorage() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            storageWritable = true;
            storageReadable = true;
            return true;

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            storageReadable = true;
            storageWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            storageWritable = false;
            storageReadable = false;
        }

        return false;
    }

    /**
     * Sizes above 1048576 bytes show as MB and smaller ones as KB, with up to two decimals:
     * 1,572,864 gives "1.5 MB", and 1048576 itself gives "1024 KB".
     */
    protected String formatSize(double size) {
        DecimalFormat df = new DecimalFormat("###.##");

        if (size > 1048576)
            return df.format(size / 1048576) + " MB";
        else
            return df.format(size / 1024) + " KB";
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        progressDialog.dismiss();

        if (progressDialog.getProgress() == 100) {
            if (listener != null) {
                listener.onComplete(true);
            }

            openDownloadedFile();
        } else {
            // Any progress below 100, from a failed storage check or an exception, removes
            // whatever file filePath names.
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }

        }

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        progressDialog.setProgress(progress[0]); // sets current progress

        // downloadedBytes may be ahead of progress[0], because reading continues while updates
        // wait in the queue.
        String downloadedText = formatSize(downloadedBytes);
        String downLoadingText = "Downloading...\n"
                + downloadedText + " of " + sizeText;
        progressDialog.setMessage(downLoadingText);
    }

    /**
     * Uses the statics of the most recent task; a URL containing ".pdf" in any case goes to the
     * PDF opener, and every other URL goes to the chooser.
     */
    public static void openDownloadedFile() {
        CommonUtils.log(CommonUtils.LogLevel.e, "Current Name of file", filePath);
        String checkUrl = downloadUrl.toLowerCase();
        if (checkUrl.contains(".pdf"))
            CommonUtils.openPdfFile(appContext, filePath);
        else
            openFile(appContext, filePath);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading....");
        progressDialog.show();
    }
}
