/*
 * Covers the quotes feature at three levels. A tab in HomeActivity lists categories,
 * ShayariSubDetailActivity lists a category's groups, and ShayariDetailActivity pages through a
 * group's texts with copy and share. The lists mix blank ad rows of view type 0 among the entries.
 * Some tests overwrite the server's data file with "{" to make the server fail, so setUp restores
 * it before every test. The category list is expected to show again from data kept by the first
 * load.
 */
package com.app.downloadedstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.downloadedstatus.activity.HomeActivity;
import com.app.downloadedstatus.activity.ShayariDetailActivity;
import com.app.downloadedstatus.activity.ShayariSubDetailActivity;
import com.app.downloadedstatus.fragments.HomeFragment;
import com.app.downloadedstatus.fragments.ShayariFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShayariTest {

    private File data;

    @Before
    public void setUp() throws Exception {
        // startApiServer starts the server once per JVM and returns its data file, so copying over
        // it here undoes any earlier test's change.
        data = TestSupport.startApiServer();
        Files.copy(new File("stubs/api-data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The row's title, or null for a blank ad row.
     */
    private static String text(RecyclerView list, int position) {
        // View type 0 marks an ad row, which has no title view to read.
        if (list.getAdapter().getItemViewType(position) == 0) {
            return null;
        }
        // findViewByPosition returns null for a row that is not laid out, so callers pass only
        // positions that are on screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private static ShayariFragment openQuotes(HomeActivity activity) throws Exception {
        // The tap swaps the fragment in fragment_container, and the wait lets that transaction run
        // before the fragment is read back.
        activity.findViewById(R.id.llShayari).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShayariFragment);
        return (ShayariFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void quotesTabListsCategoriesWithAdRowsThenReusesItsCache() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShayariFragment quotes = openQuotes(activity);
        RecyclerView list = quotes.getView().findViewById(R.id.recycler_view_shayari);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // A further second on the main looper lets delayed UI work run before the spinner's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, quotes.getView().findViewById(R.id.circular_progress_bar).getVisibility());
        // Eight rows hold the categories and the ad rows: Love at 0, Sad at 5, blank ads at 1 and
        // 6.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Love", text(list, 0));
        assertNull("blank ad row", text(list, 1));
        assertEquals("Sad", text(list, 5));
        assertNull("blank ad row", text(list, 6));

        View love = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.cv_main_shayari_list);
        love.performClick();
        Intent groups = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShayariSubDetailActivity.class.getName(), groups.getComponent().getClassName());
        // The category row passes its id as a string and its name as the next screen's title.
        assertEquals("1", groups.getStringExtra("shayari_id"));
        assertEquals("Love", groups.getStringExtra("title"));

        // The server now fails, so a list shown again comes from the cache.
        Files.write(data.toPath(), "{".getBytes());
        // Going to Home and back builds a new quotes fragment, so its list is loaded again.
        activity.findViewById(R.id.llHome).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        RecyclerView again = openQuotes(activity).getView().findViewById(R.id.recycler_view_shayari);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is still 8 although the server now answers with broken JSON, so the rows come
        // from data kept from the first load.
        assertEquals(8, again.getAdapter().getItemCount());
    }

    @Test
    public void quotesTabOfflineToastsAndServerErrorHidesTheSpinner() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShayariFragment quotes = openQuotes(activity);
        // Opening the tab with no network shows the offline toast and leaves the spinner hidden.
        assertEquals("You are offline, Please Check Your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, quotes.getView().findViewById(R.id.circular_progress_bar).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online but with a broken data file, the request fails at the server; the fragment
        // must then hide the spinner and set no adapter.
        Files.write(data.toPath(), "{".getBytes());
        activity.findViewById(R.id.llHome).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        View view = openQuotes(activity).getView();
        TestSupport.waitFor(() -> view.findViewById(R.id.circular_progress_bar).getVisibility() == View.GONE);
        assertNull(((RecyclerView) view.findViewById(R.id.recycler_view_shayari)).getAdapter());
    }

    @Test
    public void categoryListsItsGroupsAndOpensOne() throws Exception {
        // The intent carries the same extras the category row sends, as checked in the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShayariSubDetailActivity.class)
                .putExtra("shayari_id", "1").putExtra("title", "Love");
        ShayariSubDetailActivity activity = Robolectric.buildActivity(ShayariSubDetailActivity.class, intent).setup().get();
        assertEquals("Love", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view_shayari);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Three rows: two groups with an ad row between them.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("First Love", text(list, 0));
        assertNull("blank ad row", text(list, 1));
        assertEquals("Missing You", text(list, 2));

        // The group at position 2 passes its own id, 12, while the title stays the category name.
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.cv_main_shayari_list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShayariDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("shayari_id"));
        assertEquals("Love", detail.getStringExtra("title"));
    }

    @Test
    public void categoryServerErrorHidesTheSpinnerAndListsNothing() throws Exception {
        // The data file is broken before the activity starts, so its first request fails.
        Files.write(data.toPath(), "{".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShayariSubDetailActivity.class)
                .putExtra("shayari_id", "1").putExtra("title", "Love");
        ShayariSubDetailActivity activity = Robolectric.buildActivity(ShayariSubDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.circular_progress_bar).getVisibility() == View.GONE);
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view_shayari)).getAdapter());
    }

    @Test
    public void detailPagerStepsCopiesAndShares() throws Exception {
        // Sharing an image writes a file under external storage and shares it through the
        // FileProvider, so storage and provider roots are set first.
        TestSupport.deviceStorage(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShayariDetailActivity.class)
                .putExtra("shayari_id", "11").putExtra("title", "Love");
        ShayariDetailActivity activity = Robolectric.buildActivity(ShayariDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Love Detail", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        // Backward on the first page stays at 0.
        activity.findViewById(R.id.iv_backward).performClick();
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.iv_forward).performClick();
        }
        // Three forward taps from 0 would reach 3, but the pager stops at its last page, 2.
        assertEquals("forward stops at the last page", 2, pager.getCurrentItem());
        activity.findViewById(R.id.iv_backward).performClick();
        assertEquals(1, pager.getCurrentItem());

        String link = "Android app- " + activity.getString(R.string.play_store_base_url) + "com.app.downloadedstatus";
        // Tapping the top area copies the current page's text, a newline and the app link to the
        // clipboard.
        activity.findViewById(R.id.rel_top).performClick();
        assertEquals("Copied!!!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A rose for the one who taught my heart to sing.\n" + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Back on page 0, share sends plain text with a blank line before the link.
        activity.findViewById(R.id.iv_backward).performClick();
        activity.findViewById(R.id.header_actions_share).performClick();
        Intent textChooser = shadowOf(activity).getNextStartedActivity();
        Intent text = textChooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("Your smile is the first line of every poem I write.\n\n" + link, text.getStringExtra(Intent.EXTRA_TEXT));

        // On page 1, share saves a png and shares it instead; that ends on another thread, so the
        // test waits for the chooser.
        activity.findViewById(R.id.iv_forward).performClick();
        activity.findViewById(R.id.header_actions_share).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith("content://com.app.downloadedstatus.provider/external_files/PicturesStatus/"));
        // The saved file sits in PicturesStatus under external storage, named by the URI's last
        // segment.
        File saved = new File(Environment.getExternalStorageDirectory(), "PicturesStatus/" + stream.getLastPathSegment());
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
    }
}
