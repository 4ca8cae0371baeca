/*
 * Drives the More tab end to end. It starts the local API server and waits for five countries in
 * the static HomeActivity.arrCountry, then switches tabs. It then checks how the search box
 * filters the adapter and that tapping a row fills the selected-country label.
 */
package com.app.downloadedstatus;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.activity.HomeActivity;
import com.app.downloadedstatus.fragments.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Test
    public void searchNarrowsAndWidensTheCountriesAndATapShowsOne() throws Exception {
        TestSupport.startApiServer();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The counts below assume the full list, so the tab is opened only after all five
        // countries have loaded.
        TestSupport.waitFor(() -> HomeActivity.arrCountry.size() == 5);
        activity.findViewById(R.id.llMore).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MoreFragment);
        assertEquals("More", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        EditText search = activity.findViewById(R.id.et_search);
        assertEquals(5, list.getAdapter().getItemCount());

        // Matching ignores case: "PAK" keeps one row and "pa" keeps two.
        search.setText("PAK");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("pa");
        assertEquals("Pakistan and Nepal", 2, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(5, list.getAdapter().getItemCount());
        // A query with no match falls back to the full list rather than an empty one.
        search.setText("xyz");
        assertEquals("no match shows the whole list", 5, list.getAdapter().getItemCount());
        search.setText("nep");
        // Filtering only changes what the adapter shows, and the shared static list keeps all five
        // entries.
        assertEquals(5, HomeActivity.arrCountry.size());

        // The list is measured and laid out by hand so that findViewByPosition returns a row; with
        // "nep" still in the box, row 0 is Nepal.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("Nepal (+977)", ((TextView) activity.findViewById(R.id.tv_selected_country)).getText().toString());
    }
}
