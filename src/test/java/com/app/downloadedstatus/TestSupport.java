package com.app.downloadedstatus;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the start and the tests set up: the stand-in API server, the sample statuses, and a wait
 * for work that ends on other threads.
 */
public final class TestSupport {

    static {
        // Retrofit hands its callbacks to the main thread only on Android, which it tells by the VM
        // name; under Robolectric it would call back on OkHttp's threads.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    private TestSupport() {
    }

    /**
     * Starts the stand-in API server once per JVM, on a copy of its data file, and points the app
     * at it. Returns that copy.
     */
    public static synchronized File startApiServer() throws IOException {
        if (System.getProperty("api.base.url") == null) {
            File data = File.createTempFile("api-data", ".json");
            data.deleteOnExit();
            Files.copy(new File("stubs/api-data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ApiServer server = ApiServer.start(data, new File("stubs/images"), 0);
            System.setProperty("api.data.file", data.getPath());
            System.setProperty("api.base.url", server.baseUrl());
        }
        return new File(System.getProperty("api.data.file"));
    }

    /**
     * Copies the sample statuses into WhatsApp/Media/.Statuses on the emulated external storage.
     */
    public static File copySampleStatuses() throws IOException {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        for (File sample : new File("stubs/statuses").listFiles()) {
            Files.copy(sample.toPath(), new File(statuses, sample.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return statuses;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lays the emulated storage out as on a device, with the public folders under the external
     * storage root (Robolectric keeps them apart), and has FileProvider take this test's storage:
     * it keeps its roots in a static map, which outlives each test's storage.
     */
    public static void deviceStorage(Context context) throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String authority = "com.app.downloadedstatus.provider";
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        Method pathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        pathStrategy.setAccessible(true);
        Field strategy = FileProvider.class.getDeclaredField("mStrategy");
        strategy.setAccessible(true);
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(authority)) {
            strategy.set(client.getLocalContentProvider(), pathStrategy.invoke(null, context, authority));
        }
    }
}
