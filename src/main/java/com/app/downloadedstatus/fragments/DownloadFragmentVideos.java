/*
 * Lists every file in the PicturesStatus folder at the external storage root that is not a JPG,
 * JPEG or PNG, showing them as a two-column staggered grid in which the user can delete a
 * selection. onViewCreated calls initView to find the views, hide the grid and the delete button
 * and wire the button, and then calls businessLogic. businessLogic scans the folder on a
 * background HandlerThread and installs a DownloadAdapter on the UI thread. The adapter reports
 * back through imageSelection, which turns on selection mode for all items, and onImageSelected,
 * which toggles one item. Both share list and removeList with the delete button's handler.
 */
package com.app.downloadedstatus.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.adapters.DownloadAdapter;
import com.app.downloadedstatus.model.DownloadImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragmentVideos extends Fragment implements DownloadAdapter.onLongClick {
    RecyclerView.LayoutManager manager;
    RecyclerView recycler_view;
    View rootView;
    DownloadAdapter adapter;
    /**
     * Holds models for every non-image file shown. The adapter is built directly on this list, so
     * changes appear after notifyDataSetChanged.
     */
    List<DownloadImageModel> list = new ArrayList<>();
    private RelativeLayout fab;
    /**
     * Holds the models chosen for deletion. They are the same objects held in list.
     */
    private ArrayList<DownloadImageModel> removeList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because initView searches it for the grid and the
        // button.
        rootView = inflater.inflate(R.layout.download_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: recycler_view must be assigned before the scan's UI step uses it.
        initView();
        businessLogic();
    }

    /**
     * Both branches run the same scan, so keep them in step when changing either. Each call starts
     * a new HandlerThread, which ends after the scan, and the directory is read off the main thread.
     */
    private void businessLogic() {
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            HandlerThread list_task = new HandlerThread("MyHandlerThread");
            list_task.start();
            Looper mLooper = list_task.getLooper();
            new Handler(mLooper).post(new Runnable() {
                @Override
                public void run() {
                    // Gives the external storage root plus PicturesStatus, for example
                    // /storage/emulated/0/PicturesStatus/.
                    final String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                    File dir = new File(imagePath + "PicturesStatus" + File.separator);
                    // A missing folder posts nothing, so the grid is never made visible.
                    if (dir.exists() && dir.isDirectory()) {
                        // The list is emptied first, so scanning again does not duplicate entries.
                        list.clear();
                        String[] files = dir.list();
                        // A folder that can't be read lists as null: an empty grid.
                        for (String file : files != null ? files : new String[0]) {
                            String path = new File(dir, file).getPath();
                            // The extension is whatever follows the last dot of the full path. For
                            // example, /storage/emulated/0/PicturesStatus/clip.mp4 gives mp4.
                            String[] typpath = path.split("\\.");
                            String type = typpath[typpath.length - 1];
                            // Every file that is not a jpg, jpeg or png is kept, matched ignoring
                            // case. So a path with no dot at all, whose whole text becomes the
                            // "extension", is listed too.
                            if (!type.equalsIgnoreCase("jpg") && !type.equalsIgnoreCase("jpeg") && !type.equalsIgnoreCase("png")) {
                                DownloadImageModel downloadModelVideos = new DownloadImageModel();
                                downloadModelVideos.setFilePath(path);
                                downloadModelVideos.setSelected(false);
                                downloadModelVideos.setVisibleDelete(false);
                                list.add(downloadModelVideos);
                            }
                        }
                        // Once the fragment is detached, getActivity() is null and the results are
                        // not shown.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cache is sized to the number of files found, which
                                    // replaces the 1000 from initView.
                                    recycler_view.setItemViewCacheSize(list.size());
                                    // Every scan creates a new adapter and passes this fragment as
                                    // the selection callback.
                                    adapter = new DownloadAdapter(list, getActivity(), DownloadFragmentVideos.this);
                                    recycler_view.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // This Handler is created on the UI thread and so runs on the
                                    // main looper. The grid appears one second after the adapter
                                    // is attached.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recycler_view.setVisibility(View.VISIBLE);

                                        }
                                    }, 1000);
                                }
                            });

                        }

                    }
                }
            });
            // The thread ends once the scan has run.
            list_task.quitSafely();
        } else {
            // This branch is taken when storage is unmounted or read-only, and it scans the same
            // way.
            HandlerThread list_task = new HandlerThread("MyHandlerThread");
            list_task.start();
            Looper mLooper = list_task.getLooper();
            new Handler(mLooper).post(new Runnable() {
                @Override
                public void run() {
                    final String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                    File dir = new File(imagePath + "PicturesStatus" + File.separator);
                    if (dir.exists() && dir.isDirectory()) {
                        list.clear();
                        String[] files = dir.list();
                        // A folder that can't be read lists as null: an empty grid.
                        for (String file : files != null ? files : new String[0]) {
                            String path = new File(dir, file).getPath();
                            String[] typpath = path.split("\\.");
                            String type = typpath[typpath.length - 1];
                            if (!type.equalsIgnoreCase("jpg") && !type.equalsIgnoreCase("jpeg") && !type.equalsIgnoreCase("png")) {
                                DownloadImageModel downloadModelVideos = new DownloadImageModel();
                                downloadModelVideos.setFilePath(path);
                                downloadModelVideos.setSelected(false);
                                downloadModelVideos.setVisibleDelete(false);
                                list.add(downloadModelVideos);
                            }
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recycler_view.setItemViewCacheSize(list.size());
                                    adapter = new DownloadAdapter(list, getActivity(), DownloadFragmentVideos.this);
                                    recycler_view.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recycler_view.setVisibility(View.VISIBLE);

                                        }
                                    }, 1000);
                                }
                            });

                        }

                    }
                }
            });
            // The thread ends once the scan has run.
            list_task.quitSafely();
        }

    }

    /**
     * Returns true only when the state is MEDIA_MOUNTED_READ_ONLY.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only for MEDIA_MOUNTED, that is, writable storage.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private void initView() {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        // The grid and the delete button start hidden and are shown later by the scan and by
        // selection.
        recycler_view.setVisibility(View.GONE);
        fab = rootView.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        recycler_view.setHasFixedSize(true);
        recycler_view.setItemViewCacheSize(1000);
        // Two columns that scroll vertically.
        manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because no separator is added, "Pictures" plus "Status" names the same
                // PicturesStatus folder that the scan reads, for example
                // /storage/emulated/0/PicturesStatus.
                final File StatusDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "Status");
                if (!StatusDirectory.exists()) {
                    StatusDirectory.mkdir();
                }
                // Delete every selected file through the app's FileProvider
                for (int i = 0; i < removeList.size(); i++) {
                    if (getActivity() != null) {
                        // Only the last name of this File is used. For example,
                        // /storage/emulated/0/PicturesStatus/clip.mp4 gives clip.mp4.
                        File file = new File(StatusDirectory, removeList.get(i).getFilePath());
                        // The model is taken out of the grid's list now, and the redraw happens in
                        // the delayed step below.
                        list.remove(removeList.get(i));
                        File fdelete = new File(StatusDirectory + "/" + file.getName());
                        // The authority is the package name plus ".provider". getUriForFile throws
                        // IllegalArgumentException for a file outside the provider's configured
                        // paths.
                        Uri selectedImage = FileProvider.getUriForFile(
                                getActivity(),
                                getActivity().getPackageName() + ".provider",
                                fdelete);
                        getActivity().getContentResolver().delete(selectedImage, null, null);
                    }
                }
                // The deleted items leave the selection. After one second every item leaves
                // selection mode and the fab is hidden.
                removeList.clear();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSelected(false);
                            list.get(i).setVisibleDelete(false);
                        }
                        fab.setVisibility(View.GONE);
                        // A single full redraw clears the selection marks and drops the deleted
                        // cells.
                        adapter.notifyDataSetChanged();

                    }
                }, 1000);

            }
        });
    }

    @Override
    public void imageSelection(int position) {
        // All items show their delete marker, and the item at position is marked selected only
        // when position is inside the list.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setVisibleDelete(true);
            if (list.size() > position) {
                list.get(position).setSelected(true);
            }
        }
        if (list.size() > position) {
            // The item is added without checking for an existing entry. The contains check exists
            // only in onImageSelected.
            removeList.add(list.get(position));
        }
        // While the scan is still running there is no adapter, so the button is not shown yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            fab.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onImageSelected(int position, boolean isSelection) {
        // A position past the end of list does nothing.
        if (list.size() > position) {
            if (isSelection) {
                if (!removeList.contains(list.get(position))) {
                    removeList.add(list.get(position));
                }
            } else {
                // Removing an item that is not in removeList leaves it as it was.
                removeList.remove(list.get(position));
            }
            // The button stays visible only while removeList holds at least one item.
            if (removeList.size() > 0) {
                fab.setVisibility(View.VISIBLE);

            } else {
                fab.setVisibility(View.GONE);
            }
        }
    }
}
