/*
 * Runs mrrgLauncher against the StubServer's "version" record and changes that record per test to
 * steer the splash. A stored session leads to Dashboard, with the settings kept in "orgDetails". A
 * record for another appid is passed over. An "Update Available" dialog's "Later" either exits or
 * goes on, depending on "mandatory". A maintenance popup exits when dismissed. Each test calls
 * Host.server() first so the seed starts from its reset state. Host.follow then starts whatever
 * activity the splash asks for next.
 */
package com.evmeria.royalGames;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.support.dataresult1.ExitActivity;
import com.support.dataresult4.Dashboard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: version.php's settings, the update dialog, the maintenance popup, the way on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void storesTheSettingsAndOpensTheDashboardForALoggedInUser() throws Exception {
        // The record is kept to compare with what the launcher stores. The session is stored
        // before the launch: without one, the splash goes on to mrrgLogin, as the next test shows.
        JSONObject version = Host.server().state.seed("version");
        Host.session("1");
        Host.launch(mrrgLauncher.class);
        assertEquals(Dashboard.class, Host.follow(6000).getClass());
        SharedPreferences org = RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", 0);
        assertEquals("1", org.getString("app_action", ""));
        assertEquals(version.getString("app_url"), org.getString("appUrl", ""));
    }

    @Test
    public void anotherAppsSettingsAreSkippedAndTheSplashGoesOn() throws Exception {
        // Only appid changes and no session is stored, so reaching mrrgLogin shows the splash went
        // on past the other app's record instead of stopping.
        Host.server().state.seed("version").put("appid", "otherapp");
        Host.launch(mrrgLauncher.class);
        assertEquals(mrrgLogin.class, Host.follow(6000).getClass());
    }

    @Test
    public void laterOnAnUpdateExitsWhenItIsMandatoryAndGoesOnOtherwise() throws Exception {
        // The record is kept so the second half can change "mandatory" alone and relaunch, without
        // reseeding.
        JSONObject version = Host.server().state.seed("version").put("type", "1").put("version", "2").put("mandatory", "1");
        Host.launch(mrrgLauncher.class);
        // Passing null accepts any dialog. The returned dialog is handed to the second call, so
        // that wait cannot match this already-shown one.
        AlertDialog first = later(null);
        assertEquals(ExitActivity.class, Host.follow(2000).getClass());

        // Changing the same object changes the next reply, so the two launches differ only in
        // "mandatory".
        version.put("mandatory", "0");
        Host.launch(mrrgLauncher.class);
        later(first);
        assertEquals(mrrgLogin.class, Host.follow(6000).getClass());
    }

    @Test
    public void maintenanceShowsItsWindowAndItsDismissalExits() throws Exception {
        Host.server().state.seed("version").put("type", "2");
        Host.launch(mrrgLauncher.class);
        PopupWindow[] popup = new PopupWindow[1];
        // The popup comes up only after the server's reply, so it is polled until it exists and is
        // showing.
        assertTrue(Host.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing(), 5000));
        // the seed's window ends at 12:30 server time
        assertEquals("January 01, 2026, 12:30 PM", ((TextView) popup[0].getContentView().findViewById(R.id.m_e_date)).getText().toString());
        // Dismissing the window directly, with no button, checks that dismissal itself leads to
        // ExitActivity.
        popup[0].dismiss();
        assertEquals(ExitActivity.class, Host.follow(4000).getClass());
    }

    /** Waits for an "Update Available" dialog other than the one before and presses its "Later". */
    private static AlertDialog later(AlertDialog before) {
        // With before null and no dialog yet, null != null is false, so isShowing is never called
        // on null. With a dialog passed in, the wait holds until a different one is showing.
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        // The negative button is this dialog's "Later".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return dialog;
    }
}
