/*
 * Lists shayari groups in one of two modes, fixed by which constructor built the adapter. A
 * ShayariFragment gives the category mode, where data is set. A ShayariSubDetailActivity gives the
 * sub-category mode, where only dataSubCategory is set. Every method checks data for null to
 * choose the list, layout and click callback. Rows whose name is null become ad slots with their
 * own view type and an AdView that loads a new request on each bind. A tap on any other row
 * reports that row's id and a name to the listener passed to the constructor.
 */
package com.app.downloadedstatus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.activity.ShayariSubDetailActivity;
import com.app.downloadedstatus.fragments.ShayariFragment;
import com.app.downloadedstatus.model.CategoryModel;
import com.app.downloadedstatus.model.CategoryShayariModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ShayariListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType: ad rows are 0 and all other rows are 1.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 1;
    private static final int AD_VIEW_TYPE = 0;
    private ArrayList<CategoryModel.Data> data;
    private Context mContext;
    private ShayariListAdapter.onShayariGroupClicked mOnShayariGroupClicked;
    ArrayList<CategoryShayariModel.Data> dataSubCategory;
    private String title;

    public interface onShayariGroupClicked {
        void onClickQuote(String id, String categoryName);

        void onClickCategory(String id, String categoryName);
    }

    /**
     * Category mode: data is non-null and dataSubCategory stays null, so every branch below reads
     * data. The fragment is the click listener.
     */
    public ShayariListAdapter(ShayariFragment shayariFragment, ArrayList<CategoryModel.Data> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
        mOnShayariGroupClicked = shayariFragment;
    }

    /**
     * Sub-category mode: data stays null. The activity serves as both context and listener, and
     * title is sent back with each tap in place of a row name.
     */
    public ShayariListAdapter(ShayariSubDetailActivity shayariSubDetailActivity, ArrayList<CategoryShayariModel.Data> data, String title) {
        this.dataSubCategory = data;
        this.mContext = shayariSubDetailActivity;
        this.title = title;
        mOnShayariGroupClicked = shayariSubDetailActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Non-ad rows take the row layout of the current mode; view type 0 gets the ad container.
        if (viewType != AD_VIEW_TYPE) {
            if (data != null) { // DATA ADAPTER
                View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_shayari, parent, false);
                return new ShayariListAdapter.ViewHolder(listItem);
            } else { // SUB CATEGORY ADAPTER
                View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_sub_shayari, parent, false);
                return new ShayariListAdapter.ViewHolder(listItem);
            }
        }

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container_recent, parent, false);
        ShayariListAdapter.AdViewHolder viewHolder = new ShayariListAdapter.AdViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == AD_VIEW_TYPE) {

            final ShayariListAdapter.AdViewHolder adViewHolder = (ShayariListAdapter.AdViewHolder) holder;

            // A fresh request is built and loaded each time an ad row is bound, including rebinds
            // of recycled holders.
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewHolder.adView.loadAd(adRequest);

        } else {
            final ShayariListAdapter.ViewHolder viewHolder = (ShayariListAdapter.ViewHolder) holder;

            if (data != null) {
                viewHolder.tvTitle.setText(data.get(position).getCategoryName());
                viewHolder.cvMainShayariList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is turned into a string with String.valueOf. The position used is
                        // the one captured when this row was bound.
                        mOnShayariGroupClicked.onClickQuote(String.valueOf(data.get(position).getId()), data.get(position).getCategoryName());
                    }
                });

            } else {
                viewHolder.tvTitle.setText(dataSubCategory.get(position).getShayariName());
                viewHolder.cvMainShayariList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In sub-category mode the constructor's title, not the row's own name,
                        // goes back with the id.
                        mOnShayariGroupClicked.onClickCategory(String.valueOf(dataSubCategory.get(position).getId()), title);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Only the current mode's list is counted, so in sub-category mode the list given to the
        // constructor must not be null.
        if (data != null)
            return data.size();
        else
            return dataSubCategory.size();
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = MENU_ITEM_VIEW_TYPE;

        if (data != null) {

            // A null name marks an ad slot. For example, the list [A, null, B] shows A, an ad,
            // then B, and the ad row's id is never read.
            if (data.get(position).getCategoryName() == null) {
                viewType = AD_VIEW_TYPE;
            }
        } else {

            if (dataSubCategory.get(position).getShayariName() == null) {
                viewType = AD_VIEW_TYPE;
            }
        }

        return viewType;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cvMainShayariList;
        private TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            cvMainShayariList = itemView.findViewById(R.id.cv_main_shayari_list);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        private AdView adView;

        AdViewHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.adView);
        }
    }
}
