/*
 * Hosts the bottom bar and swaps the fragment in fragment_container between the home, quotes,
 * downloads and more screens. onCreate fills the shared static arrCountry from a bundled JSON
 * asset, then asks the network service for a newer list. Every bar tap goes through onClick; the
 * downloads and quotes taps first try to show a preloaded interstitial, then post a runnable that
 * replaces the fragment, waiting longer when an ad did show. setSelectedViews keeps the title,
 * icon animation and indicator views in step with the chosen screen. The interstitial loads
 * lazily: a show attempt with none ready starts a load for a later attempt.
 */
package com.app.downloadedstatus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.downloadedstatus.AppController;
import com.app.downloadedstatus.R;
import com.app.downloadedstatus.fragments.HomeFragment;
import com.app.downloadedstatus.fragments.MainDownloadFragment;
import com.app.downloadedstatus.fragments.MoreFragment;
import com.app.downloadedstatus.fragments.ShayariFragment;
import com.app.downloadedstatus.model.CountryModel;
import com.app.downloadedstatus.model.NationModel;
import com.app.downloadedstatus.network.AppRetrofit;
import com.app.downloadedstatus.utils.FragmentTransactions;
import com.app.downloadedstatus.utils.Utility;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so other screens read it directly; onCreate refills this list in place from the
     * asset, and a later successful network reply in loadCountry swaps the reference for a new
     * list, so readers may see either one.
     */
    public static List<CountryModel> arrCountry = new ArrayList<>();

    private LinearLayout llShayari, llDownload, llMore, llHome,description;
    private ImageView headerActionsMenu, headerActionsShare;
    private TextView titleTv;

    private ImageView ivShayari;
    private ImageView ivMore;
    private ImageView ivDownloads, ivHome;

    private MainDownloadFragment mDownloadFragment;
    private ShayariFragment mShayariFragment;
    private HomeFragment mHomeFragment;

    /**
     * Raw text of the asset country list, read once in onCreate and used only to feed Gson there.
     */
    private String mStringcountryJSON = "";
    private AdRequest adRequest;
    /**
     * Holds at most one loaded interstitial; null means none is ready, because none has loaded
     * yet, the last load failed, or the last one was already shown.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Built during activity construction on the main thread, so the runnables posted to it run
     * there and may touch views and fragments.
     */
    private Handler handler = new Handler();
    /**
     * Posted by the quotes tap; it checks the current fragment again at run time, so a repeated
     * tap does not rebuild a ShayariFragment already on screen.
     */
    private Runnable quotesRunnable = new Runnable() {
        @Override
        public void run() {
            // launch quotes fragment
            Fragment fragment = FragmentTransactions.currentFragment(getSupportFragmentManager(), R.id.fragment_container);
            if (!(fragment instanceof ShayariFragment)) {
                FragmentTransactions.removeAllFragments(getSupportFragmentManager());
                ShayariFragment mQuotesFragment = new ShayariFragment();
                FragmentTransactions.replaceFragment(HomeActivity.this, mQuotesFragment, "Quotes", R.id.fragment_container, false);
            }
        }
    };
    /**
     * Posted by the downloads tap; unlike the quotes runnable it always shows the description
     * panel again, which the quotes tap hides.
     */
    private Runnable downloadsRunnable = new Runnable() {
        @Override
        public void run() {
            // launch downloads fragment
            Fragment fragment = FragmentTransactions.currentFragment(getSupportFragmentManager(), R.id.fragment_container);
            if (!(fragment instanceof MainDownloadFragment)) {
                FragmentTransactions.removeAllFragments(getSupportFragmentManager());
                MainDownloadFragment mDownloadFragment = new MainDownloadFragment();
                FragmentTransactions.replaceFragment(HomeActivity.this, mDownloadFragment, "downloads", R.id.fragment_container, false);
            }
            description.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The load is asynchronous and uses the application context; its result arrives later in the
     * callback, so the ad serves a later call to showAdFullScreenHome, not the one that started
     * the load.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(AppController.getApplicationInstance(),getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            // Clearing the reference here means the next show attempt finds null and starts a
            // fresh load.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

    }
    /**
     * Returns true once an ad has been handed to show, false when none was ready and a load has
     * begun. Example: the first tap finds null, starts a load and returns false; a tap after the
     * load finishes shows that ad and returns true, and the shown callback then clears it.
     */
    public boolean showAdFullScreenHome() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(HomeActivity.this);
            return true;
        } else {
            requestNewInterstitial();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // setClickListeners and homeFragmentLaunch, which use the views it finds.
        setContentView(R.layout.activity_home);
        Utility.checkPermission(HomeActivity.this);

        mStringcountryJSON = Utility.jsonToStringFromAssetFolder("CountryCodes.json", getApplicationContext());
        initView();
        Type type = new TypeToken<ArrayList<CountryModel>>() {
        }.getType();
        // The asset list is copied into arrCountry in place, so the existing list object stays the
        // one referenced until loadCountry swaps in the network list.
        ArrayList<CountryModel> countryModels = new Gson().fromJson(mStringcountryJSON, type);
        arrCountry.clear();
        arrCountry.addAll(countryModels);
        // Called after the asset copy, so a successful reply, which arrives after onCreate
        // returns, replaces the asset list and is not overwritten by it.
        loadCountry();
        setClickListeners();
        // Shows the home screen first; this also calls showAdFullScreenHome, so the first
        // interstitial load starts here.
        homeFragmentLaunch();
        AdRequest adRequest = new AdRequest.Builder().build();
        // Only the banner is requested here; the interstitial is loaded through
        // showAdFullScreenHome.
        mAdView.loadAd(adRequest);
    }

    /**
     * Replaces the arrCountry reference only when statuscode is 200. A failure, or an HTTP error
     * with no body, leaves the asset-based list in place.
     */
    private void loadCountry() {
        AppRetrofit.getInstance().apiServices.getCountry().enqueue(new Callback<NationModel>() {
            @Override
            public void onResponse(Call<NationModel> call, Response<NationModel> response) {
                NationModel mNationModel = response.body();
                if (mNationModel != null && mNationModel.statuscode == 200) {
                    arrCountry = mNationModel.data;
                }
            }

            @Override
            public void onFailure(Call<NationModel> call, Throwable t) {

            }
        });
    }

    private void initView() {
        description = findViewById(R.id.ll_description);
        titleTv = findViewById(R.id.title_tv);
        // The back arrow is hidden on this screen; MainActivity shows it on its own header.
        ImageView header_back = findViewById(R.id.header_back);
        header_back.setVisibility(View.GONE);
        headerActionsMenu = findViewById(R.id.header_actions_menu);
        headerActionsShare = findViewById(R.id.header_actions_share);

        mAdView = findViewById(R.id.adView);
        //shayari
        llShayari = findViewById(R.id.llShayari);
        ivShayari = findViewById(R.id.iv_shayari);
        //download
        llDownload = findViewById(R.id.llDownload);
        ivDownloads = findViewById(R.id.ivDownloads);
        //more and home
        ivMore = findViewById(R.id.iv_more);
        llMore = findViewById(R.id.llMore);
        llHome = findViewById(R.id.llHome);
        ivHome = findViewById(R.id.ivHome);
        //  more
        llMore.setVisibility(View.VISIBLE);

    }

    /**
     * All six views share the single onClick below, which picks the action by view id.
     */
    private void setClickListeners() {
        llHome.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        llShayari.setOnClickListener(this);
        headerActionsMenu.setOnClickListener(this);
        headerActionsShare.setOnClickListener(this);
        llMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Opens the recent status screen and then tries an interstitial, which is independent
            // of that navigation.
            case R.id.header_actions_menu:
                startActivity(new Intent(HomeActivity.this, MainActivity.class));
                showAdFullScreenHome();
                break;

            case R.id.header_actions_share:

                openSharingTool();
                showAdFullScreenHome();
                break;

            case R.id.llHome:
                homeFragmentLaunch();
                break;
            case R.id.llDownload:
                // The ad result picks the delay before the swap: 1 ms when nothing showed, 800 ms
                // when an ad was shown. The bar is updated at once either way.
                boolean adShown = showAdFullScreenHome();

                if (!adShown){

                    // Removing any pending copy first means rapid taps leave only one queued swap.
                    if (downloadsRunnable != null) {
                        handler.removeCallbacks(downloadsRunnable);
                    }
                    handler.postDelayed(downloadsRunnable, 1);

                }else {
                    if (downloadsRunnable != null) {
                        handler.removeCallbacks(downloadsRunnable);
                    }
                    handler.postDelayed(downloadsRunnable, 800);
                }
                setSelectedViews("downloads");
                break;
            case R.id.llShayari:
                // Hidden at once, before the delayed swap; the downloads runnable and
                // homeFragmentLaunch make it visible again.
                description.setVisibility(View.GONE);
                 if(!showAdFullScreenHome()){

                    if (quotesRunnable != null) {
                        handler.removeCallbacks(quotesRunnable);
                    }
                    handler.postDelayed(quotesRunnable, 1);
                }else {
                     if (quotesRunnable != null) {
                         handler.removeCallbacks(quotesRunnable);
                     }
                     handler.postDelayed(quotesRunnable, 800);
                 }
                setSelectedViews("Quotes");
                break;

            case R.id.llMore:
                // The more screen is swapped in directly, with no ad, no delay and no removal of
                // other fragments, and the bar updates only when the fragment actually changes.
                Fragment fragments = FragmentTransactions.currentFragment(getSupportFragmentManager(), R.id.fragment_container);
                if (!(fragments instanceof MoreFragment)) {
                    MoreFragment mMoreFragment = new MoreFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, mMoreFragment);
                    fragmentTransaction.commit();
                    setSelectedViews("MORE");
                }
                break;

        }
    }


    /**
     * Builds a plain-text message of a greeting, share_text and the store base URL with this
     * package name appended, then opens a system chooser for it.
     */
    private void openSharingTool() {
        String packageName = getApplicationContext().getPackageName();

        String shareBody;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String appDetailsString;

        try {
            Uri appDetailsUri = Uri.parse(getString(R.string.play_store_base_url) + packageName);
            appDetailsString = "Android app- " + appDetailsUri.toString();
            shareBody = "Hi," + '\n'
                    + getString(R.string.share_text) + "\n\n" + appDetailsString;
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share using"));

        } catch (Exception e) {
            // The catch repeats the same steps once; a second failure is only printed, so no
            // chooser appears.
            e.printStackTrace();
            try {
                Uri appDetailsUri = Uri.parse(getString(R.string.play_store_base_url) + packageName);
                appDetailsString = "Android app- " + appDetailsUri.toString();
                shareBody = "Hi," + '\n'
                        + getString(R.string.share_text) + "\n\n" + appDetailsString;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clears every icon animation, then animates the chosen icon, sets the title and leaves
     * exactly one of the four indicator views visible. A name that matches no case leaves every
     * icon still and the indicators as they were.
     */
    public void setSelectedViews(String currentFragment) {
        resetBottomAppBarViews();
        switch (currentFragment) {

            case "home":
                ivHome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
                titleTv.setText(getString(R.string.tv_app_bar_title));
                findViewById(R.id.viewMore).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewPolls).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewHome).setVisibility(View.VISIBLE);
                findViewById(R.id.viewMore1).setVisibility(View.INVISIBLE);
                break;

            case "Quotes":
                ivShayari.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
                titleTv.setText(getString(R.string.tv_app_bar_shayari));
                // Quotes uses the viewMore indicator, downloads uses viewPolls and the more screen
                // uses viewMore1.
                findViewById(R.id.viewMore).setVisibility(View.VISIBLE);
                findViewById(R.id.viewPolls).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewHome).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewMore1).setVisibility(View.INVISIBLE);
                break;

            case "downloads":
                ivDownloads.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
                titleTv.setText(getString(R.string.tv_app_bar_downloads));
                findViewById(R.id.viewMore).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewHome).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewPolls).setVisibility(View.VISIBLE);
                findViewById(R.id.viewMore1).setVisibility(View.INVISIBLE);
                break;

            case "MORE":
                ivMore.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
                titleTv.setText(getString(R.string.tv_app_bar_more));
                findViewById(R.id.viewMore).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewHome).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewPolls).setVisibility(View.INVISIBLE);
                findViewById(R.id.viewMore1).setVisibility(View.VISIBLE);
                break;
        }
    }

    public void resetBottomAppBarViews() {
        ivHome.clearAnimation();
        ivDownloads.clearAnimation();
        ivShayari.clearAnimation();
        ivMore.clearAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // With two or more back stack entries the normal back pops one; otherwise back returns to
        // home from any other screen and closes the activity from home. Example: on downloads with
        // an empty stack, back shows home; a second back finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 2) {
            super.onBackPressed();
        } else {
            Fragment fragment = FragmentTransactions.currentFragment(getSupportFragmentManager(), R.id.fragment_container);
            if (!(fragment instanceof HomeFragment)) {
                homeFragmentLaunch();
            } else {
                finish();
            }
        }
    }

    /**
     * Tries an interstitial on every call, including the one from onCreate and each home tap, but
     * unlike the downloads and quotes taps it does not delay the fragment swap.
     */
    private void homeFragmentLaunch() {
        description.setVisibility(View.VISIBLE);
        showAdFullScreenHome();
        Fragment fragment = FragmentTransactions.currentFragment(getSupportFragmentManager(), R.id.fragment_container);
        // Skips rebuilding when home is already on screen, but still refreshes the bar below.
        if (!(fragment instanceof HomeFragment)) {
            FragmentTransactions.removeAllFragments(getSupportFragmentManager());
            HomeFragment mHomeFragment = new HomeFragment();
            FragmentTransactions.replaceFragment(this, mHomeFragment, "home", R.id.fragment_container, false);
        }
        setSelectedViews("home");
    }
}
