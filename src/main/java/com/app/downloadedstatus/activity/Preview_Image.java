/*
 * Shows a swipeable preview of local status files whose paths arrive in the launching intent, and
 * lets the user save or share the file on screen. onCreate builds the pager from the path list and
 * wires the header buttons. The save button runs copy, which writes a byte copy of the file, asks
 * the media scanner to index it and posts a notification that opens it. The share button hands a
 * FileProvider URI to a chooser. Video views for pages arrive later through the default EventBus
 * into videoViewHashMap, which the page listener uses to pause off-screen playback; registration
 * happens in onStart and ends in onDestroy.
 */
package com.app.downloadedstatus.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.adapters.GalleryAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen pager over the file paths passed in the "image_path" extra, opening at "position".
 * The header buttons save the current file into the PicturesStatus folder that the Downloads tab
 * lists, or share it.
 */
public class Preview_Image extends AppCompatActivity {

    public static int check;
    Context mContext;
    private ViewPager viewPager;
    UniversalMediaController mMediaController;
    /**
     * Video views keyed by pager position; null until the first EventBus message arrives, so every
     * read checks for null first.
     */
    private HashMap<Integer, UniversalVideoView> videoViewHashMap;
    private int mSeekPosition = 0;
    private boolean isAdShown = false;
    private NotificationManager manager;
    /**
     * Label "Image", "Gif" or "Video" chosen from the file extension; written by copy and
     * addNotification and used in the toast and notification text.
     */
    private String mFileType = "";
    /**
     * Length in milliseconds of the single vibration pulse added when the ringer is in vibrate
     * mode.
     */
    private static final long VIBRATOR_DURATION = 200;
    AdView mAdView;
    /**
     * Paths shown by the pager; onCreate replaces this field with the intent's list, so a page's
     * index is its index here.
     */
    ArrayList<String> strings = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview__image);
        ImageView download = findViewById(R.id.header_actions_menu);
        download.setImageResource(R.drawable.download);
        ImageView share = findViewById(R.id.header_actions_share);
        TextView title = findViewById(R.id.title_tv);
        mAdView = findViewById(R.id.adView);
        viewPager = findViewById(R.id.view_pager_image_display);
        strings.clear();
        // The clear above acts on the initial empty list; from here on the field is the intent's
        // own list, which GalleryAdapter and both click handlers read.
        strings = getIntent().getStringArrayListExtra("image_path");
        // Opens on page 0 when the launching intent carries no position.
        int position = getIntent().getIntExtra("position",0);
        // Keeps up to five pages on each side attached, so nearby video views are not torn down
        // while the user swipes.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new GalleryAdapter(Preview_Image.this,strings));
        viewPager.setCurrentItem(position);
        ImageView iv_back = findViewById(R.id.header_back);
        iv_back.setVisibility(View.VISIBLE);
        mContext = Preview_Image.this;
        title.setText("Preview");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets a shared-element return transition run before the activity closes; the
                // system back key does the same below.
                supportFinishAfterTransition();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on whichever page is visible at tap time; the same path gives both the
                // source file and the name of the copy.
                String f = strings.get(viewPager.getCurrentItem());
                File f_exist = new File(f);
                copy(f_exist, f);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String f = strings.get(viewPager.getCurrentItem());
                File f_exist = new File(f);
                share(f_exist);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pause every video that is not on the selected page
                for(int j = 0;j<strings.size();j++){
                    if(j != i) {
                        // Positions with no reported video view, or any position before the first
                        // report, are skipped.
                        if(videoViewHashMap!=null &&  videoViewHashMap.get(j) != null)
                            videoViewHashMap.get(j).pause();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    public void share(File f_exist) {
        Uri photoURI = FileProvider.getUriForFile(mContext,
                "com.app.downloadedstatus.provider",
                f_exist);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, "Share image File"));
    }

    /**
     * Saves the file under its own name in the PicturesStatus directory unless a file of that name
     * is already there. For example, ".../abc.mp4" becomes PicturesStatus/abc.mp4, and a second
     * tap finds it and only shows "Video Already exists.". A missing source file does nothing. Any
     * exception, including a copy failure rethrown from the inner block, ends in the outer catch
     * with a generic toast.
     */
    public void copy(File f_exist, String f) {
        try{
            // Appending "Status" directly to the Pictures path gives a sibling folder named
            // PicturesStatus, not a subfolder; mkdir creates only that last level.
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "Status");
            if(!directory.exists()) {
                directory.mkdir();
            }
            File f_copied = new File(directory, f_exist.getName());
            if(!f_copied.exists()) {

                if(f_exist.exists()) {
                    try (FileChannel src = new FileInputStream(f_exist).getChannel();
                         FileChannel dst = new FileOutputStream(f_copied).getChannel()) {
                        // Copies src.size() bytes into the new file starting at position 0. Both
                        // channels close when the block ends, before the scanner and the
                        // notification see the file.
                        dst.transferFrom(src, 0, src.size());
                    } catch (Exception e) {
                        // A part copy would count as already saved on the next tap.
                        f_copied.delete();
                        throw e;
                    }
                    // Reached only after a complete copy, because a failure rethrows before this
                    // line.
                    addImageToGallery(f_copied.getAbsolutePath(), mContext);
                    addNotification(f_copied,f_exist.getName());
                }
            }
            else {
                // Reads the current page again rather than the parameter; from the save button
                // both name the same path.
                String url =  strings.get(viewPager.getCurrentItem());
                // The text after the last dot decides the label. "jpg", "jpeg" and "png" in any
                // case give Image, "gif" gives Gif, and anything else, including a name with no
                // dot, gives Video.
                String[] filename = url.split("\\.");
                String extension = filename[filename.length - 1];
                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png"))  {
                    mFileType = "Image";
                } else if (extension.equalsIgnoreCase("gif")){
                    mFileType = "Gif";
                } else {
                    mFileType = "Video";
                }
                Toast.makeText(mContext, mFileType+" Already exists.", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            System.out.println("Error :" + e.getMessage());
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Has MediaStore's scanner add a row for the file so gallery apps list it. MediaStore refuses
     * rows that apps write with a file path since Android 10 and 11.
     */
    public void addImageToGallery(final String filePath, final Context context) {
        // scanFile returns at once and passes no callback, so the file may appear in gallery apps
        // a moment after the notification.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }


    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    // Shows a notification that opens the downloaded file
    private void addNotification(File file,String f_exist) {
        String channelName = getString(R.string.app_name);

        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : 0;
        NotificationChannel notificationChannel = null;
        // Channels exist only from Android O. Below that the variable stays null, and
        // message_alert never touches it, because its calls sit behind the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("StatusDownloadImage", channelName, importance);
        }
        // Here f_exist is the file name string. The same extension rule as copy picks the label,
        // and the extension also supplies the MIME lookup below.
        String[] filename = f_exist.split("\\.");
        String extension = filename[filename.length - 1];
        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png"))  {
            mFileType = "Image";
        } else if (extension.equalsIgnoreCase("gif")){
            mFileType = "Gif";
        } else {
            mFileType = "Video";
        }
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        Intent intent1 = new Intent(Intent.ACTION_VIEW,FileProvider.getUriForFile(mContext, "com.app.downloadedstatus.provider",file));
        // The MIME type comes from the extension, so "png" gives image/png; an unknown extension
        // gives null, leaving the view intent with no type.
        final String type = mime.getMimeTypeFromExtension(extension);
        // Overwrites the data set in the constructor with the same URI, now paired with the type,
        // so the viewer gets both.
        intent1.setDataAndType(FileProvider.getUriForFile(mContext, "com.app.downloadedstatus.provider",file), type);
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Wraps the view intent in a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT, so
        // each new save updates that same PendingIntent to open the latest file.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent1);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "StatusDownloadImage")
                .setContentText(mFileType+" Downloaded Successfully.")
                .setSmallIcon(getIcon())
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(mFileType+" Downloaded Successfully"))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setChannelId("StatusDownloadImage")
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);



        // Must run before notify. For each of the three ringer modes it creates the channel named
        // by the builder on O and later, and in vibrate mode it also sets the pattern.
        message_alert(builder, notificationChannel);

        builder.setProgress(0, 0, false);
        builder.setContentIntent(resultPendingIntent);
        // The fixed id 0 means each save replaces the previous download notification instead of
        // stacking; removeNotification cancels it by the same id.
        manager.notify(0, builder.build());

    }

    /**
     * Picks extra alert behaviour from the ringer mode. In vibrate mode the pattern {0, 200} means
     * no delay, then one 200 ms pulse.
     */
    private void message_alert(NotificationCompat.Builder builder, NotificationChannel notificationChannel) {
        AudioManager audios = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        switch (audios.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(notificationChannel);
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                long[] pattern = {0, VIBRATOR_DURATION};
                builder.setVibrate(pattern);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(notificationChannel);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (audios.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    long[] patterns = {0, VIBRATOR_DURATION};
                    builder.setVibrate(patterns);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(notificationChannel);
                }
                break;
        }
    }

    // Get Small Notification Icon Method
    public int getIcon() {
        // From Lollipop on, the small icon is the icon drawable; older versions get the launcher
        // mipmap.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.icon : R.mipmap.ic_launcher;
    }

    /**
     * Cancels the notification that addNotification posts, which always uses id 0.
     */
    private void removeNotification() {
        // Get the notification manager.
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);

        // Remove the notification with id 0
        nMgr.cancel(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times during the activity's life; the isRegistered check avoids a
        // second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        // Unregisters before destruction so the bus stops delivering video maps to a finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, the same thread that reads the map in the page listener; a
     * null payload keeps the earlier map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HashMap<Integer,UniversalVideoView> videoViewHashMap ) {
        if(videoViewHashMap!=null) {
            this.videoViewHashMap = videoViewHashMap;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow finishes directly, without the shared-element transition that
        // back and the header button use.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
