/*
 * Tests MainActivity's list of saved statuses. Each row shows a thumbnail, a play mark for videos,
 * and download and share buttons, and tapping the thumbnail opens Preview_Image with all paths and
 * the tapped index. The test does not rely on row order: tagOf recovers a row's file from the
 * intent its tap starts. launch must run first, since it fills the activity and list fields.
 */
package com.app.downloadedstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.activity.MainActivity;
import com.app.downloadedstatus.activity.Preview_Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecentStatusTest {

    private MainActivity activity;
    private RecyclerView list;

    /**
     * Each call taps the thumbnail and pops the started intent, then returns the path at that
     * intent's own position in image_path, which is the file behind the row.
     */
    private String tagOf(int position) {
        View child = list.getLayoutManager().findViewByPosition(position);
        child.findViewById(R.id.img).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        return preview.getStringArrayListExtra("image_path").get(preview.getIntExtra("position", -1));
    }

    private void launch() throws Exception {
        TestSupport.deviceStorage(RuntimeEnvironment.getApplication());
        File statuses = TestSupport.copySampleStatuses();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // The list gets an exact 1080 by 4000 size and a layout so that all four rows exist as
        // views; findViewByPosition returns null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The adapter shows one row per file in the statuses folder.
        assertEquals(statuses.list().length, list.getAdapter().getItemCount());
    }

    @Test
    public void listsEveryStatusWithPlayMarksOnVideos() throws Exception {
        launch();
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View child = list.getLayoutManager().findViewByPosition(i);
            // The path read back through tagOf decides whether the row must show the play mark.
            boolean video = tagOf(i).endsWith(".mp4");
            assertEquals(video ? View.VISIBLE : View.GONE, child.findViewById(R.id.play).getVisibility());
            if (!video) {
                assertNotNull(((ImageView) child.findViewById(R.id.img)).getDrawable());
            }
        }
    }

    @Test
    public void downloadCopiesOnceAndNotifiesThenShareAndTapWork() throws Exception {
        launch();
        int position = -1;
        // The loop keeps the index of forest.png, wherever it falls in the list.
        for (int i = 0; i < 4; i++) {
            if (tagOf(i).endsWith("forest.png")) {
                position = i;
            }
        }
        View child = list.getLayoutManager().findViewByPosition(position);
        // Download copies the file byte for byte into PicturesStatus, hands it to the media
        // scanner and posts a notification that opens it.
        child.findViewById(R.id.download).performClick();

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "Status", "forest.png");
        assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/forest.png").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = manager.getActiveNotifications()[0].getNotification();
        assertEquals("Image Downloaded Successfully.", shadowOf(notification).getContentText().toString());
        // The notification's pending intent views the copy through the FileProvider, not by a file
        // URI.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertTrue(opens.getData().toString().startsWith("content://com.app.downloadedstatus.provider/"));

        // A second download of the same file does not copy again; it only shows a toast.
        child.findViewById(R.id.download).performClick();
        assertEquals("Image Already exists.", ShadowToast.getTextOfLatestToast());

        child.findViewById(R.id.share_img).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.app.downloadedstatus.provider", shared.getAuthority());

        child.findViewById(R.id.img).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preview_Image.class.getName(), preview.getComponent().getClassName());
        // The preview opens at the tapped row's index, the same index found for forest.png above.
        assertEquals(position, preview.getIntExtra("position", -1));
    }
}
