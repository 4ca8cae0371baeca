/*
 * Fetches the items of the category whose id arrives in the "shayari_id" extra and lists them in a
 * RecyclerView under the "title" extra, alongside a banner ad and an interstitial ad. onCreate
 * binds the views and starts both ad loads. It then calls hitApiShayariSubCategory only when
 * Utility.isOnline reports a connection. A 200 answer goes to setAdapterShayariCategory, which
 * mixes blank placeholder rows into the list before handing it to ShayariListAdapter. This
 * activity is also the adapter's click listener: onClickCategory opens ShayariDetailActivity for
 * the picked item and then shows the interstitial if one has loaded.
 */
package com.app.downloadedstatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.AppController;
import com.app.downloadedstatus.R;
import com.app.downloadedstatus.adapters.ShayariListAdapter;
import com.app.downloadedstatus.model.CategoryShayariModel;
import com.app.downloadedstatus.network.AppRetrofit;
import com.app.downloadedstatus.utils.Utility;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShayariSubDetailActivity extends AppCompatActivity implements ShayariListAdapter.onShayariGroupClicked {


    private TextView title;
    private RecyclerView mRecyclerViewShayariSubCategory;
    private SpinKitView mMaterialProgressBar;
    private AdRequest adRequest;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts as an empty string and is overwritten in onCreate by the "title" extra; it is shown
     * in the header and passed to ShayariListAdapter.
     */
    private String label = "";
    /**
     * Next list position where setAdapterShayariCategory inserts a placeholder row; it starts at 1
     * and grows by 5 after each insertion.
     */
    private int index = 1;


    /**
     * Loads one interstitial with the application context. The ad stays in mInterstitialAd only
     * until it is shown or fails to load, and both cases null the field. Nothing here starts
     * another load, so at most one interstitial is shown per onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(AppController.getApplicationInstance(), getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Shows the interstitial only if it has loaded and has not been shown yet; otherwise it just
     * logs, so it can be called on every click.
     */
    public void showAdFullScreenHome() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(ShayariSubDetailActivity.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayari_sub_category);
        mRecyclerViewShayariSubCategory = findViewById(R.id.recycler_view_shayari);
        mMaterialProgressBar = findViewById(R.id.circular_progress_bar);
        // The spinner is visible from the start, and one of the paths below hides it: the offline
        // branch, an API failure, a non-200 answer, or the delayed hide after the adapter is set.
        mMaterialProgressBar.setVisibility(View.VISIBLE);
        title = findViewById(R.id.title_tv);
        mAdView = findViewById(R.id.adView);
        requestNewInterstitial();
        loadBannerAd();
        label = getIntent().getStringExtra("title");
        title.setText(label);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(ShayariSubDetailActivity.this);
        mRecyclerViewShayariSubCategory.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewShayariSubCategory.setLayoutManager(layoutManager);
        // When offline, no request is made and the list stays empty; only the toast tells the user
        // why.
        if (Utility.isOnline(ShayariSubDetailActivity.this)) {
            hitApiShayariSubCategory(getIntent().getStringExtra("shayari_id"));
        } else {
            mMaterialProgressBar.setVisibility(View.GONE);
            Toast.makeText(ShayariSubDetailActivity.this, "You are offline, Please Check Your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the banner into mAdView. The listener's only behaviour of its own is a toast when the
     * ad is closed; the other callbacks keep the AdListener defaults.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Parses the raw JSON into CategoryShayariModel. Only a body whose statuscode is 200 fills the
     * list; any other answer, an HTTP error's null body included, hides the spinner.
     */
    private void hitApiShayariSubCategory(String categoryId) {
        Call<JsonElement> getShayariSubCategory = AppRetrofit.getInstance().apiServices.apiSubCategory(categoryId);
        getShayariSubCategory.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                CategoryShayariModel mShayariCategory = new Gson().fromJson(response.body(), CategoryShayariModel.class);
                if (mShayariCategory != null && mShayariCategory.getStatuscode() == 200) {
                    setAdapterShayariCategory(mShayariCategory);
                } else {
                    mMaterialProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                mMaterialProgressBar.setVisibility(View.GONE);
                // Connection and host-lookup failures, matched by substrings of the message, get
                // one slow-network toast. Other errors show their localized message. A null or
                // empty message shows no toast at all, though the spinner is still hidden.
                if (!TextUtils.isEmpty(t.getMessage())) {
                    if (t.getMessage().contains("Failed to connect to")) {
                        Toast.makeText(ShayariSubDetailActivity.this, "Your network connection is too slow, Please check your connection.", Toast.LENGTH_SHORT).show();
                    } else if (t.getMessage().contains("associated with hostname")) {
                        Toast.makeText(ShayariSubDetailActivity.this, "Your network connection is too slow, Please check your connection.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ShayariSubDetailActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Copies the data and inserts an empty Data row at position 1 and then at every fifth
     * position, so each placeholder is followed by up to four real rows. The loop bound uses the
     * growing size, and the test index <= size also allows a placeholder at the very end. Example
     * with 10 items: inserts at 1 (size 11, index 6), at 6 (size 12, index 11) and at 11 (size 13,
     * index 16); then 16 > 13 stops further inserts, leaving real rows at 0, 2-5, 7-10 and 12. An
     * empty list gets no placeholder, and a single item gets one appended after it.
     */
    private void setAdapterShayariCategory(CategoryShayariModel mShayariCategory) {
        ArrayList<CategoryShayariModel.Data> mShayariCategoryList = new ArrayList<>(mShayariCategory.getData());
        for (int i = 0; i < mShayariCategoryList.size(); i++) {
            if (index <= mShayariCategoryList.size()) {
                CategoryShayariModel.Data data = new CategoryShayariModel.Data();
                mShayariCategoryList.add(index, data);
                index = index + 4 + 1;
            }
        }
        ShayariListAdapter mShayariListAdapter = new ShayariListAdapter(this, mShayariCategoryList, label);
        mRecyclerViewShayariSubCategory.setAdapter(mShayariListAdapter);
        // The spinner stays up for 1000 ms after the adapter is set, and only then is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMaterialProgressBar.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onClickCategory(String categoryId, String categoryName) {
        // The detail screen is started first and the interstitial is shown afterwards, so
        // navigation happens whether or not an ad has loaded.
        Intent mIntent = new Intent(ShayariSubDetailActivity.this, ShayariDetailActivity.class);
        mIntent.putExtra("shayari_id", categoryId);
        mIntent.putExtra("title", categoryName);
        startActivity(mIntent);
        showAdFullScreenHome();
    }

    @Override
    public void onClickQuote(String id, String categoryName) {
    }
}
