/*
 * Robolectric tests of HomeActivity against the stub server. They cover first-run registration and
 * stored daily words, the returning-user refresh and its failure dialog, tabs and the banner
 * frame, receiver cleanup, the offline dialog, the rate prompt and the More tab. Each test calls
 * AppTestSupport.server first. Home is built directly with a screen extra or reached through
 * SplashScreen and StartActivity. Assertions poll with idleUntil because replies arrive on other
 * threads.
 */
package com.fenvelio.meaning.home;

import static com.fenvelio.meaning.AppTestSupport.follow;
import static com.fenvelio.meaning.AppTestSupport.idle;
import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvelio.meaning.Activity.HistoryActivity;
import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.NoWordFoundActivity;
import com.fenvelio.meaning.Activity.SkickylidtActivity;
import com.fenvelio.meaning.Activity.SplashScreen;
import com.fenvelio.meaning.Activity.StartActivity;
import com.fenvelio.meaning.Activity.Update_Profile;
import com.fenvelio.meaning.AppTestSupport;
import com.fenvelio.meaning.DB.DBManager;
import com.fenvelio.meaning.Fragment.RemoveAdsActivity;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.util.Preferences;
import com.fenvelio.stub.StubServer;
import com.google.android.gms.ads.AdView;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Each test is a fresh install: AppRate's process-wide singleton would keep an earlier test's app. */
    @Before
    public void freshAppRate() throws Exception {
        // The field is private, so reflection is needed; setting it to null drops the instance
        // kept from an earlier test.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * The Notify_me file, separate from Preferences.PREF_NAME, holds the user id, profile state
     * and device token that the tests check.
     */
    private static SharedPreferences notifyMe() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Notify_me", Context.MODE_PRIVATE);
    }

    private static HomeActivity home() {
        // Builds Home directly, skipping the splash and start screens; setup runs create, start
        // and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("screen", "search");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static boolean requested(StubServer server, String op) {
        // True when any request the stub recorded carried the given op, e.g. register_user.
        return server.requests().stream().anyMatch(r -> op.equals(r.get("op")));
    }

    /** A first run registers the device, saves the profile, stores the day's words and sends the stored token. */
    @Test
    public void firstRunRegistersAndStoresDailyWords() throws Exception {
        StubServer server = AppTestSupport.server();
        // commit writes synchronously, so the token is stored before Home reads it.
        notifyMe().edit().putString("device_token", "token-1").commit();
        HomeActivity home = home();
        DBManager words = new DBManager(home).open();
        // Waits up to ten seconds for five words to be saved in the local database.
        assertTrue(idleUntil(() -> words.getCount() == 5, 10000));
        int id = notifyMe().getInt("user_id", 0);
        assertEquals("test-device", server.users().get(id).get("user_unique_id").getAsString());
        assertEquals("test-device", notifyMe().getString("user_unique_id", null));
        assertEquals("1", notifyMe().getString("set_profile", null));
        // Column 1 of the first stored row must hold the title of the stub's first word for today.
        assertEquals(server.dailyWords(LocalDate.now()).get(0).getAsJsonObject().get("word_title").getAsString(), words.fetch().getString(1));
        // Polled on its own: the token request must carry the registered user id and the token
        // stored before Home started.
        assertTrue(idleUntil(() -> server.requests().stream().anyMatch(r -> "update_device_token".equals(r.get("op"))
                && String.valueOf(id).equals(r.get("user_id")) && "token-1".equals(r.get("device_token"))), 10000));
    }

    /** A stored user_id refreshes the profile instead of registering; an unknown one shows the server's message. */
    @Test
    public void returningUserRefreshesProfileOrSeesFailure() {
        StubServer server = AppTestSupport.server();
        // Registers and updates the user directly through the stub, so Home starts as a returning
        // user with a known name.
        String id = server.api(Map.of("op", "register_user", "user_unique_id", "test-device"))
                .getAsJsonObject("dictionary").get("user_id").getAsString();
        server.api(Map.of("op", "update_user", "user_id", id, "user_name", "Ann", "user_email", "ann@example.org"));
        notifyMe().edit().putInt("user_id", Integer.parseInt(id)).commit();
        home();
        assertTrue(idleUntil(() -> "Ann".equals(notifyMe().getString("user_name", null)), 10000));
        // A refreshed profile sets set_profile to 2; a first-run registration sets it to 1.
        assertEquals("2", notifyMe().getString("set_profile", null));
        assertFalse(requested(server, "register_user"));

        // The test expects id 99 to be unknown to the stub: the server's failure message must
        // appear in an alert, and no fallback registration may be sent.
        notifyMe().edit().putInt("user_id", 99).commit();
        home();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("User not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(requested(server, "register_user"));
    }

    /** Tabs switch pages and highlight; Home's own banner frame shows only on Quiz and More, and never once ads are removed. */
    @Test
    public void tabsSwitchAndBannerFollowsConfig() {
        // Turns banner ads on in the stub config; going through SplashScreen loads that config
        // before Home starts.
        AppTestSupport.server().setConfig("banner", true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(idleUntil(splash::isFinishing, 10000));
        StartActivity start = follow(splash, StartActivity.class);
        start.findViewById(R.id.btnSearch).performClick();
        HomeActivity home = follow(start, HomeActivity.class);
        idle(300);
        ViewPager pager = home.findViewById(R.id.viewpager);
        ViewGroup banner = home.findViewById(R.id.adView);
        // The banner frame shares the pager's parent, so it is Home's own frame, not one inside a
        // page.
        assertSame(pager.getParent(), banner.getParent());
        assertFalse(banner.isShown());
        int[] tabs = {R.id.layoutSearch, R.id.layoutTranslate, R.id.layoutQuiz, R.id.layoutMore};
        int[] labels = {R.id.txtSearch, R.id.txtTranslate, R.id.txtQuiz, R.id.txtMore};
        int red = home.getResources().getColor(R.color.red);
        // Visits the tabs out of order (Quiz, Translate, More, Search), so each check follows a
        // real page change.
        for (int page : new int[]{2, 1, 3, 0}) {
            home.findViewById(tabs[page]).performClick();
            idle(100);
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                // Only the selected tab's label is red.
                assertEquals(i == page, ((TextView) home.findViewById(labels[i])).getCurrentTextColor() == red);
            }
            // Pages 2 and 3 show the banner with an AdView inside; pages 0 and 1 hide it.
            assertEquals(page >= 2, banner.isShown());
            if (page >= 2) assertTrue(banner.getChildAt(0) instanceof AdView);
        }

        // With the ad-removal flag stored, the quiz button opens Home on page 2, and the banner
        // frame gets no child.
        new Preferences(home).putBoolean("ad_remove", true);
        start.findViewById(R.id.btnQuiz).performClick();
        HomeActivity noAds = follow(start, HomeActivity.class);
        idle(300);
        assertEquals(2, ((ViewPager) noAds.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0, ((ViewGroup) noAds.findViewById(R.id.adView)).getChildCount());
    }

    /** A closed Home (finished or recreated) and its tabs keep no broadcast receiver registered. */
    @Test
    public void closedHomeKeepsNoReceivers() {
        AppTestSupport.server();
        // Counts the application's receivers before Home exists, so only receivers that Home and
        // its tabs leave behind can change the total.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        // Built without an intent extra and destroyed right after setup.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    /** Offline, the "No Internet Connection!" dialog shows, nothing is sent, and its button closes Home. */
    @Test
    public void offlineShowsDialogThatClosesHome() {
        StubServer server = AppTestSupport.server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = home();
        idle(500);
        // Searches all shown dialogs for the AppCompat alert, since other dialogs may have been
        // shown too.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()).findFirst().get();
        assertEquals("Please check your internet connection and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(requested(server, "register_user"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(home.isFinishing());
    }

    /** AppRate asks on the fourth launch with the app's text; rating opens the store. */
    @Test
    public void ratePromptOnFourthLaunch() {
        AppTestSupport.server();
        // Three launches count toward AppRate's threshold, and none may show a dialog yet.
        for (int launch = 1; launch <= 3; launch++) {
            home();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        HomeActivity home = home();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(home.getString(R.string.text_des), shadowOf(rate).getMessage().toString());
        // The positive button rates the app and must start a VIEW intent for the app's store page.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.fenvelio.meaning"));
    }

    /** The More tab opens its five screens and rates the app. */
    @Test
    public void moreTabOpensEachScreen() {
        AppTestSupport.server();
        HomeActivity home = home();
        home.findViewById(R.id.layoutMore).performClick();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        int[] rows = {R.id.txtHistory, R.id.txtSticky, R.id.txtProfile, R.id.txtRemoveAds, R.id.txtNoWordFound};
        Class<?>[] screens = {HistoryActivity.class, SkickylidtActivity.class, Update_Profile.class,
                RemoveAdsActivity.class, NoWordFoundActivity.class};
        // rows and screens are parallel arrays: each click must start the activity at the same
        // index.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.txtRateApp).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // The More tab's rate row uses the market: scheme directly, while the prompt's link only
        // has to end with the details path.
        assertEquals("market://details?id=com.fenvelio.meaning", store.getDataString());
    }
}
