/*
 * Holds a two-page ViewPager whose adapter builds DownloadFragment for position 0 and
 * DownloadFragmentVideos for position 1. The pages are managed by this fragment's child fragment
 * manager, so they are tied to this fragment's lifetime rather than the activity's.
 */
package com.app.downloadedstatus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.downloadedstatus.R;

/**
 * The Downloads tab: saved pictures on the Images page, every other saved file on Videos.
 */
public class MainDownloadFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_download_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The pager asks for a page only when it has no fragment stored for that position,
                // so returning a fresh instance here does not replace a live page.
                return position == 0 ? new DownloadFragment() : new DownloadFragmentVideos();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same order as getItem. Any position other than 0 is treated as
                // Videos, so both methods must change together with getCount.
                return position == 0 ? "Images" : "Videos";
            }
        });
    }
}
