/*
 * Starts the app's launcher activity as a device would, then prints the visible screen as an
 * indented tree of non-empty texts, image descriptions and list sizes, each with its view's
 * resource name. The API server and the sample statuses are set up first so the screen has data to
 * show.
 */
package com.app.downloadedstatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: launches the manifest's launcher activity under Robolectric, with the
 * sample statuses in place and the stand-in API server running, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        TestSupport.startApiServer();
        TestSupport.copySampleStatuses();
        Context context = RuntimeEnvironment.getApplication();
        // The activity class comes from the manifest's launch intent, so the printout follows
        // whichever activity the manifest marks as launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // The half-second sleep lets network replies arrive on other threads, and idling the main
        // looper then runs their callbacks.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id gets an empty name, and its children keep the parent's indent, so only
        // views with ids add a level.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text " + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + "list " + name + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        // Each view prints at most one line, then its children are visited in order, including the
        // rows of a RecyclerView.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
            }
        }
    }
}
