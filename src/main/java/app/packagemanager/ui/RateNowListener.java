package app.packagemanager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bellavan.JRD_Package_Manager.MainActivity;

/** "Ok,Sure" in the rating dialog: remembers that the user rated and opens the app's store page. */
public class RateNowListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public RateNowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getSharedPreferences("SaveData", Context.MODE_PRIVATE).edit()
                .putBoolean("UserRated", true).apply();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
