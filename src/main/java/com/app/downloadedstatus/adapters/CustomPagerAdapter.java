/*
 * Pages through shayari detail entries in a ViewPager, building one page per entry with its text
 * and, when present, an image. Each page view is created in instantiateItem, added to the pager
 * and returned as its own key. isViewFromObject matches that key by identity, and destroyItem
 * removes the same view.
 */
package com.app.downloadedstatus.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.activity.ShayariDetailActivity;
import com.app.downloadedstatus.model.ShayariDetailModel;
import com.app.downloadedstatus.network.Urls;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<ShayariDetailModel.Data> data;

    public CustomPagerAdapter(ShayariDetailActivity context, ArrayList<ShayariDetailModel.Data> data) {
        this.data = data;
        mContext = context;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {

        ShayariDetailModel.Data data = this.data.get(position);
        LayoutInflater inflater = LayoutInflater.from(collection.getContext());

        // Inflated without a parent; the page is attached by collection.addView further down.
        View layout = inflater.inflate(R.layout.item_pager, null);

        ImageView shayari_image = layout.findViewById(R.id.iv_shayari_image);
        TextView shayari_text = layout.findViewById(R.id.tv_shayari);

        // An entry with a null or empty image path hides the image view. Otherwise Glide loads
        // Urls.BASE_URL_Image followed by that path.
        if (!TextUtils.isEmpty(data.getImage())) {
            shayari_image.setVisibility(View.VISIBLE);
            String imageUrl = Urls.BASE_URL_Image + data.getImage();
            Glide.with(mContext).load(imageUrl).into(shayari_image);
        } else {
            shayari_image.setVisibility(View.GONE);
        }
        shayari_text.setText(data.getShayariName());

        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // recreate all pages when data set changed
        return PagerAdapter.POSITION_NONE;
    }
}
