/*
 * Signs in through mrrgLogin's own fields and button against the StubServer. It checks the uId
 * stored in "teraSession" and the way on through mrrgLauncher to Dashboard. It also checks the
 * refusals: a blank id or password, a wrong password the server rejects, and no active network.
 * signIn is also used by SignUpTest.
 */
package com.evmeria.royalGames;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.support.dataresult4.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login: the session it stores, the way on to the Dashboard, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginStoresTheSessionAndGoesOnThroughTheLauncherToTheDashboard() throws Exception {
        Host.server();
        signIn(Host.launch(mrrgLogin.class), "asha", "secret1");
        // Login starts mrrgLauncher rather than Dashboard, so two follows are needed. The session
        // is already stored by the time the launcher starts.
        assertEquals(mrrgLauncher.class, Host.follow(5000).getClass());
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).getString("uId", ""));
        assertEquals(Dashboard.class, Host.follow(6000).getClass());
    }

    @Test
    public void blankFieldsWrongPasswordAndNoConnectionAreRefused() throws Exception {
        Host.server();
        mrrgLogin login = Host.launch(mrrgLogin.class);
        // A one-space id gets the blank-id toast, so whitespace alone counts as blank.
        signIn(login, " ", "secret1");
        assertEquals("Id Field is Blank.", Host.toast());
        signIn(login, "asha", "");
        assertEquals("Password Field is Blank.", Host.toast());
        signIn(login, "asha", "wrong");
        // The wrong password needs the server's reply, so the toast is polled. follow(200) then
        // confirms that no screen was started.
        assertTrue(Host.idleUntil(() -> "Invalid username or password".equals(Host.toast()), 5000));
        assertNull(Host.follow(200));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login shows its internet_unavailable text on the screen. The
        // check reads it through Host.screen, which includes a dialog on top.
        shadowOf(cm).setActiveNetworkInfo(null);
        signIn(login, "asha", "secret1");
        assertTrue(Host.screen(login).contains(login.getString(R.string.internet_unavailable)));
    }

    /** Types the id and password into login's fields and presses its button. */
    static void signIn(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.user_id)).setText(id);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        // Returns once the click is handled. Any server reply arrives later through the looper, so
        // callers poll or follow.
        login.findViewById(R.id.login_btn).performClick();
    }
}
