/*
 * Opens Preview_Image on three saved statuses, starting at the video in the middle, and checks
 * that the header buttons act on the current page. Download copies the file once into the public
 * Pictures path with "Status" appended, scans it and posts a notification. A second download
 * toasts that the file exists, and share sends a FileProvider content URI. The test then plays the
 * video and checks that paging away pauses it.
 */
package com.app.downloadedstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.downloadedstatus.activity.Preview_Image;
import com.universalvideoview.UniversalVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageTest {

    @Test
    public void headerActsOnTheCurrentPageAndVideosPlayAndPause() throws Exception {
        // deviceStorage runs before the copy, so the public folders and the FileProvider roots
        // point at this test's external storage.
        TestSupport.deviceStorage(RuntimeEnvironment.getApplication());
        File statuses = TestSupport.copySampleStatuses();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : Arrays.asList("forest.png", "clip.mp4", "ocean.png")) {
            paths.add(new File(statuses, name).getPath());
        }
        // The activity reads the path list from "image_path" and the starting page from
        // "position"; position 1 is clip.mp4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview_Image.class)
                .putExtra("image_path", paths).putExtra("position", 1);
        Preview_Image activity = Robolectric.buildActivity(Preview_Image.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager_image_display);
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.header_actions_menu).performClick();
        // "Status" is appended with no separator, so the copy goes to a sibling folder named
        // PicturesStatus, not to a subfolder of Pictures.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "Status", "clip.mp4");
        assertTrue(saved.isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Video Downloaded Successfully.",
                shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentText().toString());
        activity.findViewById(R.id.header_actions_menu).performClick();
        assertEquals("Video Already exists.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.header_actions_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The path after the provider's external_files root mirrors the file's place under
        // external storage.
        assertEquals("content://com.app.downloadedstatus.provider/external_files/WhatsApp/Media/.Statuses/clip.mp4", shared.toString());

        // Pager children are not indexed by page, so the video page is found by its visible
        // video_layout.
        View videoPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.video_layout).getVisibility() == View.VISIBLE) {
                videoPage = pager.getChildAt(i);
            }
        }
        UniversalVideoView video = videoPage.findViewById(R.id.videoView);
        assertFalse(video.isPlaying());
        videoPage.findViewById(R.id.iv_play_image).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.media_controller).getVisibility());

        // Moving to page 2 must pause the video still held in the video variable.
        pager.setCurrentItem(2);
        assertFalse("turning the page pauses the video", video.isPlaying());
    }
}
