/*
 * Static wrappers over FragmentManager transactions for the tab container: finding the fragment a
 * container shows, removing fragments, and replacing a container's fragment with an optional
 * back-stack entry. Each commit is asynchronous, so the change appears only after the main thread
 * runs the pending transaction.
 */
package com.app.downloadedstatus.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment swaps of the tab container.
 */
public class FragmentTransactions {

    public static Fragment currentFragment(FragmentManager fragmentManager, int containerId) {
        return fragmentManager.findFragmentById(containerId);
    }

    public static void removeAllFragments(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removes every fragment the manager holds, not only those in one container.
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commit();
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, String tag, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag is also the name of the back-stack entry.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
