package com.support.dataresult1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ends the app: exitApplication starts this activity on a cleared task, which removes every other
 * activity of the app, and it then finishes and removes its own task.
 */
public class ExitActivity extends Activity {

    public static void exitApplication(Activity activity) {
        Intent intent = new Intent(activity, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
