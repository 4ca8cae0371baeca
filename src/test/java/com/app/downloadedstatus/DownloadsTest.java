/*
 * Robolectric test of the Downloads tab. It saves two pictures and two videos into PicturesStatus,
 * opens the tab from HomeActivity, and checks that the Images page and the Videos page each list
 * two items. It then drives selection: a long press, checkbox changes, a tap that opens
 * Preview_Image, and the delete button, checking the files on disk and the button's visibility
 * after each step. A local API server is started once for the class.
 */
package com.app.downloadedstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.activity.HomeActivity;
import com.app.downloadedstatus.activity.Preview_Image;
import com.app.downloadedstatus.fragments.DownloadFragment;
import com.app.downloadedstatus.fragments.DownloadFragmentVideos;
import com.app.downloadedstatus.fragments.MainDownloadFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startApiServer();
    }

    /**
     * The pager creates its pages on demand, so this waits until a fragment of the given class has
     * a grid with an adapter, then returns that grid. If no such fragment is found after the wait,
     * it throws an AssertionError.
     */
    private static RecyclerView grid(MainDownloadFragment downloads, Class<? extends Fragment> page) throws Exception {
        TestSupport.waitFor(() -> {
            for (Fragment fragment : downloads.getChildFragmentManager().getFragments()) {
                RecyclerView grid = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recycler_view);
                if (page.isInstance(fragment) && grid.getAdapter() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment fragment : downloads.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError();
    }

    @Test
    public void tabShowsSavedFilesAndDeletesTheCheckedOnes() throws Exception {
        TestSupport.deviceStorage(RuntimeEnvironment.getApplication());
        File statuses = TestSupport.copySampleStatuses();
        File saved = new File(Environment.getExternalStorageDirectory(), "PicturesStatus");
        saved.mkdirs();
        // clip.mp4 is also copied as walk.mp4 below, so each page holds two items and one video
        // can be deleted while another stays.
        for (String name : new String[]{"forest.png", "ocean.png", "clip.mp4"}) {
            Files.copy(new File(statuses, name).toPath(), new File(saved, name).toPath());
        }
        Files.copy(new File(statuses, "clip.mp4").toPath(), new File(saved, "walk.mp4").toPath());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.llDownload).performClick();
        // The click commits its fragment change asynchronously, so the test waits for the
        // container to hold the Downloads fragment.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainDownloadFragment);
        MainDownloadFragment downloads = (MainDownloadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        RecyclerView images = grid(downloads, DownloadFragment.class);
        assertEquals(2, images.getAdapter().getItemCount());
        RecyclerView videos = grid(downloads, DownloadFragmentVideos.class);
        assertEquals(2, videos.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, images.getVisibility());

        // Deleted videos leave the selection, so one selected and cleared again leaves none.
        View videoFab = ((View) videos.getParent()).findViewById(R.id.fab);
        videos.getLayoutManager().findViewByPosition(0).findViewById(R.id.img).performLongClick();
        videoFab.performClick();
        // The item count is checked only after this much main-thread time has passed since the
        // delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, videos.getAdapter().getItemCount());
        videos.getLayoutManager().findViewByPosition(0).findViewById(R.id.img).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) videos.getLayoutManager().findViewByPosition(0).findViewById(R.id.chk_select_image)).setChecked(false);
        assertEquals(View.GONE, videoFab.getVisibility());

        View fab = images.getRootView().findViewById(R.id.fab);
        View first = images.getLayoutManager().findViewByPosition(0);
        // Clears earlier starts so the null check below sees only what the long press launches.
        shadowOf(activity).clearNextStartedActivities();
        // A real held touch rather than performLongClick, so the test also checks that no click
        // fires when the finger lifts.
        longPress(first.findViewById(R.id.img));
        assertNull("a long press opens no preview", shadowOf(activity).getNextStartedActivity());
        // The rows are looked up again because the selection change may have rebound them.
        first = images.getLayoutManager().findViewByPosition(0);
        View second = images.getLayoutManager().findViewByPosition(1);
        // A long press puts every row into selection mode. Only the pressed row is checked, and
        // the delete button appears.
        assertEquals(View.VISIBLE, second.findViewById(R.id.chk_select_image).getVisibility());
        assertFalse(((CheckBox) second.findViewById(R.id.chk_select_image)).isChecked());
        assertTrue(((CheckBox) first.findViewById(R.id.chk_select_image)).isChecked());
        assertEquals(View.VISIBLE, fab.getVisibility());

        ((CheckBox) first.findViewById(R.id.chk_select_image)).setChecked(false);
        // Unchecking the only checked item hides the delete button.
        assertEquals(View.GONE, fab.getVisibility());

        ((CheckBox) second.findViewById(R.id.chk_select_image)).setChecked(true);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Even in selection mode, a tap on the picture opens the preview with all image paths.
        second.findViewById(R.id.img).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preview_Image.class.getName(), preview.getComponent().getClassName());
        // Entry 1 is the second row's path, the one left checked, kept so its deletion can be
        // verified.
        String checked = preview.getStringArrayListExtra("image_path").get(1);

        fab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the checked file is removed. The folder began with four files, and one video and
        // one picture have been deleted, so two remain.
        assertFalse(new File(checked).exists());
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(2, saved.list().length);
        assertEquals(View.GONE, fab.getVisibility());
    }

    /**
     * Holds a finger on the view past the long-press timeout, then lifts it.
     */
    private static void longPress(View view) {
        // Idling for the tap timeout plus the long-press timeout lets a held touch become a long
        // press. Both events share the same down time.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
