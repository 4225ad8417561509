// Stand-in for com.google.firebase:firebase-iid, a library not served here; only the members the
// app calls, under their real names.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Gives this install's push token: a random value made on first use and kept in the app's
 * preferences, so it stays the same until the app's data is cleared.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // The real library finds the app through its own content provider; the stand-in asks
        // the running process for it.
        SharedPreferences prefs = ActivityThread.currentApplication()
                .getSharedPreferences("firebase_iid_stand_in", Context.MODE_PRIVATE);
        String stored = prefs.getString("token", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("token", stored).apply();
        }
        final String token = stored;
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
