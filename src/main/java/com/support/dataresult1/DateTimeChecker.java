package com.support.dataresult1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Shown by the betting screens when the device clock is set by hand: a dialog that cannot be
 * dismissed asks for automatic date and time and opens the date settings.
 */
public class DateTimeChecker {

    public DateTimeChecker(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Date & Time")
                .setMessage("Please turn on automatic date & time to continue.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .show();
    }
}
