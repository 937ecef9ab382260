/*
 * Drives the quiz as a user reaches it, from StartActivity or HomeActivity's Quiz page through the
 * category list into QuizActivity, against the StubServer's three categories and their questions.
 * The helpers chain together. categories finds QuizFragment's RecyclerView and waits for three
 * rows, open clicks the row with the matching name and follows the started QuizActivity, and
 * showsQuestion waits for the question text. Sounds are checked through ShadowMediaPlayer shadows
 * recorded as players are created, and the score line is read from txtmsg. Because QuizActivity
 * keeps requesting questions, the @After hook stops the server and idles before the next test.
 */
package com.fenvelio.meaning.quiz;

import static com.fenvelio.meaning.AppTestSupport.follow;
import static com.fenvelio.meaning.AppTestSupport.idle;
import static com.fenvelio.meaning.AppTestSupport.idleUntil;
import static com.fenvelio.meaning.AppTestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.QuizActivity;
import com.fenvelio.meaning.Activity.StartActivity;
import com.fenvelio.meaning.Fragment.QuizFragment;
import com.fenvelio.meaning.R;
import com.fenvelio.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Quiz categories and playing a quiz, as a user reaches them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** QuizActivity asks for questions without end, also once left: cut the server off so the asking ends here. */
    @After
    public void endQuestionChains() throws InterruptedException {
        // Stops the server obtained from StubServer.start(), then idles 1000 ms so that pending
        // question requests fail and settle.
        StubServer.start().stop();
        idle(1000);
    }

    /** The categories on HomeActivity's Quiz page, once the server's list has arrived. */
    private static RecyclerView categories(HomeActivity home) {
        // Takes the RecyclerView of the last QuizFragment in the fragment list. If none is
        // attached, list stays null and the wait below throws.
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuizFragment) list = f.getView().findViewById(R.id.recycleview);
        }
        // Copied into an effectively final local so the lambda can capture it.
        RecyclerView found = list;
        // Three rows means the server's category list has been bound. The assertion fails after
        // 10000 ms otherwise.
        assertTrue(idleUntil(() -> found.getChildCount() == 3, 10000));
        return found;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static QuizActivity open(HomeActivity home, String name) {
        RecyclerView list = categories(home);
        // Clicks every row whose text equals name. follow then picks up the QuizActivity started
        // from home.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) list.getChildAt(i).performClick();
        }
        return follow(home, QuizActivity.class);
    }

    private static void showsQuestion(QuizActivity quiz, String question) {
        // The question doubles as the assertion message, so a timeout names the question that
        // never appeared.
        assertTrue(question, idleUntil(() -> text(quiz, R.id.txtQuetion).equals(question), 10000));
    }

    private static int[] visibleOptions(QuizActivity quiz) {
        // The result keeps the order of these five ids, so it can be compared as an array, for
        // example {txtA, txtB, txtC} for a three-option question.
        int[] ids = {R.id.txtA, R.id.txtB, R.id.txtC, R.id.txtd, R.id.txte};
        return Arrays.stream(ids).filter(id -> quiz.findViewById(id).getVisibility() == View.VISIBLE).toArray();
    }

    @Test
    public void quizButtonListsCategoriesAndOneOpensItsFirstQuestion() {
        server();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnQuiz).performClick();
        HomeActivity home = follow(start, HomeActivity.class);
        RecyclerView list = categories(home);
        // The Quiz button lands HomeActivity on page index 2 of its ViewPager.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        assertEquals(List.of("Synonyms", "Antonyms", "Spelling"), names);

        QuizActivity quiz = open(home, "Antonyms");
        // The category click passes the category id to QuizActivity as a string extra.
        assertEquals("2", quiz.getIntent().getStringExtra("categoryId"));
        assertEquals("Antonyms", text(quiz, R.id.txtCategoryName));
        showsQuestion(quiz, "What is the opposite of ancient?");
        assertEquals("A. Old", text(quiz, R.id.txtA));
        // The first Antonyms question has three options, so two of the five option views are
        // hidden.
        assertEquals(3, visibleOptions(quiz).length);
    }

    @Test
    public void playGradesMarksCountsAndKeepsTheScore() {
        server();
        Context app = RuntimeEnvironment.getApplication();
        // Registers both sound resources with ShadowMediaPlayer, with a 300 ms duration and no
        // preparation delay, so players built from them can prepare and start.
        for (int raw : new int[]{R.raw.correct, R.raw.wrong}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player's shadow as the app creates it. The loop after open picks out the
        // correct and wrong players by resource id.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutQuiz).performClick();
        QuizActivity quiz = open(home, "Synonyms");
        TextView a = quiz.findViewById(R.id.txtA), b = quiz.findViewById(R.id.txtB), submit = quiz.findViewById(R.id.txtSubmit);
        // Either one stays null if no player was created for that resource, and the getState
        // checks below would then throw.
        ShadowMediaPlayer right = null, wrong = null;
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == R.raw.correct) right = p;
            if (p.getSourceResId() == R.raw.wrong) wrong = p;
        }
        // The score line shows 0.0% before any answer, whole percentages such as 100% and 50%, and
        // two decimals for 2/3.
        assertEquals("Your score is: 0/0 (0.0%)", text(quiz, R.id.txtmsg));

        // right answer (B): ticked, cheered, counted; options locked, Submit turns into Next
        showsQuestion(quiz, "Which word means the same as happy?");
        assertEquals(4, visibleOptions(quiz).length);
        b.performClick();
        // Index 2 of getCompoundDrawables is the right-hand drawable, which holds the tick or
        // cross.
        assertNotNull(b.getCompoundDrawables()[2]);
        assertEquals(ShadowMediaPlayer.State.STARTED, right.getState());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.layoutanimation).getVisibility());
        assertFalse(a.isEnabled());
        assertEquals("Next", submit.getText().toString());
        assertEquals("Your score is: 1/1 (100%)", text(quiz, R.id.txtmsg));

        // Next: options of the last question that this one lacks ("D. null") are hidden
        submit.performClick();
        showsQuestion(quiz, "Which word means the same as big?");
        // The second question has options only up to C, so D and e are hidden again although the
        // first question showed four.
        assertArrayEquals(new int[]{R.id.txtA, R.id.txtB, R.id.txtC}, visibleOptions(quiz));
        assertNull(b.getCompoundDrawables()[2]);
        assertEquals("Submit", submit.getText().toString());

        // wrong answer (B): crossed, buzzed, vibrated; the right one (A) is ticked and blinks
        b.performClick();
        assertNotNull(b.getCompoundDrawables()[2]);
        assertNotNull(a.getCompoundDrawables()[2]);
        assertEquals(ShadowMediaPlayer.State.STARTED, wrong.getState());
        // A wrong answer vibrates for 700 ms.
        assertEquals(700, shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The right option's first animation is not a TranslateAnimation here. This tells the
        // blink apart from the shake checked further down.
        assertFalse(((AnimationSet) a.getAnimation()).getAnimations().get(0) instanceof TranslateAnimation);
        assertEquals("Your score is: 1/2 (50%)", text(quiz, R.id.txtmsg));

        // Submit with no choice only shakes the options; a choice afterwards is graded
        submit.performClick();
        showsQuestion(quiz, "Which word means the same as quick?");
        assertEquals(5, visibleOptions(quiz).length);
        // Submitting with nothing chosen shakes the options with a TranslateAnimation, keeps the
        // button as Submit and leaves the score at 1/2.
        submit.performClick();
        assertTrue(((AnimationSet) a.getAnimation()).getAnimations().get(0) instanceof TranslateAnimation);
        assertEquals("Submit", submit.getText().toString());
        assertEquals("Your score is: 1/2 (50%)", text(quiz, R.id.txtmsg));
        quiz.findViewById(R.id.txtC).performClick();
        // C is the right answer, so 2 of 3 gives 66.666…%, shown rounded to 66.67%.
        assertEquals("Your score is: 2/3 (66.67%)", text(quiz, R.id.txtmsg));

        // leaving and coming back keeps the score
        quiz.findViewById(R.id.imgBack).performClick();
        assertTrue(quiz.isFinishing());
        // A fresh QuizActivity for the same category still shows 2/3, so the score is kept beyond
        // the finished activity.
        QuizActivity again = open(home, "Synonyms");
        assertEquals("Your score is: 2/3 (66.67%)", text(again, R.id.txtmsg));
    }

    @Test
    public void noNetworkClosesTheWaitForTheFirstQuestion() throws InterruptedException {
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutQuiz).performClick();
        categories(home);
        // The category list loads first and the server stops only afterwards, so only the first
        // question request fails.
        StubServer.start().stop();
        QuizActivity quiz = open(home, "Spelling");
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("Please check your internet connection and try again.", ShadowToast.getTextOfLatestToast());
        // The wait dialog, recognised by its rotateloading view, must be closed after the failure.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.rotateloading) != null) assertFalse(d.isShowing());
        }
    }

    @Test
    public void unknownCategoryClosesTheScreen() {
        server();
        // Id 99 is not among the server's categories, so QuizActivity is expected to finish on its
        // own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("categoryId", "99").putExtra("categoryName", "Gone");
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        assertTrue(idleUntil(quiz::isFinishing, 10000));
    }
}
