/*
 * A single Robolectric test that starts from the manifest's launcher entry. It builds the activity
 * named by each intent, then polls for the next intent the app starts inside its own package. When
 * none arrives, it prints the final view tree through dump, and any dialog on top, then renders
 * the decor view to a bitmap.
 */
package com.fenvelio.meaning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would: the stub server, then the launcher activity, following each
 * screen the app opens by itself. On StartActivity it taps the button named by -Dscreen (search,
 * translate or quiz; default search). Prints the screen it ends on with its texts and writes
 * target/screen.png. Not matched by surefire's default includes; run with
 * mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        AppTestSupport.server();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(intent, 0);
        // Uses the first launcher activity found; because the package is set on the intent, the
        // query returns only this app's entries.
        intent.setClassName(ctx, found.get(0).activityInfo.name);
        Activity current = null;
        while (intent != null) {
            // The class is loaded by name from the intent's component, so any in-app activity can
            // be followed without being listed here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("started " + cls.getSimpleName());
            if (cls.getSimpleName().equals("StartActivity")) {
                String screen = System.getProperty("screen", "search");
                // Builds the button's id name from the property, e.g. quiz becomes btnQuiz. An
                // unknown name resolves to id 0, findViewById returns null, and the click throws.
                String button = "btn" + Character.toUpperCase(screen.charAt(0)) + screen.substring(1);
                AppTestSupport.idle(500);
                current.findViewById(current.getResources().getIdentifier(button, "id", ctx.getPackageName())).performClick();
            }
            intent = null;
            // Polls up to 40 times, about 100 ms each (roughly four seconds), for a started
            // activity. Intents for other packages, such as a store link, are ignored. If none
            // arrives, the walk stops on the current screen.
            for (int i = 0; i < 40 && intent == null; i++) {
                AppTestSupport.idle(100);
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getPackageName().equals(ctx.getPackageName())) {
                    intent = next;
                }
            }
        }
        // Two more seconds of main-looper work let pending replies land before the tree is
        // printed.
        AppTestSupport.idle(2000);
        View root = current.getWindow().getDecorView();
        System.out.println("ended on " + current.getClass().getSimpleName());
        dump(root, "");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("with a dialog on top:");
            dump(dialog.getWindow().getDecorView(), "");
        }
        // Drawing can fail, e.g. a zero-size view makes createBitmap throw. Any Throwable only
        // prints a note, and the test still passes.
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no picture: " + e);
        }
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped, along with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            // Ids from the framework or generated at runtime may have no entry name; such views
            // print without one.
            try { id = " @" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
