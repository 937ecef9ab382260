/*
 * Drives the sticky-note screens end to end under Robolectric with native graphics. openStickies
 * walks Home's More tab to SkickylidtActivity and grants storage. Each test then opens
 * ActivityDraw through the add button or a sticky's picture, draws with synthetic touch strokes,
 * saves, and hands the draw screen's result back to the list. Assertions read three places: the
 * list's RecyclerView through names(), the database rows through rows(), and the saved PNG's
 * pixels. The fields home, list and drawIntent carry state between helpers, so openStickies must
 * run first and every openDraw must be followed by backToList before the list is checked.
 */
package com.fenvelio.meaning.sticky;

import static com.fenvelio.meaning.AppTestSupport.follow;
import static com.fenvelio.meaning.AppTestSupport.idle;
import static com.fenvelio.meaning.AppTestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.meaning.Activity.ActivityDraw;
import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.SkickylidtActivity;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.database.DatabaseHelper;
import com.fenvelio.meaning.util.FileUtil;
import com.fenvelio.meaning.util.Preferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sticky notes from Home's More tab, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickyTest {
    /**
     * Pixel values the saved PNGs are compared against; a pixel of 0 is fully transparent, meaning
     * nothing was drawn there.
     */
    static final int BLACK = 0xFF000000, RED = 0xFFE53935, BLUE = 0xFF1E88E5;
    /**
     * Same dd-MM-yyyy pattern that starts the names the save dialog suggests, such as today +
     * "_1"; it is computed once when the test instance is made.
     */
    final String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    HomeActivity home;
    SkickylidtActivity list;
    /**
     * Intent of the last ActivityDraw start, kept by openDraw so that backToList can answer that
     * same request.
     */
    Intent drawIntent;

    @Test
    public void createDrawsInColoursWithTextAndBackground() {
        openStickies();
        // tv_no_data is visible while the list holds no sticky.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
        ActivityDraw draw = newDraw();
        View board = draw.findViewById(R.id.free_draw_view);
        // Four horizontal strokes at y 50, 100, 200 and 300 all cross x=160. The first is wiped by
        // img_clar_all, the second is drawn in the default black, the third after picking red and
        // the fourth after picking blue. Undo, redo, undo leaves the blue one removed, which is
        // why pixel (160, 300) must end transparent.
        stroke(board, 20, 50, 300, 50);
        draw.findViewById(R.id.img_clar_all).performClick();
        stroke(board, 20, 100, 300, 100);
        draw.findViewById(R.id.img_p_red).performClick();
        stroke(board, 20, 200, 300, 200);
        draw.findViewById(R.id.img_p_blue).performClick();
        stroke(board, 20, 300, 300, 300);
        draw.findViewById(R.id.imgUndu).performClick();
        draw.findViewById(R.id.imgRedu).performClick();
        draw.findViewById(R.id.imgUndu).performClick();
        draw.findViewById(R.id.img_background_color).performClick();
        // The background dialog's colour buttons sit in a GridLayout; the test clicks its child at
        // index 11 and expects that colour on layoutMain and later in the row's colour column.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridLayout.class).getChildAt(11).performClick();
        assertEquals(0xFF167AC7, ((ColorDrawable) draw.findViewById(R.id.layoutMain).getBackground()).getColor());
        draw.findViewById(R.id.img_background_text).performClick();
        EditText text = draw.findViewById(R.id.txtAddText);
        text.setText("trip to Rome");
        idle(100);
        // Drags the text box from y=10 towards y=-600; the assertion only accepts a final top
        // between 0 and 300, so the box may not follow the finger off the board.
        stroke(text, 10, 10, 10, -600);
        float y = text.getY();
        assertTrue(y > 0 && y < 300);

        // The first save of the day suggests today + "_1"; the user types "trip" over it.
        EditText name = saveDialog(draw).findViewById(R.id.edt_name);
        assertEquals(today + "_1", name.getText().toString());
        name.setText("trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        backToList(draw);

        assertEquals(List.of("trip"), names());
        String[] row = rows().get(0);
        assertEquals("trip", row[2]);
        assertEquals("trip to Rome", row[3]);
        // The stored y is the text box's position after the drag, parsed back from text and
        // compared with a 0.01 tolerance.
        assertEquals(y, Float.parseFloat(row[4]), 0.01);
        assertEquals(0xFF167AC7, Integer.parseInt(row[5]));
        // row[1] is the PNG's path; pixels are sampled at x=160, the midpoint of every stroke from
        // 20 to 300.
        Bitmap png = BitmapFactory.decodeFile(row[1]);
        assertEquals(0, png.getPixel(160, 50));
        assertEquals(BLACK, png.getPixel(160, 100));
        assertEquals(RED, png.getPixel(160, 200));
        assertEquals(0, png.getPixel(160, 300));
    }

    @Test
    public void listShowsStickiesAndSearchesTheirText() {
        openStickies();
        create("trip", "Rome in May");
        create("shop", "milk and eggs");
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(List.of("trip", "shop"), names());
        EditText search = list.findViewById(R.id.auto);
        // Search matches the sticky's text, not its name, and is case-sensitive: "Rome" finds
        // trip, while "rome" finds nothing.
        search.setText("Rome");
        assertEquals(List.of("trip"), names());
        search.setText("bread");
        assertEquals(List.of(), names());
        search.setText("rome");
        assertEquals(List.of(), names());
        // txtclose clears the search, and the full list returns in its original order.
        list.findViewById(R.id.txtclose).performClick();
        assertEquals(List.of("trip", "shop"), names());
    }

    @Test
    public void editOverwritesTheSameFileAndRow() {
        openStickies();
        create("trip", "Rome");
        String[] before = rows().get(0);
        // Tapping a sticky's picture opens ActivityDraw in edit mode, loaded with the stored text.
        ActivityDraw draw = openDraw(item(0).findViewById(R.id.iv_sticker));
        assertEquals("Edit Sticky", ((TextView) draw.findViewById(R.id.txtTitle)).getText().toString());
        EditText text = draw.findViewById(R.id.txtAddText);
        assertEquals("Rome", text.getText().toString());
        draw.findViewById(R.id.img_p_blue).performClick();
        stroke(draw.findViewById(R.id.free_draw_view), 20, 300, 300, 300);
        text.setText("Rome and Pisa");
        draw.findViewById(R.id.txtSave).performClick();
        // Saving an edit shows no name dialog; the drawing is written straight back.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        backToList(draw);

        List<String[]> rows = rows();
        assertEquals(1, rows.size());
        String[] after = rows.get(0);
        // Id, path, y and colour stay as they were and only the text changes. The folder still
        // holds one file, so the PNG is overwritten rather than a second one added.
        assertArrayEquals(new String[]{before[0], before[1], "trip", "Rome and Pisa", before[4], before[5]}, after);
        assertEquals(1, new File(before[1]).getParentFile().listFiles().length);
        Bitmap png = BitmapFactory.decodeFile(after[1]);
        // The black stroke from create survives, with the new blue one at y=300.
        assertEquals(BLACK, png.getPixel(160, 100));
        assertEquals(BLUE, png.getPixel(160, 300));
        assertEquals(List.of("trip"), names());
        search("Pisa", 1);
    }

    @Test
    public void editKeepsItsPictureWhenTheScreenTurns() {
        openStickies();
        create("trip", "Rome");
        item(0).findViewById(R.id.iv_sticker).performClick();
        // Here the intent is taken off the queue and the activity is built by hand, so that
        // recreate() can mimic a rotation before saving.
        drawIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityDraw draw = Robolectric.buildActivity(ActivityDraw.class, drawIntent).setup().recreate().get();
        idle(100);
        draw.findViewById(R.id.txtSave).performClick();
        backToList(draw);
        Bitmap png = BitmapFactory.decodeFile(rows().get(0)[1]);
        // The saved PNG still carries create's black line at y=100 and nothing at y=300, so the
        // picture reloaded after recreation is what gets written.
        assertEquals(BLACK, png.getPixel(160, 100));
        assertEquals(0, png.getPixel(160, 300));
    }

    @Test
    public void renameAndDelete() {
        openStickies();
        create("trip", "Rome");
        create("shop", "milk");
        // Tapping the name opens the rename dialog, prefilled with the current name.
        item(1).findViewById(R.id.txtName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_name);
        assertEquals("shop", name.getText().toString());
        // A name of only spaces is refused with a toast, and the dialog stays open for another
        // try.
        name.setText(" ");
        dialog.findViewById(R.id.yesbutton).performClick();
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        name.setText("groceries");
        dialog.findViewById(R.id.yesbutton).performClick();
        idle(100);
        assertEquals(List.of("trip", "groceries"), names());
        // rows() follows insertion order, so index 1 is the second sticky, now renamed in the
        // database as well.
        assertEquals("groceries", rows().get(1)[2]);

        String path = rows().get(0)[1];
        // a finger's long-press: down, the long-press timeout, up; the dialog shows and nothing opens
        View picture = item(0).findViewById(R.id.iv_sticker);
        // Drains every activity start recorded so far, so the assertNull below sees only what the
        // long-press might start.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // the screens started before
        }
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idles the main looper past the long-press timeout, so the view's pending long-click
        // callback fires before the UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle(100);
        assertNull(shadowOf(list).getNextStartedActivity());
        // Confirming the AlertDialog deletes both the row and its PNG file, leaving only
        // groceries.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("Sticky deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("groceries"), names());
        assertEquals(1, rows().size());
        assertEquals("groceries", rows().get(0)[2]);
        assertFalse(new File(path).exists());
    }

    @Test
    public void suggestedNameCountsSavesPerDayAndRefusesBlank() {
        openStickies();
        ActivityDraw draw = newDraw();
        stroke(draw.findViewById(R.id.free_draw_view), 20, 100, 300, 100);
        Dialog dialog = saveDialog(draw);
        // A draw with one stroke is offered the name for the first save of the day.
        assertEquals(today + "_1", ((EditText) dialog.findViewById(R.id.edt_name)).getText().toString());
        // Cancelling with nobutton saves nothing, so reopening still suggests _1.
        dialog.findViewById(R.id.nobutton).performClick();
        dialog = saveDialog(draw);
        EditText name = dialog.findViewById(R.id.edt_name);
        assertEquals(today + "_1", name.getText().toString());
        name.setText("  ");
        dialog.findViewById(R.id.yesbutton).performClick();
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        // After a refused blank name, the draw screen stays open and no row is written.
        assertFalse(draw.isFinishing());
        assertTrue(rows().isEmpty());
        name.setText("my own");
        dialog.findViewById(R.id.yesbutton).performClick();
        backToList(draw);
        assertEquals(List.of("my own"), names());

        draw = newDraw();
        // One save today, even under a custom name, moves the next suggestion to _2: the counter
        // counts saves, not suggested names used.
        assertEquals(today + "_2", ((EditText) saveDialog(draw).findViewById(R.id.edt_name)).getText().toString());
        // Storing an older date under currunt_date makes the next draw suggest _1 again, so the
        // counter restarts when the stored date differs from today.
        new Preferences(list).putString("currunt_date", "01-01-2000");
        draw = newDraw();
        assertEquals(today + "_1", ((EditText) saveDialog(draw).findViewById(R.id.edt_name)).getText().toString());
    }

    @Test
    public void listsOnlyRowsWhoseFileExists() throws Exception {
        openStickies();
        create("trip", "Rome");
        String folder = FileUtil.getFolderName(list, list.getString(R.string.app_name));
        // Adds a row whose file does not exist, and a PNG in the same folder with no row; once the
        // list is reopened, neither is shown.
        new DatabaseHelper(list).insertAlaramItem(folder + "/gone.png", "gone", "Rome", 0, 500);
        assertTrue(new File(folder, "stray.png").createNewFile());
        // imgBack finishes the list; tapping Sticky notes on Home again builds a new list that
        // reloads from the database.
        list.findViewById(R.id.imgBack).performClick();
        assertTrue(list.isFinishing());
        home.findViewById(R.id.txtSticky).performClick();
        list = follow(home, SkickylidtActivity.class);
        assertEquals(List.of("trip"), names());
        search("Rome", 1);
    }

    /** Home, More tab, Sticky notes; the user allows storage. */
    void openStickies() {
        // Starts the test server from AppTestSupport before Home is built.
        server();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(500);
        home.findViewById(R.id.layoutMore).performClick();
        idle(100);
        home.findViewById(R.id.txtSticky).performClick();
        list = follow(home, SkickylidtActivity.class);
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        // The list asks for both storage permissions in one request, read then write.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        shadowOf(list.getApplication()).grantPermissions(asked);
        // Robolectric records the request but never answers it, so the test grants the permissions
        // and calls the callback itself; each 0 is PackageManager.PERMISSION_GRANTED.
        list.onRequestPermissionsResult(SkickylidtActivity.REQ_ALL_PERMISSIONS, asked, new int[]{0, 0});
    }

    ActivityDraw newDraw() {
        return openDraw(list.findViewById(R.id.img_add));
    }

    /** Taps the add button or a sticky's picture; ActivityDraw opens. */
    ActivityDraw openDraw(View tapped) {
        tapped.performClick();
        // peek leaves the intent queued and only remembers it for backToList's receiveResult.
        drawIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        ActivityDraw draw = follow(list, ActivityDraw.class);
        idle(100);
        return draw;
    }

    /**
     * Creates one sticky: a black stroke at y=100, the given text, and the given name typed over
     * the suggestion.
     */
    void create(String name, String text) {
        ActivityDraw draw = newDraw();
        stroke(draw.findViewById(R.id.free_draw_view), 20, 100, 300, 100);
        draw.findViewById(R.id.img_background_text).performClick();
        ((EditText) draw.findViewById(R.id.txtAddText)).setText(text);
        Dialog dialog = saveDialog(draw);
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        dialog.findViewById(R.id.yesbutton).performClick();
        backToList(draw);
    }

    /**
     * Returns whatever dialog was shown last after tapping txtSave, which for a new sticky is the
     * name dialog.
     */
    static Dialog saveDialog(ActivityDraw draw) {
        draw.findViewById(R.id.txtSave).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** ActivityDraw closed itself; its result reaches the list, which reloads. */
    void backToList(ActivityDraw draw) {
        assertTrue(draw.isFinishing());
        // receiveResult matches drawIntent to the request code the list used when starting
        // ActivityDraw, so the list's result handler runs as after a real return; the one-second
        // idle lets its reload finish.
        shadowOf(list).receiveResult(drawIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void search(String text, int found) {
        ((EditText) list.findViewById(R.id.auto)).setText(text);
        // names() idles first, so the count reflects the filtered list after the text change.
        assertEquals(found, names().size());
    }

    View item(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, so
        // this relies on the grid showing every item, as it does with the two or three stickies
        // made here.
        return ((RecyclerView) list.findViewById(R.id.rv_photos)).findViewHolderForAdapterPosition(position).itemView;
    }

    List<String> names() {
        // The idle lets pending adapter updates and layout run before any holder is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = list.findViewById(R.id.rv_photos);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /** The sticky rows: id, path, name, text, y, colour. */
    List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = new DatabaseHelper(list).SelectAllAlarm()) {
            while (c.moveToNext()) {
                String[] row = new String[6];
                // Every column is read as a string, so callers parse y and colour back themselves.
                for (int i = 0; i < 6; i++) row[i] = c.getString(c.getColumnIndex(new String[]{"id", "al_file_path", "al_file_name", "al_text", "al_y_position", "al_bg_color"}[i]));
                rows.add(row);
            }
        }
        return rows;
    }

    static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // One gesture sharing downTime t: DOWN at the start, one MOVE at the midpoint, then UP at
        // the end 20 ms later. For example, stroke(board, 20, 100, 300, 100) passes through (160,
        // 100).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(50);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: returns the root itself if it matches, otherwise the first
        // match among the children in index order, or null when there is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
