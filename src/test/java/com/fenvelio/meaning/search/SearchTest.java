/*
 * Exercises word lookup from HomeActivity. Typing or speaking a word opens History_Meaning, whose
 * hwvdefine WebView loads a define query and returns the page through a JavaScript interface that
 * the test calls directly. From that HTML the app posts the word to the StubServer with is_valid 1
 * or 0, stores the meaning in DatabaseManager's history, and evaluates a doScrap script on
 * hwvmeaning. The helpers page, scraped and stored play and read back these steps. A repeat search
 * is served from the database without loading the page again. The last test covers the
 * missing-word report's picture, taken by camera, picked from the gallery, and restored after a
 * saved-state round trip.
 */
package com.fenvelio.meaning.search;

import static com.fenvelio.meaning.AppTestSupport.follow;
import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.NoWordFoundActivity;
import com.fenvelio.meaning.AppTestSupport;
import com.fenvelio.meaning.DB.DatabaseManager;
import com.fenvelio.meaning.Fragment.History_Meaning;
import com.fenvelio.meaning.R;
import com.fenvelio.stub.StubServer;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // Robolectric's MediaStore bitmaps tell their Uri
public class SearchTest {
    /** What the define page's script hands over: '<head>' + the html element's innerHTML + '</head>'. */
    static final String PAGE = "<head><head></head><body><span data-dobid=\"hdw\">apple</span>\n<div>the round fruit of a tree</div></body></head>";

    /**
     * Set by startHome before each test. userId is the user_id that HomeActivity saves in the
     * Notify_me preferences, and it is used to read that user's words off the server.
     */
    StubServer server;
    HomeActivity home;
    int userId;

    @Before
    public void startHome() {
        server = AppTestSupport.server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for HomeActivity to register and save a positive user_id. The wait's result is not
        // asserted, so userId stays 0 if registration never completes.
        idleUntil(() -> prefs().getInt("user_id", 0) > 0, 10000);
        userId = prefs().getInt("user_id", 0);
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Notify_me", Context.MODE_PRIVATE);
    }

    /**
     * Sets the word and fires the IME search action, as the keyboard's search key would, then
     * follows the History_Meaning started from home.
     */
    History_Meaning search(String word) {
        EditText etword = home.findViewById(R.id.etword);
        etword.setText(word);
        etword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return follow(home, History_Meaning.class);
    }

    /** Plays the define page: hands its HTML to the bridge the app registered on wvdefine. */
    static void page(History_Meaning meaning, String name, String html) throws Exception {
        // name is the interface name the app registered: "droid" after a typed search and "Mike"
        // after the meaning screen's mic. The bridge class's first declared method is invoked with
        // the HTML, as the page script would call it.
        Object bridge = shadowOf((WebView) meaning.findViewById(R.id.hwvdefine)).getJavascriptInterface(name);
        Method m = bridge.getClass().getDeclaredMethods()[0];
        m.setAccessible(true);
        m.invoke(bridge, html);
    }

    static String scraped(History_Meaning meaning) {
        // Runs the main looper for one second so that posted work reaches hwvmeaning, then returns
        // the last script evaluated there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf((WebView) meaning.findViewById(R.id.hwvmeaning)).getLastEvaluatedJavascript();
    }

    static String stored(String word) throws Exception {
        // Returns null for an empty cursor, else column 0 at the cursor's position.
        // try-with-resources closes the cursor.
        try (Cursor c = new DatabaseManager(RuntimeEnvironment.getApplication()).open().history_fetch_meaning(word)) {
            return c.getCount() == 0 ? null : c.getString(0);
        }
    }

    @Test
    public void lookUpThenStoredMeaning() throws Exception {
        History_Meaning meaning = search("apple");
        // The first search loads the define URL, which ends in q=define+apple, with + for the
        // space.
        assertTrue(shadowOf((WebView) meaning.findViewById(R.id.hwvdefine)).getLastLoadedUrl().endsWith("q=define+apple"));
        page(meaning, "droid", PAGE);
        // The valid word reaches the server asynchronously, hence the wait until exactly one word
        // is stored.
        assertTrue(idleUntil(() -> server.words(userId).size() == 1, 10000));
        JsonObject w = server.words(userId).get(0);
        assertEquals("apple", w.get("word_title").getAsString());
        assertEquals("1", w.get("is_valid").getAsString());
        assertTrue(stored("apple").contains("the round fruit of a tree"));
        String js = scraped(meaning);
        // The scrape call receives the page wrapped so that it starts with " <html>".
        assertTrue(js, js.startsWith("doScrap(\" <html>") && js.contains("round fruit"));

        History_Meaning again = search("apple");
        // Searching apple again loads no URL. The meaning comes from the stored history, and the
        // server still holds one word.
        assertNull(shadowOf((WebView) again.findViewById(R.id.hwvdefine)).getLastLoadedUrl());
        assertTrue(scraped(again).contains("round fruit"));
        assertEquals(1, server.words(userId).size());
    }

    @Test
    public void headWordMissingOrWordEmpty() throws Exception {
        History_Meaning meaning = search("qwxz");
        // Without the hdw span, the word is posted with is_valid 0 and nothing is stored locally,
        // yet the page is still shown.
        page(meaning, "droid", "<head><head></head><body><div>Did you mean: quiz</div></body></head>");
        assertTrue(idleUntil(() -> server.words(userId).size() == 1, 10000));
        assertEquals("0", server.words(userId).get(0).get("is_valid").getAsString());
        assertEquals(0, new DatabaseManager(RuntimeEnvironment.getApplication()).open().history_fetch().getCount());
        assertTrue(scraped(meaning).contains("Did you mean"));

        // A blank word is refused with a toast before any lookup.
        search(" ");
        assertEquals("Please enter any word.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceSearch() throws Exception {
        home.findViewById(R.id.mic).performClick();
        Intent recognizer = shadowOf(home).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        // The recognizer offers two words in a list dialog. Item 1, apple, is picked and opens the
        // meaning screen.
        shadowOf(home).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("maple", "apple"))));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
        History_Meaning meaning = follow(home, History_Meaning.class);
        assertEquals("apple", meaning.getIntent().getStringExtra("WORD"));

        // the mic on the meaning screen looks the picked word up there
        meaning.findViewById(R.id.hmic).performClick();
        recognizer = shadowOf(meaning).getNextStartedActivity();
        shadowOf(meaning).receiveResult(recognizer, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("maple"))));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(0);
        assertTrue(shadowOf((WebView) meaning.findViewById(R.id.hwvdefine)).getLastLoadedUrl().endsWith("q=define+maple"));
        page(meaning, "Mike", PAGE.replace("apple", "maple"));
        assertTrue(idleUntil(() -> server.words(userId).size() == 1, 10000));
        assertEquals("maple", server.words(userId).get(0).get("word_title").getAsString());
        assertTrue(stored("maple").contains("round fruit"));

        // With no active network, the mic only toasts and starts no recognizer.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.mic).performClick();
        assertEquals("Plese Connect to Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void reportMissingWordWithPicture() throws Exception {
        home.findViewById(R.id.layoutMore).performClick();
        home.findViewById(R.id.txtNoWordFound).performClick();
        NoWordFoundActivity report = follow(home, NoWordFoundActivity.class);
        ImageView picture = report.findViewById(R.id.imgSelect);
        picture.performClick();
        // The first tap requests three permissions. Once they are granted, the next tap opens the
        // picture-source dialog.
        assertEquals(3, shadowOf(report).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        Intent camera = shadowOf(report).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content Uri under the app's provider authority, and that same Uri must
        // later be the one shown.
        assertEquals("com.fenvelio.meaning.provider", out.getAuthority());
        try (OutputStream o = report.getContentResolver().openOutputStream(out)) { // the camera's part
            o.write(new byte[] {(byte) 0xFF, (byte) 0xD8});
        }
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(shows(picture, out));

        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        Intent gallery = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Any content Uri serves as the gallery pick, and the decoded bitmap must come from that
        // Uri.
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        assertTrue(shows(picture, chosen));

        // the process dies while the camera runs: a new screen gets the saved state, then the photo
        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        Bundle saved = new Bundle();
        // State is saved while the camera request is pending and then restored into a new
        // activity. The result for request code 202 must still show the earlier output Uri.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(report, saved);
        NoWordFoundActivity again = Robolectric.buildActivity(NoWordFoundActivity.class, report.getIntent()).setup(saved).get();
        shadowOf(again).callOnActivityResult(202, Activity.RESULT_OK, null); // CAMERA_REQUEST
        assertTrue(shows(again.findViewById(R.id.imgSelect), out));
    }

    /** Waits for the picture decoded off the main thread. */
    static boolean shows(ImageView picture, Uri uri) {
        // Robolectric's shadow bitmap describes itself as "Bitmap for " plus the source Uri, so
        // the description check shows which image was decoded. The wait lasts up to 10000 ms.
        return idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ("Bitmap for " + uri).equals(shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getDescription()), 10000);
    }
}
