/*
 * Static helpers the tests share. server prepares the process and the stub before any activity is
 * built. idleUntil and idle pump the main looper in real time so replies from other threads get
 * delivered. follow turns the last started intent into an activity that has been set up. Tests
 * call server first, so each one begins from seed data.
 */
package com.fenvelio.meaning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.fenvelio.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What every test of the app needs: the stub server, a device id, and time for replies. */
public final class AppTestSupport {
    private AppTestSupport() { }

    /**
     * Makes repeated server calls register the provider only once.
     */
    private static boolean processStarted;

    /** The stub server, back to its seed data, and a device with an ANDROID_ID. */
    public static StubServer server() {
        // Retrofit hands replies to the main thread only when it sees a Dalvik VM (it decides once,
        // when its Platform class loads): let it see one, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored even when loading fails, so later code sees the real VM name.
            System.setProperty("java.vm.name", vm);
        }
        // Android creates the manifest's providers when the process starts, Robolectric only on
        // request: this one reports the app in the foreground (MeaningFinder.is_app_foreground)
        if (!processStarted) {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            processStarted = true;
        }
        StubServer server = StubServer.start();
        server.reset();
        // A fixed ANDROID_ID gives every test the device id test-device, which HomeTest checks as
        // user_unique_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        return server;
    }

    /** Runs the main looper until the condition holds or about ms milliseconds passed. */
    public static boolean idleUntil(BooleanSupplier condition, long ms) {
        // Deadline by wall clock. Each round idles the looper, checks the condition, then sleeps
        // 20 ms so network threads can deliver; ms = 100 allows about five rounds.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports failure instead of swallowing the
                // interrupt.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for about ms milliseconds. */
    public static void idle(long ms) {
        // A condition that never holds makes idleUntil use the full time and return false.
        idleUntil(() -> false, ms);
    }

    /** The next activity that from started, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // No started intent, or a different activity, fails the test and reports what was started.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
