/*
 * Lists the files in the hidden statuses folder under the media directory on external storage and
 * shows their paths in a two-column staggered grid through ViewAdapter. onCreate checks
 * permission, loads a banner ad, hides the header actions and shows a back arrow whose tap
 * finishes the activity. The paths are gathered once in onCreate; nothing scans the folder again
 * while the screen is open.
 */
package com.app.downloadedstatus.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.adapters.ViewAdapter;
import com.app.downloadedstatus.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView.LayoutManager manager;
    List<String> list = new ArrayList<>();
    RecyclerView recycler_view;
    ViewAdapter adapter;
    AdView mAdView;
    private ImageView headerActionsMenu, headerActionsShare;
    private ImageView headerBack;

    /**
     * True only for the mounted read-only state; any other state, unmounted included, gives false.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the fully mounted, writable state; a read-only mount gives false.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utility.checkPermission(this);
        mAdView =  findViewById(R.id.adView);
        loadAd();
        headerActionsMenu = findViewById(R.id.header_actions_menu);
        headerActionsShare = findViewById(R.id.header_actions_share);
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("Recent Status");
        headerActionsMenu.setVisibility(View.GONE);
        headerActionsShare.setVisibility(View.GONE);
        recycler_view = findViewById(R.id.recycler_view);
        headerBack = findViewById(R.id.header_back);
        headerBack.setVisibility(View.VISIBLE);
        recycler_view.setHasFixedSize(true);
        // Keeps up to 1000 off-screen item views bound so that scrolling back does not rebind
        // them.
        recycler_view.setItemViewCacheSize(1000);
        // Two columns that scroll vertically; items of different heights pack into whichever
        // column is shorter.
        manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        headerBack.setOnClickListener(this);
        // Both branches scan the same folder in the same way, so the storage state does not change
        // which paths are listed.
        if (MainActivity.isExternalStorageAvailable() && !MainActivity.isExternalStorageReadOnly()) {
            String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            File file = new File(rootpath + "WhatsApp/Media" + File.separator);
            // The folder name starts with a dot, so it is a hidden folder, built here as a child
            // of the media directory.
            File file1 = new File(file, ".Statuses");
            if (file1.exists() && file1.isDirectory()) {
                list.clear();
                // File.list returns null when the folder cannot be read; then no adapter is set
                // and the grid stays empty.
                if (file1.list() != null) {
                    String[] names = file1.list();
                    // Walks down from the last index to index 0. With 3 names, the list gets
                    // names[2], names[1] and then names[0]. File.list gives no guaranteed order.
                    for (int k = names.length - 1; k >= 0; k--) {
                        String path = new File(file1, names[k]).getPath();
                        list.add(path);
                    }
                    // The adapter gets the same list object that was just filled, with the paths
                    // in reverse order of the names array.
                    adapter = new ViewAdapter(list, this);
                    recycler_view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            File file = new File(rootpath + "WhatsApp/Media" + File.separator);
            File file1 = new File(file, ".Statuses");
            if (file1.exists() && file1.isDirectory()) {
                list.clear();
                if (file1.list() != null) {
                    String[] names = file1.list();
                    // Same walk as the branch above.
                    for (int k = names.length - 1; k >= 0; k--) {
                        String path = new File(file1, names[k]).getPath();
                        list.add(path);
                    }
                    adapter = new ViewAdapter(list, this);
                    recycler_view.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Only onAdClosed acts, showing a short toast when the user comes back from an opened
        // banner ad.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }
}
