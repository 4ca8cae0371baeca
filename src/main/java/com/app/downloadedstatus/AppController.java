/*
 * Keeps a static handle to the running application object and starts analytics, Firebase and the
 * Mobile Ads SDK once, when the process starts.
 */
package com.app.downloadedstatus;

import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AppController extends MultiDexApplication {

    private static AppController mApplicationInstance;

    public static AppController getApplicationInstance() {
        if (mApplicationInstance == null) {
            mApplicationInstance = new AppController();
        }
        return mApplicationInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK setup so that getApplicationInstance returns this live object from
        // here on, which the interstitial loader in HomeActivity passes as its context.
        mApplicationInstance = this;
        MultiDex.install(this);
        FirebaseAnalytics.getInstance(AppController.this);
        // initialise Firebase
        FirebaseApp.initializeApp(this);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus ->
                Log.e("appdev", initializationStatus.toString()));
    }
}
