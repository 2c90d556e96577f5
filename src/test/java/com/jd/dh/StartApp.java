/*
 * Launches the app as Robolectric hosts it and reports what its first screen shows. The launcher
 * intent comes from the package manager, and that activity is built through its full lifecycle
 * before the main looper is drained. Then either the latest showing dialog or the activity window
 * becomes the screen. printTexts dumps that view tree's visible texts, and the same view is drawn
 * into a PNG.
 */
package com.jd.dh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the app under Robolectric as its host. Starts the application
 * of the manifest and its MAIN/LAUNCHER activity, prints the screen (activity, dialog, visible
 * texts) and writes target/start.png. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The component comes from the manifest's MAIN/LAUNCHER entry; if the package declares
        // none, launch is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
        // Runnables posted during setup run only when the paused main looper is idled, so the
        // dialog check and the next-activity peek below see their effects.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View screen = activity.getWindow().getDecorView();
        // A showing dialog covers the activity, so its decor view replaces the screen for both the
        // text dump and the picture.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            screen = dialog.getWindow().getDecorView();
            printTexts(screen, "  ");
        } else {
            System.out.println("screen:");
            printTexts(screen, "  ");
        }
        // Peeking leaves the intent queued and builds nothing; it only reports whether the
        // launcher asked to move on.
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null) {
            System.out.println("started next: " + next.getComponent());
        }
        File png = new File("target/start.png");
        // Bitmap.createBitmap rejects a zero size, so a view never laid out still yields a 1x1
        // image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk printing each non-empty TextView text at one fixed indent; a view that is
     * not VISIBLE is skipped with its whole subtree.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
