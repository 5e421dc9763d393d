/*
 * Lists the installed apps that have a launch entry and shows details of a tapped app in a dialog.
 * onCreate starts AppLoader, which shows a progress dialog, filters the installed apps on a
 * background thread into the installedApps and appAdapter fields, then attaches the adapter to the
 * list. A tap reads installedApps by position, so it relies on the load having finished. Each OK
 * press in the detail dialog feeds two counters: one paces an interstitial ad, the other paces a
 * rating prompt in showRatingDialog.
 */
package com.bellavan.JRD_Package_Manager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.packagemanager.ui.AppListAdapter;
import app.packagemanager.ui.RateLaterListener;
import app.packagemanager.ui.RateNowListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ListActivity {

    public PackageManager packageManager = null;
    public List<ApplicationInfo> installedApps = null;
    public AppListAdapter appAdapter = null;
    /**
     * Starts at 1 and rises by one per OK press until it reaches 3. From the third press on, every
     * press tries to show the interstitial. For example, presses one and two move it 1→2→3.
     */
    public byte adClickCount = 1;
    public byte ratingPromptCount = 1;
    /**
     * showRatingDialog checks this flag together with the stored UserRated preference before it
     * counts or prompts.
     */
    public boolean ratingPromptEnabled=true;
    public InterstitialAd interstitialAd;
    public AppLoader appLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getPackageManager();
        appLoader = new AppLoader();
        // Until this load completes, installedApps stays null and the list has no adapter.
        appLoader.execute();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        // Loading the ad at startup gives it time to be ready by the third OK press. An ad that is
        // not loaded is skipped silently.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        // A load still running must not touch this activity once it is gone.
        appLoader.cancel(false);
        appLoader.progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes installedApps, the same list the adapter was built from, so each
        // row maps to its entry.
        ApplicationInfo app = installedApps.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.customdialog, viewGroup, false);
        builder.setView(dialogView);
        // With cancel disabled, only the OK button closes the dialog, so its counting runs once
        // for every dialog closed.
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        TextView applicationName = dialogView.findViewById(R.id.applicationName);
        TextView versionCode = dialogView.findViewById(R.id.versionCode);
        TextView versionName = dialogView.findViewById(R.id.versionName);
        TextView packageName = dialogView.findViewById(R.id.packageName);
        Button okButton = dialogView.findViewById(R.id.okButton);
        ImageView appIcon = dialogView.findViewById(R.id.appIcon);

        try {
            // Flags of 0 ask only for basic package info. If the package is gone, the version
            // fields stay blank, while the label and icon still come from the ApplicationInfo
            // loaded earlier.
            PackageInfo packageInfo = packageManager.getPackageInfo(app.packageName, 0);
            versionCode.setText("Version Code:- " + packageInfo.versionCode);
            versionName.setText("Version Name:- " + packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        applicationName.setText(app.loadLabel(packageManager));
        packageName.setText(app.packageName);
        appIcon.setImageDrawable(app.loadIcon(packageManager));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Every OK press counts toward the rating prompt, with 8 as the threshold.
                showRatingDialog(MainActivity.this,(byte)8);
                if (adClickCount==3) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                    }
                }
                else adClickCount++;
            }
        });

    }

    /**
     * Runs the app scan off the UI thread and brackets it with a progress dialog shown before the
     * scan and dismissed after it.
     */
    public class AppLoader extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog = null;

        @Override
        public Void doInBackground(Void... params) {

            List<ApplicationInfo> list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            List<ApplicationInfo> applicationInfoList = new ArrayList<>();

            for (ApplicationInfo applicationInfo : list) {
                try {
                    // Only packages with a launch intent are kept, which excludes most
                    // background-only system packages. An exception for one package is logged, and
                    // the loop goes on.
                    if (packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                        applicationInfoList.add(applicationInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both fields are set here and reach the list only in onPostExecute, which runs on the
            // UI thread.
            installedApps = applicationInfoList;
            appAdapter = new AppListAdapter(MainActivity.this, R.layout.list_items, installedApps);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            setListAdapter(appAdapter);
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            // Stored in a field so that both onPostExecute and the activity's onDestroy can
            // dismiss it.
            progressDialog = ProgressDialog.show(MainActivity.this, null, "Loading apps...");
            super.onPreExecute();
        }

    }
    /**
     * Counts calls and, once the count reaches promptAtCount, builds a non-cancelable
     * rate-or-later dialog. It does nothing while the SaveData preference UserRated is true or the
     * activity has prompting disabled.
     */
    public static void showRatingDialog(MainActivity activity, byte promptAtCount) {
        final SharedPreferences rateDialogPrefs = activity.getSharedPreferences("SaveData", MODE_PRIVATE);
        boolean hasRated = rateDialogPrefs.getBoolean("UserRated", false);
        if (!hasRated&&activity.ratingPromptEnabled) {
            // ratingPromptCount starts at 1 and stops growing once it equals promptAtCount.
            // With 8 it counts seven calls, then prompts on the eighth call and every call after,
            // until UserRated is true or ratingPromptEnabled is false.
            if (activity.ratingPromptCount==promptAtCount) {
                //showing the dialog
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.create();
                dialogBuilder.setTitle(R.string.app_name);
                dialogBuilder.setCancelable(false);
                    dialogBuilder.setMessage(R.string.dialog_message);
                // Each button's handler gets the activity, so it can act on the activity's
                // preferences and fields.
                dialogBuilder.setNegativeButton(Html.fromHtml("<font color='#E74C3C'>Not now</font>"), new RateLaterListener(activity));

                dialogBuilder.setPositiveButton(Html.fromHtml("<font color='#27AE60'>Ok,Sure</font>"), new RateNowListener(activity));
                dialogBuilder.show();
            }
            else activity.ratingPromptCount++;
        }
    }
}
