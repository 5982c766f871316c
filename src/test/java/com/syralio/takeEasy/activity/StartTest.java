/*
 * Finds the launcher activity the way the platform would, by querying the package manager for a
 * MAIN/LAUNCHER intent restricted to this package. It then starts that activity with that intent,
 * confirms the special-note dialog, and expects a hand-over to the login screen.
 */
package com.syralio.takeEasy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.syralio.takeEasy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher starts StartActivity; its special note's OK leads to the login screen when no
 * login is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSpecialNoteThenTheLoginScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity must answer the launcher intent, and it must be StartActivity.
        assertEquals(1, found.size());
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);
        // Pointing the intent at the resolved component makes it the one the launcher itself would
        // send.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        // The class is loaded from the resolved name, so the test starts whatever the manifest
        // declares.
        Activity start = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        // The note's body is the platform message view inside the dialog.
        assertEquals(start.getString(R.string.special_note_detail), ((TextView) note.findViewById(android.R.id.message)).getText().toString());
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the started screen and the finish are both in
        // place.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
