/*
 * Downloads one image in the background to Name.jpg in the external storage download folder, then
 * opens a share chooser with that image and a message. onPreExecute shows a horizontal 0–100
 * progress dialog. doInBackground streams the bytes and publishes percentages. When progress
 * reaches the dialog's maximum, onProgressUpdate dismisses the dialog and fires the share intent,
 * using the uri set in the background; onPostExecute only reports failure. Every run overwrites
 * the same file.
 */
package com.app.downloadedstatus.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.app.downloadedstatus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile extends AsyncTask<String, Integer, Long> {
    ProgressDialog mProgressDialog;
    String strFolderName;
    Context context;
    Uri uri = null;
    String text = "";

    /**
     * The context must be an Activity, because it backs the dialog and starts the chooser without
     * a new-task flag.
     */
    public DownloadFile(Context context, String text) {
        mProgressDialog = new ProgressDialog(context);
        this.context = context;
        this.text = text;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog.setMessage("Downloading");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }


    protected Long doInBackground(String... aurl) {
        try {
            // Only the first argument passed to execute is used as the URL.
            URL url = new URL(aurl[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // used to show a 0-100% progress bar
            int lengthOfFile = connection.getContentLength();

            // mkdir creates only the last folder, directly under the external storage root.
            String dirpath = Environment.getExternalStorageDirectory() + "/download/";
            File f = new File(dirpath);
            if (!f.exists()) {
                f.mkdir();
            }
            // Set before any bytes arrive and read later on the UI thread by onProgressUpdate; it
            // points at the same file the stream writes.
            uri = Uri.fromFile(new File(dirpath + "Name.jpg"));

            // download the file
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(dirpath + "Name.jpg")) {

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Written before the progress, so at 100 the whole file is there to share.
                    output.write(data, 0, count);
                    // publishing the progress.... The length is -1 when the server sends none.
                    if (lengthOfFile > 0) {
                        // For a 3000-byte file, the first 1024-byte read gives 1024*100/3000 = 34.
                        // Because total is a long, the multiplication stays in long arithmetic on
                        // large files.
                        publishProgress((int) (total * 100 / lengthOfFile));
                    }
                }

                output.flush();
            }
            // With no length, the end of the body is 100.
            if (lengthOfFile < 0) {
                publishProgress(100);
            }
        } catch (Exception e) {
        }
        // A failed download never reaches 100, so the chooser never opens; onPostExecute tells
        // the user.
        return null;

    }

    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);
        int maxValue = mProgressDialog.getMax();
        int currentValue = mProgressDialog.getProgress();
        // The share runs only on an update that reaches the dialog maximum of 100.
        if (currentValue == maxValue) {
            mProgressDialog.dismiss();
            Intent share = new Intent(Intent.ACTION_SEND);
            String packageName = context.getPackageName();
            // The shared message is the given text, a blank line, then "Android app- " followed by
            // the store base URL with this app's package name appended.
            String appUrl = "Android app- " + Uri.parse(context.getString(R.string.play_store_base_url) + packageName).toString();
            String shareTxt = text + "\n\n" + appUrl;
            share.putExtra(Intent.EXTRA_TEXT, shareTxt);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/jpeg");
            context.startActivity(Intent.createChooser(share, "Share via..."));
        }
    }


    protected void onPostExecute(Long result) {
        // The dialog is still up only when the download failed before reaching 100.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }


}
