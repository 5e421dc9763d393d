/*
 * Runs MainActivity on Robolectric through Start and checks, from the user's side, the progress
 * dialog, the listed apps, the details dialog, the rating prompt and the interstitial. Each test
 * calls start(), or Start.launch directly when it needs to see the state before loading ends. The
 * loader field holds the app-loading work until finishLoading drains it, so tapping rows is only
 * valid after that. The helpers tap a row by package name, click a view and run what it posted on
 * the main looper, and count OK presses in the details dialog, which drive the rating and ad
 * behaviour.
 */
package com.bellavan.JRD_Package_Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Keeps the background loading paused, so a test can observe the activity while loading is
     * still pending.
     */
    private final PausedExecutorService loader = new PausedExecutorService();
    private MainActivity activity;

    private void start() throws Exception {
        activity = Start.launch(loader);
        Start.finishLoading(loader);
    }

    /**
     * Finds an app's index in the activity's installedApps, which the tests use as the row
     * position; an unlisted name fails the test with that name.
     */
    private int position(String packageName) {
        for (int i = 0; i < activity.installedApps.size(); i++) {
            if (activity.installedApps.get(i).packageName.equals(packageName)) return i;
        }
        throw new AssertionError(packageName + " is not listed");
    }

    /** Taps the app's row and returns the dialog that opens. */
    private AlertDialog tap(String packageName) {
        ListView list = activity.getListView();
        int position = position(packageName);
        // Takes the row view at the same index, which assumes every row is a child of the list
        // from the first onward; the position also serves as the id.
        list.performItemClick(list.getChildAt(position), position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks and lets the main looper run what the click posted, as a device would. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressOk(int times) {
        for (int i = 0; i < times; i++) {
            // Each pass opens Calculator's details and presses OK, so n passes count as n OK
            // presses.
            click(tap("com.example.calculator").findViewById(R.id.okButton));
        }
    }

    private boolean ratingPromptShown() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Both the details dialog and the rating prompt are alert dialogs; only the details dialog
        // has okButton. After a plain OK, the latest dialog is the dismissed details dialog, so
        // this returns false; after the eighth OK, the prompt is latest and showing.
        return latest.isShowing() && latest.findViewById(R.id.okButton) == null;
    }

    @Test
    public void listsOnlyLaunchableAppsBehindProgressDialog() throws Exception {
        // Launched without start() so the progress dialog is still up while the loader is paused.
        activity = Start.launch(loader);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Start.finishLoading(loader);
        assertFalse(progress.isShowing());

        Set<String> listed = new HashSet<>();
        for (ApplicationInfo app : activity.installedApps) listed.add(app.packageName);
        // Sync Service has no launcher activity, so it is left out; the app under test is listed
        // through its own launcher entry.
        assertEquals(Set.of(activity.getPackageName(), "com.example.calculator", "com.example.notes"), listed);
        assertEquals(3, activity.getListAdapter().getCount());
        ListView list = activity.getListView();
        View row = list.getChildAt(position("com.example.notes"));
        assertEquals("Notes", ((TextView) row.findViewById(R.id.applicationName)).getText().toString());
        assertEquals("com.example.notes", ((TextView) row.findViewById(R.id.packageName)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.appIcon)).getDrawable());
    }

    @Test
    public void rotationWhileLoadingClosesOldProgressDialog() throws Exception {
        activity = Start.launch(loader);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Recreating the activity stands for a rotation; idling the looper lets the old instance
        // be torn down before the check.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        // Drains the queued loading work so it still runs to its end.
        Start.finishLoading(loader);
    }

    @Test
    public void tappedAppShowsDetailsUntilOk() throws Exception {
        start();
        AlertDialog details = tap("com.example.calculator");
        assertTrue(details.isShowing());
        // Not cancelable, so pressing OK is the only way to close it.
        assertFalse(shadowOf(details).isCancelable());
        assertEquals("Calculator", text(details, R.id.applicationName));
        assertEquals("com.example.calculator", text(details, R.id.packageName));
        // Start installs Calculator with version code 3, which gives the version name 1.3.
        assertEquals("Version Code:- 3", text(details, R.id.versionCode));
        assertEquals("Version Name:- 1.3", text(details, R.id.versionName));
        assertNotNull(((ImageView) details.findViewById(R.id.appIcon)).getDrawable());
        click(details.findViewById(R.id.okButton));
        assertFalse(details.isShowing());
    }

    @Test
    public void appGoneSinceListingKeepsLayoutVersionText() throws Exception {
        start();
        // Removes the package after it has been listed, so the lookup done on tap no longer finds
        // it; the label and package name still come from the listed ApplicationInfo, and both
        // version lines read unknown.
        shadowOf(activity.getPackageManager()).removePackage("com.example.notes");
        AlertDialog details = tap("com.example.notes");
        assertEquals("Notes", text(details, R.id.applicationName));
        assertEquals("com.example.notes", text(details, R.id.packageName));
        assertEquals("Version Code:- unknown", text(details, R.id.versionCode));
        assertEquals("Version Name:- unknown", text(details, R.id.versionName));
    }

    @Test
    public void eighthOkAsksForRatingAndRateNowOpensStorePage() throws Exception {
        start();
        // Seven OK presses leave no prompt; the eighth brings it up.
        pressOk(7);
        assertFalse(ratingPromptShown());
        pressOk(1);
        assertTrue(ratingPromptShown());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(prompt).getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_message), shadowOf(prompt).getMessage().toString());
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals("Not now", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The positive button stores UserRated in SaveData and opens the app's market page.
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.getSharedPreferences("SaveData", Context.MODE_PRIVATE).getBoolean("UserRated", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // With UserRated stored, a further OK brings no prompt.
        pressOk(1);
        assertFalse(ratingPromptShown());
    }

    @Test
    public void notNowStopsFurtherPrompts() throws Exception {
        start();
        pressOk(8);
        // Not now turns prompting off in the running activity, so the next OK shows no prompt.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        pressOk(1);
        assertFalse(ratingPromptShown());
    }

    @Test
    public void userWhoRatedIsNeverAsked() throws Exception {
        start();
        // commit writes synchronously, so the flag is set before the OK presses.
        activity.getSharedPreferences("SaveData", Context.MODE_PRIVATE).edit().putBoolean("UserRated", true).commit();
        pressOk(8);
        assertFalse(ratingPromptShown());
    }

    @Test
    public void interstitialShowsFromThirdOk() throws Exception {
        start();
        pressOk(2);
        // The first two OK presses log nothing under the InterstitialAd tag; the third writes
        // exactly one line, which names the ad unit.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        pressOk(1);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.contains("YOUR_AD_UNIT_ID"));
    }
}
