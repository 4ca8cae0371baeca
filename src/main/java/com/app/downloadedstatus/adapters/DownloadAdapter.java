/*
 * Shows saved image, gif and video files as RecyclerView rows, choosing how to render each one
 * from its file extension. The hosting fragment drives selection mode: each model's
 * isVisibleDelete and isSelected flags decide the checkbox, and long presses and checkbox changes
 * are reported back through onLongClick. A tap on the image opens Preview_Image with every file
 * path and the tapped position, using a shared-element transition for still images.
 */
package com.app.downloadedstatus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.activity.Preview_Image;
import com.app.downloadedstatus.fragments.DownloadFragment;
import com.app.downloadedstatus.fragments.DownloadFragmentVideos;
import com.app.downloadedstatus.model.DownloadImageModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    private List<DownloadImageModel> data;
    private Context mContext;
    private onLongClick mOnLongClick;
    /**
     * The two constructors differ only in the listener's type, so either fragment can host the
     * adapter; each must implement onLongClick for the assignment to compile.
     */
    public DownloadAdapter(List<DownloadImageModel> data, Context applicationContext, DownloadFragment mOnLongClick) {
        this.data = data;
        this.mContext = applicationContext;
        this.mOnLongClick = mOnLongClick;
    }
    public DownloadAdapter(List<DownloadImageModel> data, Context applicationContext, DownloadFragmentVideos mOnLongClick) {
        this.data = data;
        this.mContext = applicationContext;
        this.mOnLongClick = mOnLongClick;
    }

    @NonNull
    @Override
    public DownloadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dataview1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DownloadAdapter.ViewHolder holder, final int position) {
        final Uri uri;
        // The extension is the text after the last dot in the whole path, so "/x/status.mp4" gives
        // "mp4". A path with no dot yields the full path, which falls into the video branch.
        final String[] parts = data.get(position).getFilePath().split("\\.");
        final String extension = parts[parts.length-1];
        File file = new File(data.get(position).getFilePath());
        // The checkbox is shown only while delete mode is on, and then mirrors the model's
        // isSelected flag.
        if (data.get(position).isVisibleDelete()) {
            holder.box.setVisibility(View.VISIBLE);
            if (data.get(position).isSelected()) {
                holder.box.setChecked(true);
            } else {
                holder.box.setChecked(false);
            }
        } else
            holder.box.setVisibility(View.GONE);
        // Reset on each bind. Only the video branch turns the play overlay on, only the gif branch
        // fills the gif view, and clearing cancels a load still pending for the previous file.
        holder.play.setVisibility(View.GONE);
        holder.gifimg.setImageDrawable(null);
        Glide.with(mContext).clear(holder.img);
        // Routing is case-insensitive. jpg, jpeg and png load into img through Glide, and gif goes
        // to the gif view. Any other extension is treated as video: Glide loads it into img and
        // the play overlay is shown.
        if (!extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("jpeg") && !extension.equalsIgnoreCase("png")) {
            if (extension.equalsIgnoreCase("gif")) {
                Uri gifUri = Uri.parse("file://" + file.getAbsolutePath());
                holder.gifimg.setImageURI(gifUri);
                // gifs are shown by the gif view, not loaded through Glide
                uri = null;
            }
            else {
                uri = Uri.parse("file://" + file.getAbsolutePath());
                holder.play.setVisibility(View.VISIBLE);
            }
        } else {
            holder.img.setVisibility(View.VISIBLE);
            uri = Uri.parse("file://" + file.getAbsolutePath());

        }
        if (uri!=null) {
            Glide.with(mContext).load(uri).into(holder.img);
        }
        holder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so releasing the finger does not also
                // open the preview.
                mOnLongClick.imageSelection(holder.getAdapterPosition());
                return true;
            }
        });
        // Reports every change of the checked state with the holder's current position, so the
        // fragment can track selection row by row.
        holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mOnLongClick.onImageSelected(holder.getAdapterPosition(), true);
                } else {
                    mOnLongClick.onImageSelected(holder.getAdapterPosition(), false);
                }
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Preview_Image.check = 1;
                Intent intent = new Intent(mContext, Preview_Image.class);
                // The intent carries every file path plus the tapped position, which was captured
                // when the row was bound.
                ArrayList list = new ArrayList();
                for (int i = 0; i < data.size(); i++) {
                    list.add(data.get(i).getFilePath());
                }
                intent.putExtra("image_path", list);
                intent.putExtra("position", position);
                if (!extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("jpeg") && !extension.equalsIgnoreCase("png")) {
                    mContext.startActivity(intent);


                }else {
                    // Still images animate with a shared-element transition named "profile". This
                    // casts mContext to Activity, so image taps work only when the adapter was
                    // built with an Activity context.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            (Activity) mContext,
                            holder.img,
                            "profile"
                    );
                    mContext.startActivity(intent, options.toBundle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView img,play;
        CheckBox box;
        GifImageView gifimg;
        CardView cardview;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            play = itemView.findViewById(R.id.play);
            box = itemView.findViewById(R.id.chk_select_image);
            gifimg = itemView.findViewById(R.id.gifimg);
            cardview = itemView.findViewById(R.id.cardview);
            // The row layout also has download and share buttons, and this adapter hides both.
            itemView.findViewById(R.id.download).setVisibility(View.GONE);
            itemView.findViewById(R.id.share_img).setVisibility(View.GONE);
        }

    }



    /**
     * Implemented by the hosting fragment. imageSelection receives the long-pressed position, and
     * onImageSelected receives each checkbox change with its new state.
     */
    public interface onLongClick
    {
        void imageSelection(int position);
        void onImageSelected(int position,boolean isSelected);
    }


}
