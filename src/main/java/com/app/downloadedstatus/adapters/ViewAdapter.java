/*
 * Shows saved status files as cards with preview, share and download buttons. Each bind picks the
 * file's kind from the text after the path's last dot. jpg, jpeg and png are compressed and
 * decoded into img, gif goes into gifimg, and anything else is treated as video and loaded into
 * img by Glide with a play icon. Download copies the file under the public Pictures directory, has
 * the media scanner index it and posts a notification that opens it. The download tap sets
 * mFileType, which the copy toast and the notification text later read, so it must be set before
 * copy runs.
 */
package com.app.downloadedstatus.adapters;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.activity.Preview_Image;
import com.bumptech.glide.Glide;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.ViewHolder> {
    /**
     * Vibration length in milliseconds, used by message_alert's pattern {0, 200}: no delay, then
     * one 200 ms buzz.
     */
    private static final long VIBRATOR_DURATION = 200;
    /**
     * Assigned in addNotification before message_alert runs, because that method creates the
     * notification channel through it.
     */
    private NotificationManager manager;
    private ArrayList<String> data;
    private Context mContext;
    /**
     * Holds "Image", "Gif" or "Video", as set by the last download tap. The notification and toast
     * texts start with it.
     */
    private String mFileType = "";

    public ViewAdapter(List<String> data, Context mContext) {

        // The list is cast, not copied, so callers must pass an ArrayList. The adapter reads the
        // caller's own list on each bind and each tap.
        this.data = (ArrayList<String>) data;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.dataview1, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String path = data.get(position);
        // The extension is the piece after the last dot. For example, "/s/clip.final.MP4" gives
        // "MP4", which matches neither picture nor gif and so takes the video branch.
        String[] strings = path.split("\\.");
        final String extension = strings[strings.length - 1];
        File file = new File(data.get(position));

        // The play icon is hidden first and shown again only in the video branch, because holders
        // are recycled. For the same reason both pictures are cleared, with any load still
        // pending for the previous file.
        holder.play.setVisibility(View.GONE);
        Glide.with(mContext).clear(holder.img);
        holder.img.setImageDrawable(null);
        holder.gifimg.setImageDrawable(null);

        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png")) {
            holder.img.setVisibility(View.VISIBLE);
            if (file.getAbsolutePath() != null) {
                String filePath = file.getAbsolutePath();
                // The path the compressor returns, not the original path, is what gets decoded
                // into the cell.
                String compressedImagePath = SiliCompressor.with(mContext).compress(filePath);
                Bitmap bitmap = BitmapFactory.decodeFile(compressedImagePath);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Null when the file can't be read as a picture; the cell then shows none.
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                }
                holder.img.setImageBitmap(bitmap);
            }

        } else if (extension.equalsIgnoreCase("gif")) {
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            holder.gifimg.setImageURI(uri);
        } else { // Video
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            holder.play.setVisibility(View.VISIBLE);
            // Glide draws the video into img, the same view used for pictures, with the play icon
            // shown over it.
            Glide.with(mContext)
                    .load(uri)
                    .into(holder.img);
        }

        holder.share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener reads data with the position captured at bind time.
                share(data.get(position));
            }
        });
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension is worked out again from the absolute path to set mFileType before
                // copy, which reads it for its messages.
                File file = new File(data.get(position));
                String[] strings = file.getAbsolutePath().split("\\.");
                String extension = strings[strings.length - 1];
                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("png")) {
                    mFileType = "Image";
                } else if (extension.equalsIgnoreCase("gif")) {
                    mFileType = "Gif";
                } else {
                    mFileType = "Video";
                }
                copy(file);

            }

        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preview_Image.check is a static field, reset to 0 before every launch from this
                // adapter.
                Preview_Image.check = 0;

                final Intent intent = new Intent(mContext, Preview_Image.class);
                intent.putExtra("image_path", data);
                intent.putExtra("position", position);

                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("png")) {
                    // Only pictures get the shared-element transition named "profile". The cast
                    // needs mContext to be an Activity.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, holder.img, "profile");
                    mContext.startActivity(intent, options.toBundle());
                } else {
                    mContext.startActivity(intent);
                }

            }
        });


    }

    public void share(String dirpath) {
        File mediaFile = new File(dirpath);

        // The authority string must match the app's FileProvider. The content URI plus
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read this one file.
        Uri uri = FileProvider.getUriForFile(mContext, "com.app.downloadedstatus.provider", mediaFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The wildcard type lets any app that accepts ACTION_SEND be offered, whether the file is
        // a picture, a gif or a video.
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }

    @SuppressWarnings("resource")
    public void copy(File src) {
        try {
            // The target folder path is the Pictures directory's path with "Status" appended to
            // its string. mkdir creates only that last folder, not any missing parents.
            File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "Status");

            if (!dst.exists()) {
                dst.mkdir();
            }
            File dst2 = new File(dst, src.getName());

            // A file of the same name is never overwritten; the user gets an "Already exists"
            // toast instead. If src no longer exists, nothing is copied and no message is shown.
            if (!dst2.exists()) {
                if (src.exists()) {
                    try (FileChannel inChannel = new FileInputStream(src).getChannel();
                         FileChannel outChannel = new FileOutputStream(dst2).getChannel()) {
                        // Asks for the whole source, from position 0 up to its size, in a single
                        // transfer call.
                        outChannel.transferFrom(inChannel, 0, inChannel.size());
                    } catch (Exception e) {
                        // A part copy would count as already existing on the next tap.
                        dst2.delete();
                        throw e;
                    }
                    // Scanning and the notification happen only after a copy that completed
                    // without throwing.
                    addImageToGallery(dst2.getAbsolutePath(), mContext);
                    addNotification(dst2, src.getName());
                }
            } else {
                Toast.makeText(mContext, mFileType + " Already exists.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure ends here with a log line and a generic toast, including the copy error
            // rethrown above.
            System.out.println("Error :" + e.getMessage());
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    public void addImageToGallery(final String filePath, final Context context) {
        // MediaStore refuses rows that apps write with a file path ("*/*" and DATA) since Android
        // 10 and 11, so its scanner registers the file, whatever the file type.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    private void addNotification(File dst, String file_name) {
        String appName = mContext.getString(R.string.app_name);
        final NotificationChannel channel;
        int importance;
        // Below Android N the importance is 0. The channel that uses it is only built on O and
        // above, so that value is never applied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        } else {
            importance = 0;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channel = new NotificationChannel("StatusDownloadImage", appName, importance);
        } else {
            channel = null;
        }

        // The MIME type comes from the last dot piece of the file name, for example "a.mp4" gives
        // video/mp4, so the viewer intent can find a matching app.
        String[] fileExt = file_name.split("\\.");
        String extension = fileExt[fileExt.length - 1];
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();

        Uri uri = FileProvider.getUriForFile(mContext, "com.app.downloadedstatus.provider", dst);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String mimeType = myMime.getMimeTypeFromExtension(extension);
        intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.app.downloadedstatus.provider", dst), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder = new
                NotificationCompat.Builder(mContext, "StatusDownloadImage")
                .setContentText(mFileType + " Downloaded Successfully.")
                .setSmallIcon(getIcon())
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(mFileType + " Downloaded Successfully"))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setChannelId("StatusDownloadImage")
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // This must run before notify, because on O and above it creates the channel the
        // notification is posted to.
        message_alert(mBuilder, channel);
        mBuilder.setProgress(0, 0, false);
        mBuilder.setContentIntent(resultPendingIntent);
        // A fixed id of 0 makes each download's notification replace the previous one.
        manager.notify(0, mBuilder.build());

    }

    private void message_alert(NotificationCompat.Builder mBuilder, NotificationChannel channel) {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The vibration pattern is added in vibrate mode. On O and above the channel is created
        // for normal, silent and vibrate modes, and for any other mode it is not.
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    mBuilder.setVibrate(new long[]{0, VIBRATOR_DURATION});
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(channel);
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(channel);
                }
                break;

            case AudioManager.RINGER_MODE_VIBRATE:

                mBuilder.setVibrate(new long[]{0, VIBRATOR_DURATION});

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(channel);
                }
                break;

            default:
                break;
        }
    }

    public int getIcon() {
        // Lollipop and above use R.drawable.icon as the small icon; older versions fall back to
        // the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return (R.drawable.icon);
        }
        return (R.mipmap.ic_launcher);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img, play, share_img, download;
        GifImageView gifimg;
        CardView cardview;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            play = itemView.findViewById(R.id.play);
            share_img = itemView.findViewById(R.id.share_img);
            download = itemView.findViewById(R.id.download);
            gifimg = itemView.findViewById(R.id.gifimg);
            cardview = itemView.findViewById(R.id.cardview);
        }
    }
}
