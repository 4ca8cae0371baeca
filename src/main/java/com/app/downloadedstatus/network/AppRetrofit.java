/*
 * Builds one shared Retrofit client on first use and exposes its ApiServices for every endpoint
 * call. The private constructor sets up OkHttp with three interceptors, two-minute timeouts and a
 * Gson converter. getInstance creates that client once under the class lock and returns it
 * afterwards. cancelAllRequest acts on this single client, so it stops queued and running calls
 * from every caller.
 */
package com.app.downloadedstatus.network;

import com.app.downloadedstatus.AppController;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppRetrofit {
    public static final String SUCCESS = "Success";
    public static final String ERROR = "Error";

    /**
     * Set only by getInstance, and only while it is still null.
     */
    private static AppRetrofit mInstance;

    private final OkHttpClient client;

    public ApiServices apiServices;

    private AppRetrofit() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of each request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added, so logging sees the request first and the
        // response last.
        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new ConnectivityAwareUrlClient(AppController.getApplicationInstance()))
                .addInterceptor(new ForbiddenInterceptor())
                .connectTimeout(120000, TimeUnit.MILLISECONDS)
                .readTimeout(120000, TimeUnit.MILLISECONDS)
                .writeTimeout(120000, TimeUnit.MILLISECONDS)
                .build();


        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL that does not end in a slash, so any value Urls supplies
        // must keep its trailing slash.
        retrofitBuilder.baseUrl(Urls.BASE_URL_Release);
        retrofitBuilder.client(client);
        Retrofit retrofit = retrofitBuilder.addConverterFactory(GsonConverterFactory.create()).build();

        apiServices = retrofit.create(ApiServices.class);

    }

    public static AppRetrofit getInstance() {
        synchronized (AppRetrofit.class) {
            if (mInstance == null) {
                synchronized (AppRetrofit.class) {
                    if (mInstance == null) {
                        mInstance = new AppRetrofit();
                    }
                }
            }
        }
        return mInstance;
    }


    public void cancelAllRequest() {
        Dispatcher dispatcher = client.dispatcher();
        dispatcher.cancelAll();
    }


    private class ForbiddenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    }
}
