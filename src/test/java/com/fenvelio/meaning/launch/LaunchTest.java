/*
 * Tests the launch path under Robolectric against a local stub HTTP server: the splash screen
 * fetches its config, stores the URLs, and then either moves on to StartActivity or stops on a
 * maintenance dialog, an app-open dialog or a redirect page. Each test first sets up the server
 * through AppTestSupport.server and sets config flags before building the splash, because the
 * splash reads them while it starts. The tests then wait on the main looper with idleUntil.
 * AppTestSupport.follow takes the activity and the class it should have started, and returns that
 * activity so the chain can go on.
 */
package com.fenvelio.meaning.launch;

import static com.fenvelio.meaning.AppTestSupport.idle;
import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.SplashScreen;
import com.fenvelio.meaning.Activity.StartActivity;
import com.fenvelio.meaning.AppTestSupport;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.util.Constant;
import com.fenvelio.meaning.util.Preferences;
import com.fenvelio.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Runs the splash through setup, which creates, starts and resumes it, so its config request
     * is already sent when this returns.
     */
    private static SplashScreen splash() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /**
     * Only the latest dialog counts, and it is null when none has ever been shown, so the null
     * check keeps a test with no dialog from failing here.
     */
    private static boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** The config is stored and the splash goes on to StartActivity. */
    @Test
    public void plainConfigEndsOnStartThenHome() {
        AppTestSupport.server();
        SplashScreen splash = splash();
        // Waits for the splash to finish by itself, with up to 10000 ms of looper time, instead of
        // idling a fixed time.
        assertTrue(idleUntil(splash::isFinishing, 10000));
        Preferences pref = new Preferences(splash);
        assertEquals(StubServer.start().url(), pref.getString(Constant.base_url));
        // The HTML address is the stored base URL with "app/meaningfinder.html" appended, so both
        // values follow the stub server's URL.
        assertEquals(StubServer.start().url() + "app/meaningfinder.html", pref.getString(Constant.html_file_url));
        assertFalse(dialogShowing());
        AppTestSupport.follow(splash, StartActivity.class);
    }

    /** With appOpen: the stand-in ad shows first, the app goes on once it is closed. */
    @Test
    public void appOpenAdShowsThenMovesOn() {
        AppTestSupport.server().setConfig("appOpen", true);
        SplashScreen splash = splash();
        assertTrue(idleUntil(LaunchTest::dialogShowing, 10000));
        // The extra 200 ms gives the splash time to start an activity too early; the null peek
        // then shows it waits for the dialog. Peek leaves the queue as it is, so follow can still
        // take the intent later.
        idle(200);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        idle(200);
        AppTestSupport.follow(splash, StartActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** With no config: an error status, and then no server at all, still go on to StartActivity. */
    @Test
    public void failedConfigStillMovesOn() throws Exception {
        // The stub is stopped so its port is free for a bare server that answers every path with
        // status 500. The -1 length sends no response body.
        AppTestSupport.server().stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.PORT), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            SplashScreen splash = splash();
            assertTrue(idleUntil(splash::isFinishing, 10000));
            AppTestSupport.follow(splash, StartActivity.class);
        } finally {
            // The failing server is stopped with no delay in a finally block, so the port is freed
            // even when an assertion fails. The second splash then finds nothing listening and has
            // to go on after a connection error.
            failing.stop(0);
        }
        SplashScreen offline = splash();
        assertTrue(idleUntil(offline::isFinishing, 10000));
        AppTestSupport.follow(offline, StartActivity.class);
    }

    /** Maintenance (taking precedence over the app-open ad) shows the dialog; Close ends the app. */
    @Test
    public void maintenanceDialogCloseEndsApp() {
        StubServer server = AppTestSupport.server();
        server.setConfig("maintenance", true);
        server.setConfig("appOpen", true);
        SplashScreen splash = splash();
        // Maintenance and appOpen are both on, so the dialog that appears must be the maintenance
        // one, which the txtTime view identifies.
        assertTrue(idleUntil(LaunchTest::dialogShowing, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.txtTime));
        idle(300);
        // After 300 ms more, only one dialog has ever been shown, so the app-open dialog was never
        // opened on top of the maintenance one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        // getNextStartedActivity takes the next intent off the queue, and null shows that Close
        // started nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Redirect (over maintenance and app-open) shows name, description and logo; Download opens app_url. */
    @Test
    public void redirectShowsAppAndDownloadOpensUrl() {
        StubServer server = AppTestSupport.server();
        server.setConfig("redirect_app", true);
        server.setConfig("maintenance", true);
        server.setConfig("appOpen", true);
        server.setConfig("redirectAppName", "Other App");
        server.setConfig("app_url", "https://example.org/other");
        SplashScreen splash = splash();
        TextView name = splash.findViewById(R.id.txtAppName);
        // The redirect fields are filled once the config has arrived, so the test waits on the app
        // name rather than on the splash finishing.
        assertTrue(idleUntil(() -> name.getText().toString().equals("Other App"), 10000));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.redirectlLayout).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.layoutMain).getVisibility());
        assertTrue(((TextView) splash.findViewById(R.id.txtDescription)).getText().toString().startsWith("This version"));
        ImageView logo = splash.findViewById(R.id.imgLogo);
        assertTrue(idleUntil(() -> logo.getDrawable() != null, 10000));
        // The logo comes from the stub's /logo.png path, which the recorded requests confirm.
        assertTrue(server.requests().stream().anyMatch(r -> r.get("path").equals("/logo.png")));
        assertFalse(dialogShowing());
        splash.findViewById(R.id.btnDownload).performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/other", view.getDataString());
    }

    /** Each StartActivity button opens HomeActivity on its tab. */
    @Test
    public void startButtonsOpenHomeTabs() {
        AppTestSupport.server();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        int[] buttons = {R.id.btnSearch, R.id.btnTranslate, R.id.btnQuiz};
        String[] screens = {"search", "translate", "quiz"};
        // buttons and screens are paired by index, and the index is also the ViewPager page
        // expected, for example 1 means btnTranslate, "translate" and page 1.
        for (int page = 0; page < 3; page++) {
            start.findViewById(buttons[page]).performClick();
            // Peeking, not taking, leaves the intent for follow to build HomeActivity from.
            assertEquals(screens[page], shadowOf(start).peekNextStartedActivity().getStringExtra("screen"));
            HomeActivity home = AppTestSupport.follow(start, HomeActivity.class);
            assertEquals(page, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        }
    }
}
