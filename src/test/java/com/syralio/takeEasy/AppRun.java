/*
 * A Robolectric test that finds the launcher activity through the package manager, starts it, then
 * moves screen by screen: dismiss the first alert, log in, open the home screen and tap a control.
 * Each step's screen, with any showing dialog drawn over it, is saved as a numbered PNG. If the
 * login shows an error alert instead of opening a screen, the test saves that screen and stops
 * without failing.
 */
package com.syralio.takeEasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start of the app: Android's launcher intent, then what a user taps, saving a PNG
 * of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * A counter for file names, pre-incremented so the first file is 01-start.png.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.syralio.takeEasy");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // found.get(0) needs at least one launcher activity; with none it throws
        // IndexOutOfBoundsException.
        launcher.setClassName("com.syralio.takeEasy", found.get(0).activityInfo.name);
        Activity start = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        save(start, "start");
        // The special note's OK leads on.
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = TestSupport.next(start);
        save(login, "login");
        // Logs in as the stand-in server's first owner: the home screen opens with My defect
        // report, then Info & contact; without the server the login's error dialog shows.
        TestSupport.typeLogin((com.syralio.takeEasy.activity.LoginActivity) login, "owner1", "pass1111");
        // Waits until either a new activity is queued or a non-progress alert shows;
        // ProgressDialog is itself an AlertDialog subclass, so it is excluded.
        TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        if (shadowOf(login).peekNextStartedActivity() == null) {
            save(login, "login-refused");
            return;
        }
        Activity home = TestSupport.next(login);
        TestSupport.settle();
        save(home, "home");
        home.findViewById(102).performClick();
        // Settling after the tap lets the tasks it started finish before the capture.
        TestSupport.settle();
        save(home, "info-contact");
    }

    private void save(Activity activity, String name) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, since createBitmap throws on a zero width or
        // height, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The dialog's window is drawn onto the same canvas at its origin, so it overlays the
            // activity rather than appearing centered.
            dialog.getWindow().getDecorView().draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
