/*
 * Covers the word history list. Words added for the registered user through StubServer.api appear
 * in HistoryActivity newest first, twenty per get_words request. pageRequests counts those
 * requests, which lets the tests tell a scroll-triggered page, a pull refresh and a cache-only
 * load apart. startHome resets the static ConstantData.wordsList and waits for HomeActivity to
 * save a user id, and openHistory reaches HistoryActivity through the More page. The tests also
 * check deleting by long press, tapping a word to search it, an unreachable server, and the
 * offline cache in the words preference.
 */
package com.fenvelio.meaning.search;

import static com.fenvelio.meaning.AppTestSupport.follow;
import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenvelio.meaning.Activity.HistoryActivity;
import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.AppTestSupport;
import com.fenvelio.meaning.Fragment.History_Meaning;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.stub.StubServer;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordHistoryTest {
    StubServer server;
    HomeActivity home;
    int userId;

    @Before
    public void startHome() {
        ConstantData.wordsList = new ArrayList<>(); // static: a new process starts without it
        server = AppTestSupport.server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the registered user_id and keeps it to address that user's words on the
        // server.
        idleUntil(() -> prefs().getInt("user_id", 0) > 0, 10000);
        userId = prefs().getInt("user_id", 0);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Notify_me", Context.MODE_PRIVATE);
    }

    void addWords(int from, int to) {
        for (int i = from; i <= to; i++) {
            // Adds word<from> through word<to> inclusive directly through the server API, with an
            // empty added_on and is_valid "1", so the app sees them on its next request.
            server.api(Map.of("op", "add_word", "user_id", "" + userId, "word_title", "word" + i, "added_on", "", "is_valid", "1"));
        }
    }

    HistoryActivity openHistory() {
        home.findViewById(R.id.layoutMore).performClick();
        home.findViewById(R.id.txtHistory).performClick();
        return follow(home, HistoryActivity.class);
    }

    static ListView list(HistoryActivity history) {
        return history.findViewById(R.id.hlist_view);
    }

    static String row(HistoryActivity history, int i) throws Exception {
        // Adapter items are org.json JSONObjects, and the title is read from their word_title key.
        return ((org.json.JSONObject) list(history).getAdapter().getItem(i)).getString("word_title");
    }

    long pageRequests() {
        // Counts every get_words request the server has received so far in this test.
        return server.requests().stream().filter(r -> "get_words".equals(r.get("op"))).count();
    }

    static void scrollToEnd(HistoryActivity history) {
        // Selecting the last row is what makes the list request its next page.
        list(history).setSelection(list(history).getAdapter().getCount() - 1);
    }

    @Test
    public void pagesRefreshesAndDeletes() throws Exception {
        addWords(1, 25);
        HistoryActivity history = openHistory();
        // 25 words give a first page of 20, newest first, so row 0 is word25. After the second
        // page, row 24 is word1.
        assertTrue(idleUntil(() -> list(history).getAdapter().getCount() == 20, 10000));
        assertEquals("word25", row(history, 0));
        AppTestSupport.idle(300);
        assertEquals(1, pageRequests()); // the next page waits for the scroll
        scrollToEnd(history);
        assertTrue(idleUntil(() -> list(history).getAdapter().getCount() == 25, 10000));
        assertEquals("word1", row(history, 24));
        scrollToEnd(history);
        AppTestSupport.idle(500);
        // The second page returned 5 rows, fewer than 20, so scrolling to the end again sends no
        // request.
        assertEquals(2, pageRequests()); // page 2 held 5 words: no page 3

        addWords(26, 26);
        list(history).setSelection(0); // a pull starts at the top
        // Reads SwipeRefreshLayout's private mListener and calls onRefresh directly in place of a
        // pull gesture.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull calls
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(history.findViewById(R.id.swipeContainer))).onRefresh();
        // The refresh reloads from the first page. Request 3 returns 20 rows, headed by the new
        // word26.
        assertTrue(idleUntil(() -> pageRequests() == 3 && list(history).getAdapter().getCount() == 20, 10000));
        assertEquals("word26", row(history, 0));
        scrollToEnd(history); // paging starts again after the refresh
        assertTrue(idleUntil(() -> list(history).getAdapter().getCount() == 26, 10000));

        // Long-pressing the first visible row and confirming with okbutton deletes it on the
        // server, so 26 words become 25 and none keeps the deleted title.
        android.view.View first = list(history).getChildAt(0);
        String word = ((TextView) first.findViewById(R.id.htvid)).getText().toString();
        first.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
        assertTrue(idleUntil(() -> "Word Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(25, server.words(userId).size());
        assertTrue(server.words(userId).stream().noneMatch(w -> w.get("word_title").getAsString().equals(word)));
    }

    @Test
    public void failedLoadClosesItsDialog() throws Exception {
        // With the server stopped, the first page request fails, and the rotateloading wait dialog
        // must not stay showing.
        server.stop(); // the server can't be reached
        openHistory();
        AppTestSupport.idle(1000);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.rotateloading) != null));
    }

    @Test
    public void tapLooksTheWordUpOnSearch() {
        addWords(1, 1);
        HistoryActivity history = openHistory();
        assertTrue(idleUntil(() -> list(history).getChildCount() == 1, 10000));
        list(history).getChildAt(0).performClick();
        // Tapping a row finishes HistoryActivity, turns HomeActivity to page 0 and opens
        // History_Meaning for that word.
        assertTrue(history.isFinishing());
        AppTestSupport.idle(200);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        History_Meaning meaning = follow(home, History_Meaning.class);
        assertEquals("word1", meaning.getIntent().getStringExtra("WORD"));
    }

    @Test
    public void emptyListThenCacheOnlyOffline() throws Exception {
        HistoryActivity first = openHistory();
        // With no words on the server, the empty view reads No Records Found. This load is the
        // first get_words request.
        assertTrue(idleUntil(() -> "No Records Found".equals(((TextView) first.findViewById(R.id.empty)).getText().toString()), 10000));
        first.finish();

        addWords(1, 3);
        // A cached words preference holding a "stale" entry is written first. The online load
        // shows the server's three words instead, and its result replaces the cache.
        prefs().edit().putString("words", "{\"success\":\"1\",\"dictionary\":[{\"word_id\":\"9\",\"word_title\":\"stale\"}]}").commit();
        HistoryActivity online = openHistory();
        assertTrue(idleUntil(() -> list(online).getAdapter().getCount() == 3, 10000));
        assertEquals("word3", row(online, 0));
        online.finish();

        // Offline, the list comes from the words preference alone: the same three rows, with word1
        // last, and no new get_words request, so the count stays at 2.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HistoryActivity offline = openHistory();
        AppTestSupport.idle(500);
        assertEquals(3, list(offline).getAdapter().getCount());
        assertEquals("word1", row(offline, 2));
        assertEquals(2, pageRequests());
    }
}
