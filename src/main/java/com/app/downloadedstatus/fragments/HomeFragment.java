/*
 * Builds the Home grid by listing every entry of the status folder on external storage as a full
 * path and giving that list to HomeAdapter in three columns. The scan runs on the main thread each
 * time the view is created, so files added later appear only after the view is rebuilt.
 */
package com.app.downloadedstatus.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.adapters.HomeAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * The Home tab: the files in WhatsApp/Media/.Statuses as round thumbnails.
 */
public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        ArrayList<String> list = new ArrayList<>();
        // File.list returns null when the folder is missing or can't be read. The check then
        // leaves the grid empty instead of throwing.
        String[] names = statuses.list();
        if (names != null) {
            for (String name : names) {
                // No filter is applied, so every entry in the folder becomes an item, whatever its
                // type.
                list.add(new File(statuses, name).getPath());
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new HomeAdapter(list, getActivity()));
    }
}
