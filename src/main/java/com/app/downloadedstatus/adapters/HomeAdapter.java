/*
 * Shows media file paths as round thumbnails and opens Preview_Image when one is tapped. Each bind
 * takes the text after the path's last dot as its extension. jpg, jpeg and png files are loaded by
 * Glide with the play icon and shadow hidden. Any other extension is treated as video: it shows a
 * thumbnail built by Utility, or the logo bitmap, with the play icon and shadow shown. A tap sends
 * the whole path list and the tapped index to the preview.
 */
package com.app.downloadedstatus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.activity.Preview_Image;
import com.app.downloadedstatus.utils.Utility;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    private ArrayList<String> data;
    private Context mContext;

    public HomeAdapter(List<String> data, Context mContext) {
        // The list is cast, not copied, so callers must pass an ArrayList; any other List throws
        // ClassCastException here. Later changes the caller makes to it show on the next bind.
        this.data = (ArrayList<String>) data;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.homeview, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String path = data.get(position);
        // Splitting on a literal dot and taking the last piece gives the extension: "/s/a.b.JPG"
        // yields "JPG", which the check below matches ignoring case. A path with no dot yields the
        // whole path, so it falls to the video branch.
        String[] strings = path.split("\\.");
        final String extension = strings[strings.length - 1];
        File file = new File(data.get(position));

        holder.profile_image.setVisibility(View.VISIBLE);

        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
            Glide.with(mContext)
                    .load(file)
                    .into(holder.profile_image);

            holder.ivPlay.setVisibility(View.GONE);
            holder.profile_image_shadow.setVisibility(View.GONE);
        } else {

            // Every non-picture extension comes here. When Utility returns no thumbnail, the
            // bundled logo is shown instead.
            Bitmap thumbnail = Utility.createThumbnailFromPath(data.get(position));

            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.profile_image_shadow.setVisibility(View.VISIBLE);

            // A load still pending from the holder's previous picture would cover this one.
            Glide.with(mContext).clear(holder.profile_image);
            if (thumbnail != null) {
                holder.profile_image.setImageBitmap(thumbnail);
            } else {
                Bitmap bitmap = null;
                try {
                    // The cast needs R.drawable.logo to be a bitmap drawable. If the first lookup
                    // throws NotFoundException, the lookup is retried through ResourcesCompat.
                    bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.logo)).getBitmap();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    bitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.logo, null)).getBitmap();
                }
                holder.profile_image.setImageBitmap(bitmap);
            }
        }

        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(mContext, Preview_Image.class);
                // The whole path list goes along with the tapped index, not just the tapped path.
                intent.putExtra("image_path", data);
                intent.putExtra("position", position);

                // Only pictures get the shared-element transition named "profile". It casts
                // mContext to Activity, so image taps need the adapter built with an Activity
                // context.
                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, holder.profile_image, "profile");

                    mContext.startActivity(intent, options.toBundle());
                } else
                    mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profile_image, profile_image_shadow;
        ImageView ivPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            profile_image = itemView.findViewById(R.id.profile_image);
            profile_image_shadow = itemView.findViewById(R.id.profile_image_shadow);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }
    }
}
