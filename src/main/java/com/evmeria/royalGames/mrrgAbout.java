/*
 * Shows the royal_about layout and fills its version label from the package manager's record of
 * this app.
 */
package com.evmeria.royalGames;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen of the older home: the app's name and installed version.
 */
public class mrrgAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.royal_about);
        TextView version = findViewById(R.id.about_version);
        // If the lookup throws NameNotFoundException, the label keeps its layout text and only the
        // stack trace is printed.
        try {
            version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
