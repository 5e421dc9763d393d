/*
 * Stands in for a device: it installs three sample apps into Robolectric's package manager, two of
 * them with a launcher activity, and launches MainActivity from the launch intent the manifest
 * resolves to. Before launching, it routes the AsyncTask work onto a paused executor, so loading
 * waits until finishLoading runs it. finishLoading then runs the background work and idles the
 * main looper, which lets the result reach the activity. The run test does launch and then
 * finishLoading in that order and prints the progress dialog state before and after, followed by
 * each listed row.
 */
package com.bellavan.JRD_Package_Manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: Robolectric is the device. A few apps stand installed in its package manager, and
 * MainActivity is launched from the app's launch intent, resolved from the manifest as the
 * launcher does. Prints what a user sees. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Installs an app; with a launcher activity when {@code launchable}. */
    static void install(String packageName, String label, int versionCode, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // The version name is derived from the code: version code 7 gives 1.7.
        info.versionName = "1." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label lets loadLabel return the text without any string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // The component is registered first and the MAIN/LAUNCHER filter is then attached to
            // it; an app installed without this, like Sync Service, has no launcher entry.
            shadowOf(packageManager).addActivityIfNotPresent(main);
            shadowOf(packageManager).addIntentFilterForActivity(main, filter);
        }
    }

    /** Installs the sample apps and launches MainActivity; AppLoader's work waits in {@code loader}. */
    static MainActivity launch(PausedExecutorService loader) throws Exception {
        install("com.example.calculator", "Calculator", 3, true);
        install("com.example.notes", "Notes", 7, true);
        install("com.example.syncservice", "Sync Service", 1, false);
        // AppLoader's background work is queued on loader instead of running, until finishLoading.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the component the manifest marks as launcher; asSubclass makes the launch fail
        // if that class is not a MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup takes the activity through create, start and resume, so the progress dialog is
        // already showing when this returns.
        return Robolectric.buildActivity(activity, launch).setup().get();
    }

    /** Runs AppLoader to its end. */
    static void finishLoading(PausedExecutorService loader) {
        // runAll runs the queued background work; idling the main looper then delivers its result
        // to the activity.
        loader.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        PausedExecutorService loader = new PausedExecutorService();
        MainActivity activity = launch(loader);
        // The latest dialog here is the progress dialog shown during launch.
        Dialog progress = ShadowDialog.getLatestDialog();
        System.out.println("Progress dialog showing: " + progress.isShowing());
        finishLoading(loader);
        System.out.println("Progress dialog showing: " + progress.isShowing());
        ListView list = activity.getListView();
        // Prints the label and package name of each row the list has laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.applicationName)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.packageName)).getText());
        }
    }
}
