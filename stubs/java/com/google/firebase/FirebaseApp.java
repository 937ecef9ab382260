// Stand-in for Firebase's FirebaseApp (com.google.firebase): there is no Firebase project or Google server
// here, so initializing only hands back the one app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp app = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return app;
    }
}
