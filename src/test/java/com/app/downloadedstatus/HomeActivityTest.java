/*
 * Robolectric tests of HomeActivity against a local API server and sample statuses. They cover the
 * Home grid and its play marks, the share chooser text, opening a preview, back navigation between
 * tabs, the More tab's icon, the order of HomeAdapter binds when one cell is reused, and where the
 * country list comes from.
 */
package com.app.downloadedstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.activity.HomeActivity;
import com.app.downloadedstatus.activity.Preview_Image;
import com.app.downloadedstatus.adapters.HomeAdapter;
import com.app.downloadedstatus.fragments.HomeFragment;
import com.app.downloadedstatus.fragments.MainDownloadFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startApiServer();
    }

    /**
     * The sample statuses are copied before launch so that HomeFragment's folder scan finds them.
     */
    private HomeActivity launch() throws Exception {
        TestSupport.copySampleStatuses();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    @Test
    public void homeListsEveryStatusAndSharesTheStoreLink() throws Exception {
        HomeActivity activity = launch();
        assertEquals("Status Saver", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // There are four sample statuses, and only one of them is a video.
        assertEquals(4, list.getAdapter().getItemCount());
        int playMarks = 0;
        // Only rows currently laid out as children are counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) {
                playMarks++;
            }
        }
        assertEquals("only the video has a play mark", 1, playMarks);

        activity.findViewById(R.id.header_actions_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent. Its text must contain the share text and end with the
        // store base URL followed by the package name.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.share_text)));
        assertTrue(text.endsWith(activity.getString(R.string.play_store_base_url) + "com.app.downloadedstatus"));

        // Tapping the third row opens the preview at position 2 with all four paths.
        list.getChildAt(2).findViewById(R.id.profile_image).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preview_Image.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("position", -1));
        assertEquals(4, preview.getStringArrayListExtra("image_path").size());
    }

    @Test
    public void backReturnsToHomeThenFinishes() throws Exception {
        HomeActivity activity = launch();
        activity.findViewById(R.id.llDownload).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainDownloadFragment);
        assertEquals("Downloads", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        // The first back press returns from Downloads to Home without finishing the activity. The
        // second back press, on Home, finishes it.
        activity.onBackPressed();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewHome).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreTabMarksItsOwnIcon() throws Exception {
        HomeActivity activity = launch();
        activity.findViewById(R.id.llMore).performClick();
        // Choosing More animates only its own icon and shows its marker view.
        assertTrue(activity.findViewById(R.id.iv_more).getAnimation() != null);
        assertTrue(activity.findViewById(R.id.iv_shayari).getAnimation() == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewMore1).getVisibility());
    }

    /**
     * Binds one cell first to a picture that no cache holds, then to a video. It then idles the
     * main looper about fifty times over roughly a second, and checks that the picture load
     * finishing late did not replace the video's drawable.
     */
    @Test
    public void reusedCellKeepsTheVideoThumbnailWhenThePictureLoadEndsLate() throws Exception {
        File statuses = TestSupport.copySampleStatuses();
        // A picture that no other list has loaded, so no cache answers at once.
        File picture = new File(statuses, "noon.png");
        Files.copy(new File(statuses, "forest.png").toPath(), picture.toPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>(List.of(picture.getPath(), new File(statuses, "clip.mp4").getPath()));
        HomeAdapter adapter = new HomeAdapter(paths, activity);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        HomeAdapter.ViewHolder cell = adapter.onCreateViewHolder(parent, 0);
        parent.addView(cell.itemView);
        // The cell gets a real size before binding.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 300);
        adapter.onBindViewHolder(cell, 0);
        adapter.onBindViewHolder(cell, 1);
        ImageView thumbnail = cell.itemView.findViewById(R.id.profile_image);
        Drawable video = thumbnail.getDrawable();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(video, thumbnail.getDrawable());
    }

    @Test
    public void countryListComesFromTheServerWhenItAnswers() throws Exception {
        HomeActivity activity = launch();
        // The server's stub data has five countries, with India first.
        TestSupport.waitFor(() -> HomeActivity.arrCountry.size() == 5);
        assertEquals("India", HomeActivity.arrCountry.get(0).name);
    }

    @Test
    public void countryListKeepsTheBundledOnesWhenTheServerErrs() throws Exception {
        // startApiServer returns the file the server answers from. Writing a lone brace makes the
        // next answer unparseable.
        File data = TestSupport.startApiServer();
        Files.write(data.toPath(), "{".getBytes());
        try {
            launch();
            // Waits, then drains the main looper, so the failed response has been handled before
            // the count is read.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("the countries in CountryCodes.json", 242, HomeActivity.arrCountry.size());
        } finally {
            // The stub data is restored in finally so that later tests see valid data even if this
            // one fails.
            Files.copy(new File("stubs/api-data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
