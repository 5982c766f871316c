package com.syralio.takeEasy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralio.takeEasy.activity.LoginActivity;
import com.syralio.takeEasy.handover.HandoverMain;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import unnamed.AppConfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server on a free port of this machine, running the main
 * looper while the app's tasks work, and logging in the way a user does.
 */
public final class TestSupport {
    /**
     * The running ApiServer. startServer replaces it, and tests read its data through field() and
     * serverOwner().
     */
    public static ApiServer server;

    /** Starts a fresh server (its data as shipped) and points the app at it. */
    public static void startServer() {
        // Settle first, so a task from the previous test can't reach the new server or fail
        // against the stopped one.
        settle();
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the server take any free port. The port it got is read back just below.
        server = ApiServer.start(0);
        // The base URL property has to be set before loadConfig reads it.
        System.setProperty("takeEasy.baseUrl", "http://127.0.0.1:" + server.port() + "/takeeasyapi/horapp");
        // Reload the config so the new base URL takes effect at once.
        AppConfig.loadConfig();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The condition is checked after each idle, so one that already holds returns without
            // any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition met on the last
            // pass still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs the main looper until the app's background tasks have all ended, so that none of one
     * test's work reaches the next.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        idleUntil(() -> {
            // Quiet must hold on more than 10 checks in a row, about 200 ms at 20 ms apart. A
            // finishing task can post work that queues another, and any busy check resets the
            // count to 0.
            quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && !importing() ? quiet[0] + 1 : 0;
            return quiet[0] > 10;
        });
    }

    /** The lookup import runs on a thread of its own, outside the task pool. */
    private static boolean importing() {
        // Scans every live thread's stack. While any frame belongs to DefectItemImporter, the
        // import counts as running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("unnamed.DefectItemImporter")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the activity to start another one, and starts that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept in the array for
        // use after the wait.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // The started intent must name its component. getComponent() gives null for an intent
            // without one.
            Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            return (T) Robolectric.buildActivity(cls, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for an alert other than the one given (a task's progress dialog is no alert), and returns it. */
    public static AlertDialog nextDialog(Dialog before) {
        // Only the latest dialog is looked at. ProgressDialog is a subclass of AlertDialog, hence
        // the separate exclusion.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the login screen and taps Login. */
    public static void typeLogin(LoginActivity login, String loginId, String password) {
        login.usernameEdit.setText(loginId);
        login.passwordEdit.setText(password);
        // 1004 is the view id of the Login button.
        login.findViewById(1004).performClick();
    }

    /** Logs in from the login screen as a user does, and returns the home screen it opens. */
    public static HandoverMain login(String loginId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, loginId, password);
        HandoverMain main = next(login);
        assertNotNull(main);
        // The home screen's first loads end here, so no dialog of theirs turns up later in the
        // caller's test.
        settle();
        return main;
    }

    /** The texts shown under the view, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first, so texts come in child order. Buttons are TextViews and add their labels.
        // Views of any other kind add nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A field of the stand-in server or its data, which it has no call to read or change. */
    public static Field field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the exact class, not inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The stand-in server's owner at this index of its data file (owner1 is 0). */
    public static Object serverOwner(int index) throws Exception {
        // The index follows the order of the server's owners list.
        return ((List<?>) field(server, "owners").get(server)).get(index);
    }

    public static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView an AlertDialog shows its message in. A dialog
        // without a message gives null here and throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
