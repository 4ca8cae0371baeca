package com.app.downloadedstatus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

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
}
