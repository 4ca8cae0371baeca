/*
 * Shows a short toast for a failed call: "Network unavailable" for an UnknownHostException, and a
 * generic message for any other error.
 */
package com.app.downloadedstatus.network;

import android.app.Activity;
import android.widget.Toast;

import java.net.UnknownHostException;

public class NetworkHelper {

    public static void onFailure(Throwable t, Activity activity) {
        if (t instanceof UnknownHostException) {
            Toast.makeText(activity, "Network unavailable", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
