/*
 * Tests the network helpers. DownloadFile fetches an image by URL, saves it as download/Name.jpg
 * on external storage and starts a share chooser carrying the caption and a store link.
 * ConnectivityAwareUrlClient, an OkHttp interceptor, makes calls fail while the device is offline.
 * NetworkHelper.onFailure picks its toast text from the exception. Downloads finish on other
 * threads, so each test polls with TestSupport.waitFor until a started activity or a toast
 * appears.
 */
package com.app.downloadedstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.app.downloadedstatus.network.ConnectivityAwareUrlClient;
import com.app.downloadedstatus.network.DownloadFile;
import com.app.downloadedstatus.network.NetworkHelper;
import com.app.downloadedstatus.network.Urls;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void downloadFileSavesTheImageThenSharesItWithTheText() throws Exception {
        TestSupport.startApiServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The saved name is fixed, so whatever image is fetched lands in the same Name.jpg; the
        // test compares its bytes with the source png.
        new DownloadFile(activity, "Good morning").execute(Urls.BASE_URL_Image + "sky.png");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        File saved = new File(Environment.getExternalStorageDirectory(), "download/Name.jpg");
        assertArrayEquals(Files.readAllBytes(new File("stubs/images/sky.png").toPath()), Files.readAllBytes(saved.toPath()));
        // The started activity is a chooser, so the share intent itself sits in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The expected text is the caption, a blank line, then "Android app- " followed by the
        // store URL resource and the package name.
        assertEquals("Good morning\n\nAndroid app- " + activity.getString(R.string.play_store_base_url) + "com.app.downloadedstatus",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadFileSharesABodyOfUnknownLengthAndToldOfAFailure() throws Exception {
        TestSupport.startApiServer();
        byte[] sky = Files.readAllBytes(new File("stubs/images/sky.png").toPath());
        // Length 0 makes the server send the body in chunks, with no Content-Length.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler answers every path with the same png bytes.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(sky);
            }
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadFile(activity, "Good morning").execute("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/sky.png");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server is stopped only once the share has started, so the whole body has already
        // been read.
        server.stop(0);
        assertArrayEquals(sky, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/Name.jpg").toPath()));

        // This download is expected to fail, because the image folder is expected to have no
        // missing.png; the test then expects the generic failure toast.
        new DownloadFile(activity, "Good morning").execute(Urls.BASE_URL_Image + "missing.png");
        TestSupport.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the one shown during the download, and it must be closed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callsFailWhileOfflineAndGoThroughOnline() throws Exception {
        TestSupport.startApiServer();
        Context context = RuntimeEnvironment.getApplication();
        // The interceptor sits on the client, so the same request object serves both the online
        // and the offline call.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ConnectivityAwareUrlClient(context)).build();
        Request request = new Request.Builder().url(Urls.BASE_URL_Release + Urls.CATEGORY).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline, and the next call must
        // then throw an IOException.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertThrows(IOException.class, () -> client.newCall(request).execute());
    }

    @Test
    public void failureToastTellsAnUnknownHostFromOtherErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An UnknownHostException yields the network message, while a plain IOException, as the
        // next call shows, yields the generic one.
        NetworkHelper.onFailure(new UnknownHostException("status-api.example"), activity);
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
        NetworkHelper.onFailure(new IOException("reset"), activity);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
