// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): there is no Firebase project or Google
// server here, so nothing is collected or sent.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * The flag is dropped here, where Crashlytics keeps it.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
