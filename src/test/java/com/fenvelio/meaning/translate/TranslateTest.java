/*
 * Drives the Translate page inside HomeActivity end to end. openTranslate launches StartActivity,
 * taps its Translate button and builds the HomeActivity it started; view() and text() then reach
 * widgets through the TranslateFragment in Home's fragment manager. Typing goes through type(),
 * which waits out the input delay, and idleUntil polls until the asynchronous translation or
 * detection shows. Screens Home starts are built by open(), which stores their intent in started,
 * and answer() returns the finished screen's result to Home under that intent. Each open must
 * therefore be paired with its answer before the next open.
 */
package com.fenvelio.meaning.translate;

import static com.fenvelio.meaning.AppTestSupport.idle;
import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.SelectCountryActivity;
import com.fenvelio.meaning.Activity.SelectLanguageActivity;
import com.fenvelio.meaning.Activity.StartActivity;
import com.fenvelio.meaning.AppTestSupport;
import com.fenvelio.meaning.Fragment.TranslateFragment;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.util.Preferences;
import com.fenvelio.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Translate page of HomeActivity against the stub server and the Firebase ML stand-ins
 * (apertium translates Spanish and Catalan to and from English; other pairs come back marked).
 * Downloaded models stay remembered for the whole JVM, so each test uses languages of its own where a
 * download matters: it (models), fr (country), de/es (pickers, swap).
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    /**
     * Per-test server from AppTestSupport; the country tests call setCountry on it to choose which
     * languages the country picker offers.
     */
    private StubServer server;
    private Preferences pref;
    private HomeActivity home;
    /**
     * Intent of the screen open() built last; answer() needs it to route the result back to Home.
     */
    private Intent started;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // Preferences on the application context, written before a screen opens and read
        // afterwards to check what the app stored.
        pref = new Preferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void autoDetectedSpanishIsTranslatedByApertiumAndAPairWithoutAModeIsMarked() {
        openTranslate(true);
        assertEquals("Auto Detect", text(R.id.txt_sorce_spinner));
        assertEquals("English", text(R.id.txt_destination_spinner));
        type("El perro come una manzana");
        // Waits up to 10000 ms for a translation to appear.
        idleUntil(() -> !text(R.id.txt_destination).isEmpty(), 10000);
        assertEquals("Spanish Detected", text(R.id.txt_sorce_spinner));
        assertEquals("The dog eats an apple", text(R.id.txt_destination));
        type("Bonjour tout le monde");
        // The Spanish result is still shown, so this waits for the marked form starting with "["
        // rather than for any text. An untranslated pair comes back as "[src->dst] text".
        idleUntil(() -> text(R.id.txt_destination).startsWith("["), 10000);
        assertEquals("French Detected", text(R.id.txt_sorce_spinner));
        assertEquals("[fr->en] Bonjour tout le monde", text(R.id.txt_destination));
    }

    @Test
    public void modelIsDownloadedFirstOnlyWhileMissing() {
        openTranslate(true);
        type("Buongiorno a tutti, come state oggi?");
        idleUntil(() -> !text(R.id.txt_destination).isEmpty(), 10000);
        assertEquals("[it->en] Buongiorno a tutti, come state oggi?", text(R.id.txt_destination));
        // One dialog holding txtmsg was shown while the Italian model was fetched.
        assertEquals(1, downloadDialogs());
        // the next visit finds the model on the device
        openTranslate(true);
        type("Grazie mille, amici miei");
        idleUntil(() -> !text(R.id.txt_destination).isEmpty(), 10000);
        assertEquals("[it->en] Grazie mille, amici miei", text(R.id.txt_destination));
        // getShownDialogs still holds the first visit's dialog, so a count that stays at 1 means
        // the second visit showed none.
        assertEquals(1, downloadDialogs());
    }

    @Test
    public void detectionTabNamesTheLanguage() {
        openTranslate(true);
        // txt_right_btn switches to the detection tab and hides the translate layout.
        view(R.id.txt_right_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.layoutDetetion).getVisibility());
        assertEquals(View.GONE, view(R.id.layoutTranslat).getVisibility());
        ((TextView) view(R.id.txt_lan_detection)).setText("Ich habe heute leider keine Zeit, weil ich arbeiten muss.");
        view(R.id.done).performClick();
        idleUntil(() -> !text(R.id.txtlanName).isEmpty(), 10000);
        // The two labels, read together, form one sentence.
        assertEquals("The input language is in German", text(R.id.txtDetectedLan) + text(R.id.txtlanName));
        // an empty text does nothing
        ((TextView) view(R.id.txt_lan_detection)).setText("  ");
        view(R.id.done).performClick();
        idle(500);
        // After 500 ms of idling, the label still names German from the previous run.
        assertEquals("German", text(R.id.txtlanName));
    }

    @Test
    public void undetectableTextCountsAsEnglish() {
        openTranslate(true);
        type("1234 5678");
        idleUntil(() -> !text(R.id.txt_destination).isEmpty(), 10000);
        assertEquals("English Detected", text(R.id.txt_sorce_spinner));
        // Digits carry no language, yet the source falls back to English, and English to English
        // is still sent and comes back marked.
        assertEquals("[en->en] 1234 5678", text(R.id.txt_destination));
        view(R.id.txt_right_btn).performClick();
        ((TextView) view(R.id.txt_lan_detection)).setText("1234 5678");
        view(R.id.done).performClick();
        idleUntil(() -> !text(R.id.txtlanName).isEmpty(), 10000);
        assertEquals("English", text(R.id.txtlanName));
    }

    @Test
    public void pickersChooseSourceDestinationAndAutoDetect() {
        openTranslate(true);
        view(R.id.txt_sorce_spinner).performClick();
        SelectLanguageActivity picker = open(SelectLanguageActivity.class);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layoutAuto).getVisibility());
        // The source picker shows the Auto Detect row and lists 59 languages; the destination
        // picker hides that row.
        assertEquals(59, ((RecyclerView) picker.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        pick(picker, "Spanish");
        answer(picker);
        view(R.id.txt_destination_spinner).performClick();
        picker = open(SelectLanguageActivity.class);
        assertEquals(View.GONE, picker.findViewById(R.id.layoutAuto).getVisibility());
        pick(picker, "German");
        answer(picker);
        assertEquals("Spanish", text(R.id.txt_sorce_spinner));
        assertEquals("German", text(R.id.txt_destination_spinner));
        type("Hola amigos");
        idleUntil(() -> !text(R.id.txt_destination).isEmpty(), 10000);
        assertEquals("[es->de] Hola amigos", text(R.id.txt_destination));
        // Auto Detect again (result 5): the next text is detected
        view(R.id.txt_sorce_spinner).performClick();
        picker = open(SelectLanguageActivity.class);
        picker.findViewById(R.id.layoutAuto).performClick();
        answer(picker);
        assertEquals("Auto Detect", text(R.id.txt_sorce_spinner));
        type("Muchas gracias por todo, amigos");
        // Waits for the label to change from Auto Detect to a detected name.
        idleUntil(() -> text(R.id.txt_sorce_spinner).endsWith("Detected"), 10000);
        assertEquals("Spanish Detected", text(R.id.txt_sorce_spinner));
    }

    @Test
    public void swapRetranslatesAndCopyTakesTheTranslation() {
        openTranslate(true);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        view(R.id.imgCopy).performClick();
        // Copying before any translation puts nothing on the clipboard.
        assertFalse(clipboard.hasPrimaryClip());
        type("Guten Morgen, wie geht es dir heute?");
        idleUntil(() -> !text(R.id.txt_destination).isEmpty(), 10000);
        assertEquals("[de->en] Guten Morgen, wie geht es dir heute?", text(R.id.txt_destination));
        // imgReload swaps the detected German and English, keeps the source text, and translates
        // it again in the new direction, as the [en->de] marker shows.
        view(R.id.imgReload).performClick();
        idle(200);
        assertEquals("English", text(R.id.txt_sorce_spinner));
        assertEquals("German", text(R.id.txt_destination_spinner));
        assertEquals("[en->de] Guten Morgen, wie geht es dir heute?", text(R.id.txt_destination));
        view(R.id.imgCopy).performClick();
        assertEquals("[en->de] Guten Morgen, wie geht es dir heute?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text in the clipboard has been successfully saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstVisitOffersTheCountrysLanguagesAndAsksAgainWhenLeft() {
        server.setCountry("CA");
        openTranslate(false);
        SelectCountryActivity countries = open(SelectCountryActivity.class);
        // With country CA, the picker offers exactly these two languages.
        assertEquals(List.of("English", "French"), rows(countries));
        // Leaving the picker without a choice makes Home show an alert; its positive button opens
        // the picker again.
        countries.findViewById(R.id.imgBack).performClick();
        answer(countries);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Select your default(primary) language. ", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        countries = open(SelectCountryActivity.class);
        pick(countries, "French");
        countries.findViewById(R.id.done).performClick();
        // done does not finish the picker at once, so the test polls isFinishing.
        idleUntil(countries::isFinishing, 10000);
        answer(countries);
        assertEquals("French", text(R.id.txt_destination_spinner));
        // The choice is stored as the default language code, and selectlanguage is set to true.
        assertEquals("fr", pref.getString("setDefaultLanguage"));
        assertTrue(pref.getBoolean("selectlanguage", false));
        // chosen once: Translate no longer asks
        home.findViewById(R.id.layoutSearch).performClick();
        home.findViewById(R.id.layoutTranslate).performClick();
        // Switching tabs away and back starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void countrySpeakingOnlyEnglishIsOfferedEveryLanguage() {
        server.setCountry("US");
        openTranslate(false);
        // US yields the full list of 59 rather than a country subset.
        assertEquals(59, rows(open(SelectCountryActivity.class)).size());
    }

    /** StartActivity's Translate button, as a user who chose a country before (or not). */
    private void openTranslate(boolean countryChosen) {
        // Written before StartActivity is built; false makes Translate open the country picker
        // first.
        pref.putBoolean("selectlanguage", countryChosen);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnTranslate).performClick();
        // Home is built from the intent StartActivity queued, so it receives whatever extras the
        // Translate button put there.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle(300);
    }

    /** The activity home (or its fragment) started, set up as the system would. */
    private <T extends Activity> T open(Class<T> cls) {
        started = shadowOf(home).getNextStartedActivity();
        // Fails early if Home started a different screen than expected.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, started).setup().get();
        idle(300);
        return activity;
    }

    /** Hands the finished activity's result back to home. */
    private void answer(Activity finished) {
        assertTrue(finished.isFinishing());
        // Passes the finished screen's own result code and data, as the system would.
        shadowOf(home).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(300);
    }

    private List<String> rows(Activity picker) {
        RecyclerView list = picker.findViewById(R.id.recycleview);
        // The adapter may be attached later, so the test waits for it before counting rows.
        idleUntil(() -> list.getAdapter() != null, 10000);
        List<String> names = new ArrayList<>();
        // row() scrolls to each position, so the list may be longer than the screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(row(list, i));
        return names;
    }

    private void pick(Activity picker, String name) {
        RecyclerView list = picker.findViewById(R.id.recycleview);
        idleUntil(() -> list.getAdapter() != null, 10000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (row(list, i).equals(name)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle(200);
                return;
            }
        }
        // Reached only when no row carries that name.
        fail(name + " not offered");
    }

    private String row(RecyclerView list, int position) {
        // Scrolling and then idling briefly makes the RecyclerView bind a holder for the position;
        // without it, findViewHolderForAdapterPosition gives null for rows off screen, such as
        // position 40 of 59.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtname)).getText().toString();
    }

    /** Types into the source box and lets the debounce pass. */
    private void type(String s) {
        ((TextView) view(R.id.txt_sorce)).setText(s);
        // Idles 1500 ms on the main looper, so that work the text change posted with a delay can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private int downloadDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps every dialog shown during the test, dismissed or not; only
            // those containing txtmsg are counted.
            if (d.findViewById(R.id.txtmsg) != null) n++;
        }
        return n;
    }

    private View view(int id) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // requireView throws if the fragment has no view yet.
            if (f instanceof TranslateFragment) return f.requireView().findViewById(id);
        }
        throw new AssertionError("no Translate page");
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
