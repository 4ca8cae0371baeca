// Stand-in for Firebase (not served by any registry here): there is no Firebase project to join.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
