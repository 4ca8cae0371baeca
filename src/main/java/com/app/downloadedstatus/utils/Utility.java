/*
 * Stateless static helpers used by the screens. They request storage permission, read asset text,
 * make video thumbnails and check connectivity. They also provide typed reads and writes on one
 * private preferences file. Reads return a default when the key is missing. Writes use apply, so
 * they are saved in the background but visible to later reads at once.
 */
package com.app.downloadedstatus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers shared by the screens: storage permission, assets, thumbnails, connectivity and the
 * app's shared preferences.
 */
public class Utility {

    /**
     * Every getter and setter goes through this one file, so keys such as those in AppConstants
     * are stored together.
     */
    private static final String PREFERENCES = "downloadedstatus_preferences";

    /**
     * Asks for the storage permissions when either of them is not granted yet.
     */
    public static void checkPermission(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // As soon as one permission is found missing, both are requested together and the loop
            // stops. A partly granted state therefore asks for both again. The activity's result
            // callback receives request code 1.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
    }

    /**
     * Returns the whole text of an asset file, or null when it can't be read.
     */
    public static String jsonToStringFromAssetFolder(String fileName, Context context) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            // The buffer is sized from available() and then filled in a loop, because a single
            // read may return fewer bytes than asked for.
            byte[] buffer = new byte[inputStream.available()];
            int read = 0;
            while (read < buffer.length) {
                read += inputStream.read(buffer, read, buffer.length - read);
            }
            // The bytes are decoded as UTF-8.
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A frame of the video at the path, or null when none can be read.
     */
    public static Bitmap createThumbnailFromPath(String filePath) {
        // MINI_KIND asks for the smaller of the platform's thumbnail sizes.
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is false, and an active network that is not yet
        // connected also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getStringSharedPreference(Context context, String key) {
        // A missing key reads as an empty string.
        return preferences(context).getString(key, "");
    }

    public static long getLongSharedPreference(Context context, String key) {
        // A missing key reads as 0, the smallest possible timestamp.
        return preferences(context).getLong(key, 0);
    }

    public static void putStringValueInSharedPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putLongValueInSharedPreference(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
