package app.packagemanager.ui;

import android.content.DialogInterface;

import com.bellavan.JRD_Package_Manager.MainActivity;

/** "Not now" in the rating dialog: no more prompts until the app starts again. */
public class RateLaterListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    public RateLaterListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.ratingPromptEnabled = false;
    }
}
