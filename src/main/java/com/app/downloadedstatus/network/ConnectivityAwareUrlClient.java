/*
 * An OkHttp interceptor that checks connectivity before each request. When the device is offline,
 * it throws before the request is sent, so the call fails at once through the caller's normal
 * IOException path.
 */
package com.app.downloadedstatus.network;

import android.content.Context;

import com.app.downloadedstatus.utils.Utility;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails every call with an IOException while the device is offline.
 */
public class ConnectivityAwareUrlClient implements Interceptor {
    private final Context context;

    public ConnectivityAwareUrlClient(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!Utility.isOnline(context)) {
            throw new IOException("No internet connection");
        }
        // When online, the request passes on unchanged.
        return chain.proceed(chain.request());
    }
}
