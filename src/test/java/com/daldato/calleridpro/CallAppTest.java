/*
 * Tests the app's own flows under Robolectric. Launching forwards to the settings screen. Off-hook
 * calls drive the rating prompt by the time since the first call. The rating dialogs lead to the
 * store or simply finish. A run counter prompts for a rating on the fifth run. Each test starts
 * from the app's own preferences file with the call receiver's static listener cleared.
 */
package com.daldato.calleridpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.calldorado.android.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CallAppTest {
    private CallApp app;
    private ShadowApplication shadowApp;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (CallApp) RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // The app's own preferences file, separate from the SDK's, where the rating flow keeps
        // firstrun, firstime and getrating.
        prefs = app.getSharedPreferences("com.daldato.callerid", Context.MODE_PRIVATE);
        // The listener lives in a static field, so it is cleared to keep one test's listener from
        // reaching the next.
        IncommingCallReceiver.phoneStateListener = null;
    }

    @Test
    public void launchOpensSettingsWithAppName() {
        // MainActivity is expected to finish at once and start the settings screen.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertEquals("Caller ID", ((TextView) settings.findViewById(R.id.settings_app_name)).getText().toString());
    }

    private void offHook() {
        shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The broadcast needs the phone state permission granted first. Idling the main looper
        // lets the receiver handle it before the call state changes.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Going through idle before off-hook gives the listener a change into an active call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    }

    @Test
    public void firstCallOnlyRecordsItsTime() {
        long before = System.currentTimeMillis();
        offHook();
        assertFalse(prefs.getBoolean("firstrun", true));
        // firstime holds the first call's time in milliseconds, so it can't be earlier than the
        // time taken before the call.
        assertTrue(prefs.getLong("firstime", 0) >= before);
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void callAfterTwoDaysPromptsForRatingOnce() {
        // 172800000 ms is 48 hours, and the extra minute puts the first call just over two days
        // ago.
        prefs.edit().putBoolean("firstrun", false).putLong("firstime", System.currentTimeMillis() - 172800000L - 60000).commit();
        offHook();
        assertEquals(RatingActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("getrating", false));
        // A second off-hook starts nothing, since getrating is already set.
        offHook();
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void callWithinTwoDaysPromptsNothing() {
        // One minute short of two days, so no prompt is due.
        prefs.edit().putBoolean("firstrun", false).putLong("firstime", System.currentTimeMillis() - 172800000L + 60000).commit();
        offHook();
        assertNull(shadowApp.getNextStartedActivity());
    }

    private static void click(AlertDialog dialog, int button) {
        // The click's handling is posted to the main looper, which is idled before the results are
        // checked.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodAnswerLeadsToTheStore() {
        Activity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        ShadowAlertDialog first = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.ratesys_title), first.getTitle().toString());
        assertEquals(app.getString(R.string.ratesys_first_msg), first.getMessage().toString());
        // Positive on the first dialog should open a second dialog asking for a store rating.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ratesys_please_rate_msg), shadowOf(store).getMessage().toString());
        // Positive there should open the store page for this package through a view intent and
        // finish the activity.
        click(store, AlertDialog.BUTTON_POSITIVE);
        Intent view = shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.daldato.calleridpro", view.getDataString());
        assertTrue(rating.isFinishing());
    }

    @Test
    public void badAnswerFinishesWithoutStore() {
        Activity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        click(first, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rating.isFinishing());
        // The latest dialog is still the first one, so no store prompt followed the negative
        // answer.
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fifthRunPromptsForRating() {
        // Six runs: only the fifth starts RatingActivity. willRatingBeRequested is true only right
        // after the fourth, when the next run will prompt.
        for (int run = 1; run <= 6; run++) {
            RatingSystemUtils.checkForRatingRequest(app);
            Intent started = shadowApp.getNextStartedActivity();
            if (run == 5) {
                assertEquals(RatingActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(started);
            }
            assertEquals(run == 4, RatingSystemUtils.willRatingBeRequested());
        }
    }
}
