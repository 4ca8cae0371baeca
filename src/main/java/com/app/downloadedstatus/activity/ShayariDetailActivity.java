/*
 * Shows the items of one shayari category in a pager and lets the user move between them, copy an
 * item's text or share it. onCreate reads the title and shayari_id extras, starts a banner ad and,
 * when online, requests the list through Retrofit. The parsed list goes both to the pager adapter
 * and to dataList, which the click handlers index by the pager's current item. Sharing an item
 * that has an image runs DownloadImage, which fetches the bitmap off the main thread; copy then
 * saves it as a PNG, and share sends it with the item's text and a store link.
 */
package com.app.downloadedstatus.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.adapters.CustomPagerAdapter;
import com.app.downloadedstatus.customUi.CirclePageIndicator;
import com.app.downloadedstatus.model.ShayariDetailModel;
import com.app.downloadedstatus.network.AppRetrofit;
import com.app.downloadedstatus.network.Urls;
import com.app.downloadedstatus.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShayariDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title;
    private ImageView iv_share, iv_backward, iv_forward;
    private ViewPager mViewPager;
    private CirclePageIndicator indicator;
    private String titleLabel = "";
    private RelativeLayout mRelativeLayoutCopy;
    /**
     * Created in DownloadImage.onPreExecute and dismissed in onPostExecute; a second download
     * started meanwhile replaces this reference.
     */
    ProgressDialog mProgressDialog;
    private AdView mAdView;
    /**
     * Holds the same items the adapter shows so the buttons can read the current page's text and
     * image. It stays empty until the API responds, so each handler checks its size first.
     */
    private ArrayList<ShayariDetailModel.Data> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayari_detail);
        title = findViewById(R.id.title_tv);
        mAdView = findViewById(R.id.adView);
        loadBannerAd();
        iv_share = findViewById(R.id.header_actions_share);
        iv_share.setVisibility(View.VISIBLE);
        iv_backward = findViewById(R.id.iv_backward);
        iv_forward = findViewById(R.id.iv_forward);
        mRelativeLayoutCopy = findViewById(R.id.rel_top);
        mViewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.pager_indicator);

        iv_share.setOnClickListener(this);
        iv_forward.setOnClickListener(this);
        iv_backward.setOnClickListener(this);
        mRelativeLayoutCopy.setOnClickListener(this);

        titleLabel = getIntent().getStringExtra("title");
        // String concatenation prints a missing title extra as "null".
        title.setText(titleLabel + " Detail");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // When offline no request is made, so the pager and dataList both stay empty.
        if (Utility.isOnline(ShayariDetailActivity.this)) {
            hitApiShayariDetail(getIntent().getStringExtra("shayari_id"));
        } else
            Toast.makeText(ShayariDetailActivity.this, "You are offline, Please Check Your internet connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the listener before loading so it covers this request. Only an ad closing shows a
     * toast; the other callbacks fall through to the defaults.
     */
    private void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        mAdView.loadAd(adRequest);
    }


    private void copyToClipBoard(String msg) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // The "label" string is only the clip's description; the pasted text is msg.
        ClipData clip = ClipData.newPlainText("label", msg);
        clipboard.setPrimaryClip(clip);
    }

    private void hitApiShayariDetail(String shayari_id) {
        Call<JsonElement> call = AppRetrofit.getInstance().apiServices.apiShayariDetail(shayari_id);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Gson gives null for a null body, which Retrofit returns on an unsuccessful HTTP
                // status. That case, or a statuscode other than 200, leaves the screen unchanged.
                ShayariDetailModel model = new Gson().fromJson(response.body(), ShayariDetailModel.class);
                if (model != null && model.getStatuscode() == 200) {
                    setAdapterShayariCategory(model);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failure with no message shows nothing. Connection and hostname-resolution
                // messages share one slow-network toast, and all others show their own text.
                if (!TextUtils.isEmpty(t.getMessage())) {
                    if (t.getMessage().contains("Failed to connect to")) {
                        Toast.makeText(ShayariDetailActivity.this, "Your network connection is too slow, Please check your connection.", Toast.LENGTH_SHORT).show();
                    } else if (t.getMessage().contains("associated with hostname")) {
                        Toast.makeText(ShayariDetailActivity.this, "Your network connection is too slow, Please check your connection.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ShayariDetailActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Refills dataList from the same list the adapter receives so their indexes match. The
     * offscreen limit equals the item count, keeping every page alive; ViewPager treats a value
     * below 1 as 1.
     */
    private void setAdapterShayariCategory(ShayariDetailModel model) {
        dataList.clear();
        dataList.addAll(model.getData());
        mViewPager.setAdapter(new CustomPagerAdapter(ShayariDetailActivity.this, model.getData()));
        mViewPager.setOffscreenPageLimit(model.getData().size());
        indicator.setViewPager(mViewPager);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_actions_share:
                // Both checks keep get() inside the list; before the response the size is 0 and
                // nothing happens.
                if (dataList.size() > 0 && dataList.size() > mViewPager.getCurrentItem()) {
                    // A non-empty image name means the picture is shared: the name is appended to
                    // Urls.BASE_URL_Image and downloaded. Otherwise only the text and the store
                    // link are sent.
                    if (dataList.get(mViewPager.getCurrentItem()).getImage() != null && !dataList.get(mViewPager.getCurrentItem()).getImage().equalsIgnoreCase("")) {
                        new DownloadImage().execute(Urls.BASE_URL_Image + dataList.get(mViewPager.getCurrentItem()).getImage());
                    } else {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        String app_url = getApplicationContext().getPackageName();
                        // The link is the store base URL from resources followed by this package
                        // name.
                        String shareMsg = "Android app- " + Uri.parse(getString(R.string.play_store_base_url)+app_url).toString();
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, dataList.get(mViewPager.getCurrentItem()).getShayariName() + "\n\n" + shareMsg);
                        sharingIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sharingIntent, "Share via..."));
                    }
                }

                break;
            case R.id.iv_backward:
                if (mViewPager.getCurrentItem() > 0)
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.iv_forward:
                // Stops at the last page, just as backward stops at the first.
                if (mViewPager.getCurrentItem() != dataList.size() - 1)
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

                break;
            case R.id.rel_top:
                if (dataList.size() > 0) {
                    // The copied text joins the item and the store link with one newline, while
                    // sharing uses a blank line between them.
                    String app_url = getApplicationContext().getPackageName();
                    String shareMsg = "Android app- " + Uri.parse(getString(R.string.play_store_base_url)+app_url).toString();
                    if (dataList.size() > mViewPager.getCurrentItem()) {
                        copyToClipBoard(dataList.get(mViewPager.getCurrentItem()).getShayariName() + "\n" + shareMsg);
                        Toast.makeText(this, "Copied!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Fetches and decodes the image in the background, then hands the bitmap to copy on the main
     * thread; a progress dialog stays up from start to finish.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(ShayariDetailActivity.this);
            // Set progressdialog title
            mProgressDialog.setTitle("Download Image Tutorial");
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            // Only the first URL is used; every execute call in this file passes exactly one.
            String imageURL = urls[0];

            Bitmap bitmap = null;
            // Try-with-resources closes the stream. Any network or decode error is printed and
            // leaves the result null, and decodeStream itself returns null for data it can't
            // decode.
            try {
                // Download Image from URL
                try (InputStream input = new URL(imageURL).openStream()) {
                    // Decode Bitmap
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap ends inside copy's catch, so nothing is saved or shared and the user is
            // told.
            copy(result);
            // Close progressdialog
            mProgressDialog.dismiss();
        }
    }

    /**
     * Writes the bitmap as a PNG into the PicturesStatus directory, then shares it. The name is
     * the current Date string with spaces turned into hyphens, plus ".png". If a file of that name
     * already exists, nothing is written or shared. The quality value 100 has no effect for PNG,
     * which is lossless.
     */
    public void copy(Bitmap bitmap) {
        try {
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "Status");
            if (!directory.exists()) {
                directory.mkdir();
            }
            File f_copied = new File(directory, Calendar.getInstance().getTime().toString().replace(" ", "-") + ".png");
            if (!f_copied.exists()) {
                try (FileOutputStream fos = new FileOutputStream(f_copied)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } catch (Exception e) {
                    // No empty or part file is left behind.
                    f_copied.delete();
                    throw e;
                }
                // Runs only after the try block has closed the stream; a failed write rethrows and
                // skips the share.
                share(f_copied);
            }
        } catch (Exception e) {
            System.out.println("Error :" + e.getMessage());
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the saved file through the app's FileProvider with a read grant and adds the current
     * page's text plus the store link as EXTRA_TEXT. It reads dataList at the pager's current
     * item, so it depends on that list being filled, which holds when called from a download that
     * only starts on a non-empty list.
     */
    public void share(File f_exist) {
        Uri photoURI = FileProvider.getUriForFile(ShayariDetailActivity.this,
                "com.app.downloadedstatus.provider",
                f_exist);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setType("*/*");

        String app_url = getApplicationContext().getPackageName();
        String shareMsg = "Android app- " + Uri.parse(getString(R.string.play_store_base_url)+app_url).toString();

        shareIntent.putExtra(Intent.EXTRA_TEXT, dataList.get(mViewPager.getCurrentItem()).getShayariName() + "\n\n" + shareMsg);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }




}
