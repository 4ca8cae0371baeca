package com.app.downloadedstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.app.downloadedstatus.network.DownloadFile;
import com.app.downloadedstatus.network.NetworkHelper;
import com.app.downloadedstatus.network.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void downloadFileSavesTheImageThenSharesItWithTheText() throws Exception {
        TestSupport.startApiServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadFile(activity, "Good morning").execute(Urls.BASE_URL_Image + "sky.png");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        File saved = new File(Environment.getExternalStorageDirectory(), "download/Name.jpg");
        assertArrayEquals(Files.readAllBytes(new File("stubs/images/sky.png").toPath()), Files.readAllBytes(saved.toPath()));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Good morning\n\nAndroid app- " + activity.getString(R.string.play_store_base_url) + "com.app.downloadedstatus",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failureToastTellsAnUnknownHostFromOtherErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkHelper.onFailure(new UnknownHostException("status-api.example"), activity);
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
        NetworkHelper.onFailure(new IOException("reset"), activity);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
