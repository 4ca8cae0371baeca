/*
 * Pages through local files, given as paths, in a ViewPager. jpg, jpeg, png and gif files show as
 * pictures, and every other extension becomes a video page with a thumbnail and a play button.
 * Each created page's UniversalVideoView is stored in videoViewHashMap under its position, and the
 * whole map is posted on the default EventBus each time. destroyItem stops a page's video and
 * drops it from the map. Playback positions are kept in mSeekPosition across pause and start of
 * the same page, even after that page is destroyed and rebuilt.
 */
package com.app.downloadedstatus.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.downloadedstatus.R;
import com.bumptech.glide.Glide;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class GalleryAdapter extends PagerAdapter {

    private Context       mContext;

    private ArrayList<String> imageList;
    private final LayoutInflater mLayoutInflater;
    /**
     * Video views by page position. Image pages are stored too, with a video view that never gets
     * a path, and destroyItem stops whichever view it removes.
     */
    private HashMap< Integer,UniversalVideoView > videoViewHashMap = new HashMap<>();
    /**
     * Each page's video position, saved by its last pause. A start seeks to its own page's
     * position, 0 if that video has not paused yet.
     */
    private SparseIntArray mSeekPosition = new SparseIntArray();

    public GalleryAdapter(Activity context, ArrayList<String> images) {
        mContext = context;
        imageList = images;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View  convertView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        FrameLayout  frameLayout = convertView.findViewById(R.id.video_layout);
        ImageView imageView = convertView.findViewById(R.id.imageView);
        final ImageView iv_play_image = convertView.findViewById(R.id.iv_play_image);
         ImageView iv_play = convertView.findViewById(R.id.iv_play);

        final UniversalVideoView  mVideoView = convertView.findViewById(R.id.videoView);
        final UniversalMediaController  mMediaController = convertView.findViewById(R.id.media_controller);
        // Stored before the file type is known, so every page has an entry; a re-created page
        // replaces the old entry for its position. The same map instance is posted each time.
        videoViewHashMap.put(position,mVideoView);
        EventBus.getDefault().post(videoViewHashMap);
        mMediaController.setVisibility(View.GONE);
        // The page is attached before its content is set up, and the views below are filled in
        // place.
        container.addView(convertView);

        frameLayout.setVisibility(View.GONE);

        String filepath = imageList.get(position);

        // The extension is the text after the last dot of the path, compared case-insensitively. A
        // path with no dot yields the whole path and is shown as a video.
        final String[] parts = filepath.split("\\.");
        String extension = parts[parts.length-1];
        File file = new File(filepath);
        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
                // Glide decodes off the main thread, scaled down to the view's size.
                Glide.with(mContext).load(file).into(imageView);
            imageView.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            iv_play_image.setVisibility(View.GONE);
        }
        else if (extension.equalsIgnoreCase("gif")) {
            // BitmapFactory decodes a gif as a single still frame, at full size, on the main
            // thread.
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            imageView.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            iv_play_image.setVisibility(View.GONE);
        }
        else {

            // Video page: it shows a thumbnail and a play button, and the controller stays hidden
            // until the thumbnail is tapped.
            imageView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

            iv_play_image.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(filepath);
            // The thumbnail is made synchronously on the main thread; if it cannot be made, the
            // result is null and the image view shows nothing.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filepath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            iv_play_image.setImageBitmap(thumb);



            iv_play_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The controller is attached only on the tap, so it never shows before
                    // playback starts; auto rotation stays off for this view.
                    mMediaController.setVisibility(View.VISIBLE);
                    mVideoView.setMediaController(mMediaController);
                    mVideoView.setAutoRotation(false);
                    iv_play_image.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);
                    mVideoView.start();
                }
            });



            // Posted so it runs after layout, when getWidth has a value. Both branches make the
            // view fill its parent, after which the view takes focus.
            mVideoView.post(new Runnable() {
                                @Override
                                public void run() {

                                    boolean isFullscreen = mVideoView.getWidth() > 1000;
                                    ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                                    if (isFullscreen) {
                                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    } else {
                                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    }
                                    mVideoView.setLayoutParams(params);
                                    mVideoView.requestFocus();
                                }
                            }
            );
            mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {

                @Override
                public void onScaleChange(boolean isFullscreen) {
                    // Either scale state leaves the view filling its parent.
                    if (isFullscreen) {
                        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mVideoView.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mVideoView.setLayoutParams(layoutParams);
                    }

                }

                @Override
                public void onPause(MediaPlayer mediaPlayer) { // Video pause
                    // Only a playing video saves its position, so a later pause callback while
                    // stopped keeps the value already saved.
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        mSeekPosition.put(position, mVideoView.getCurrentPosition());
                        mVideoView.pause();
                    }
                }

                @Override
                public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
                    // Resumes from this page's saved position.
                    mediaPlayer.seekTo(mSeekPosition.get(position));
                }

                @Override
                public void onBufferingStart(MediaPlayer mediaPlayer) {//Video
                    // begin buffering
                }

                @Override
                    public void onBufferingEnd(MediaPlayer mediaPlayer) {// Video
                    // stop buffering

                    }

                });

        }
        // The returned view is the page key that isViewFromObject matches by identity and
        // destroyItem removes.
        return convertView;
    }
    @Override
    public float getPageWidth(int position) {
        return pageWidth();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The page's video stops and leaves the map, so its player and views can be freed.
        UniversalVideoView videoView = videoViewHashMap.remove(position);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * 1f makes each page take the pager's full width.
     */
    private float pageWidth() {
        return 1f;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view,@NonNull Object object) {
        return view == object;
    }
}
