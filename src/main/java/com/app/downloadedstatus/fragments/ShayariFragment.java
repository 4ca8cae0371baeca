/*
 * Shows shayari categories as a list, built from JSON that is either cached in shared preferences
 * or fetched from the category endpoint. onViewCreated picks the source: a cache fetched under 90
 * seconds ago is parsed directly; otherwise the app fetches when online, or hides the spinner and
 * shows a toast when offline. A successful fetch stores the raw JSON and its time, and both paths
 * then go through setAdapterShayariCategory, which inserts placeholder rows before setting the
 * adapter. Taps in the list come back through onClickQuote, which opens the detail screen.
 */
package com.app.downloadedstatus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.activity.HomeActivity;
import com.app.downloadedstatus.activity.ShayariSubDetailActivity;
import com.app.downloadedstatus.adapters.ShayariListAdapter;
import com.app.downloadedstatus.contants.AppConstants;
import com.app.downloadedstatus.model.CategoryModel;
import com.app.downloadedstatus.network.AppRetrofit;
import com.app.downloadedstatus.utils.Utility;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own adapter listener, so setAdapterShayariCategory hands the adapter this
 * instance for click callbacks.
 */
public class ShayariFragment extends Fragment implements ShayariListAdapter.onShayariGroupClicked {
    /**
     * Kept from onCreateView, and onViewCreated looks up the spinner in it.
     */
    View rootView;
    RecyclerView shayariRecyclerView;
    private SpinKitView mMaterialProgressBar;
    /**
     * Position for the next placeholder row. Each list starts it at 1, and it moves on by five
     * after each insert.
     */
    private int index = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shayari_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shayariRecyclerView = view.findViewById(R.id.recycler_view_shayari);
        mMaterialProgressBar = rootView.findViewById(R.id.circular_progress_bar);
        // Starts visible. Each path hides it: the offline toast, a failed or rejected fetch, or
        // one second after the adapter is set.
        mMaterialProgressBar.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        shayariRecyclerView.setItemAnimator(new DefaultItemAnimator());
        shayariRecyclerView.setLayoutManager(mLayoutManager);
        // With no host activity nothing loads and the spinner stays visible.
        if (getActivity() != null) {
            if (!TextUtils.isEmpty(Utility.getStringSharedPreference(getActivity(), AppConstants.SHAYARIDATA))) {
                long hitTime = Utility.getLongSharedPreference(getActivity(), AppConstants.HOME_HIT_TIME);
                long currentTime = System.currentTimeMillis();
                // 90000 ms is 90 seconds. If the last fetch was at T and the screen opens at
                // T+60000, then T+90000 is not below T+60000, so the cache is used; at T+100000
                // the data is fetched again.
                long thresholdTime = 90000;
                // Cached data is reused until it is older than the threshold
                if (thresholdTime + hitTime < currentTime) {
                    if (Utility.isOnline(getActivity())) {
                        hitApiShayariCategory();
                    } else {
                        // A stale cache is not shown while offline; the list stays empty and only
                        // the toast appears.
                        mMaterialProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "You are offline, Please Check Your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Gson gson = new Gson();
                    // The cache holds the raw response JSON written by hitApiShayariCategory, so
                    // it parses into the same model as a fresh fetch.
                    CategoryModel categoryModel = gson.fromJson(Utility.getStringSharedPreference(getActivity(), AppConstants.SHAYARIDATA), CategoryModel.class);
                    setAdapterShayariCategory(categoryModel);
                }
            } else {
                if (Utility.isOnline(getActivity())) {
                    hitApiShayariCategory();
                } else {
                    mMaterialProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "You are offline, Please Check Your internet connection", Toast.LENGTH_SHORT).show();

                }
            }
        }

    }

    /**
     * Runs asynchronously, so the list appears only when a callback arrives; nothing is retried.
     */
    private void hitApiShayariCategory() {
        AppRetrofit.getInstance().apiServices.apiCategory().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Gson gson = new Gson();
                CategoryModel categoryModel = gson.fromJson(response.body(), CategoryModel.class);
                // Only status code 200 counts as success. Any other result hides the spinner with
                // no toast and leaves the cache untouched.
                if (categoryModel != null && categoryModel.getStatuscode() == 200) {
                    // If the fragment has left its activity by the time the response arrives,
                    // nothing is cached or shown.
                    if (getActivity() != null) {
                        // The JSON string and the fetch time are written together, and the cache
                        // check in onViewCreated reads them as a pair.
                        Utility.putStringValueInSharedPreference(getActivity(), AppConstants.SHAYARIDATA, response.body() != null ? response.body().toString() : "");
                        Utility.putLongValueInSharedPreference(getActivity(), AppConstants.HOME_HIT_TIME, System.currentTimeMillis());
                        setAdapterShayariCategory(categoryModel);

                    } else {
                        mMaterialProgressBar.setVisibility(View.GONE);
                    }

                } else {
                    mMaterialProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Errors are matched by substrings of the message. A null or empty message shows
                // no toast, nor does a failure after the fragment has left its activity.
                mMaterialProgressBar.setVisibility(View.GONE);
                if (getActivity() != null && !TextUtils.isEmpty(t.getMessage())) {
                    // Both matches show the same slow-network message; any other error shows the
                    // exception's own localized text.
                    if (t.getMessage().contains("Failed to connect to")) {
                        Toast.makeText(getActivity(), "Your network connection is too slow, Please check your connection.", Toast.LENGTH_SHORT).show();
                    } else if (t.getMessage().contains("associated with hostname")) {
                        Toast.makeText(getActivity(), "Your network connection is too slow, Please check your connection.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClickQuote(String id, String title) {
        if (getActivity() != null) {
            // The category id and title travel as extras under the keys "shayari_id" and "title".
            Intent intent = new Intent(getActivity(), ShayariSubDetailActivity.class);
            intent.putExtra("shayari_id", id);
            intent.putExtra("title", title);
            // The detail screen starts first and the host's full-screen ad follows. The cast
            // requires a HomeActivity host, or a ClassCastException is thrown.
            startActivity(intent);
            ((HomeActivity) getActivity()).showAdFullScreenHome();
        }
    }

    @Override
    public void onClickCategory(String id, String title) {

    }

    private void setAdapterShayariCategory(CategoryModel categoryModel) {
        // Works on a copy, so the inserts leave the model's own list unchanged.
        ArrayList<CategoryModel.Data> sublist = new ArrayList<>(categoryModel.getData());
        index = 1;
        // Insert an empty placeholder item after every group of four entries
        for (int i = 0; i < sublist.size(); i++) {
            // The first placeholder goes after the first entry, and each later one after four
            // more. With 8 entries, it inserts at 1 (size 9) and at 6 (size 10), then stops
            // because 11 > 10. An empty list gets no placeholder, and a single entry gets one at
            // the end.
            if (index <= sublist.size()) {
                CategoryModel.Data data = new CategoryModel.Data();
                sublist.add(index, data);
                // Five is four real rows plus the placeholder just added.
                index = index + 4 + 1;
            } else {
                break;
            }
        }
        ShayariListAdapter shayariListAdapter = new ShayariListAdapter(this, sublist, getActivity());
        shayariRecyclerView.setAdapter(shayariListAdapter);
        Handler handler = new Handler();
        // The spinner stays over the newly set list for 1000 ms before it is hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMaterialProgressBar.setVisibility(View.GONE);

            }
        }, 1000);
    }
}
