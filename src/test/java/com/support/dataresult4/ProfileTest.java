/*
 * Robolectric tests of the profile screen, reached from Dashboard's drawer, and of its edit screen
 * MProfile, run against a StubServer. Each test starts the server through Host before any screen
 * so that the screens' requests reach it. Most tests wait on profile() for the wallet to load
 * before they act. Results are checked both on screen (view texts, toasts, started activities) and
 * in the server's stored user record.
 */
package com.support.dataresult4;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmeria.royalGames.Host;
import com.evmeria.royalGames.R;
import com.evmeria.royalGames.mrrgLauncher;
import com.evmeria.royalGames.mrrgLogin;
import com.suke.widget.SwitchButton;
import com.support.dataresult5.GameHistory1;
import com.support.dataresult5.GameHistory2;
import com.support.dataresult5.Kyc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Profile and MProfile, opened from Dashboard's drawer: details, wallet, password, notifications, cards. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set by profile() or by a test itself, and read afterwards through server.state to see what
     * the screens actually sent.
     */
    StubServer server;

    /**
     * The cast means the id must name a TextView (EditText included); any other view type throws
     * ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the two password fields and presses the screen's submit button. */
    static void submit(Activity a, int password, int confirm, int button, String pass, String passConf) {
        ((EditText) a.findViewById(password)).setText(pass);
        ((EditText) a.findViewById(confirm)).setText(passConf);
        // The click comes after both setText calls, so the screen's handler reads the values just
        // typed.
        a.findViewById(button).performClick();
    }

    Profile profile() throws Exception {
        // The server is started before Dashboard opens, so Dashboard's and Profile's first
        // requests already go to it.
        server = Host.server();
        Profile p = (Profile) Host.drawer(Host.dashboard("1"), R.id.nav_profile);
        assertTrue(Host.idleUntil(() -> "\u20B9500".equals(text(p, R.id.wallet_amt)), 5000));
        return p;
    }

    @Test
    public void profileShowsTheUserAndTheNewPasswordLogsIn() throws Exception {
        Profile p = profile();
        assertEquals("Asha Verma", text(p, R.id.name));
        assertEquals("asha", text(p, R.id.user_name));
        assertEquals("9876500001", text(p, R.id.mobile));
        assertEquals("asha@mail.example", text(p, R.id.email));
        assertEquals("500", text(p, R.id.wallet_text));

        submit(p, R.id.password, R.id.password_conf, R.id.submit_btn, "newpass9", "newpass9");
        assertTrue(Host.idleUntil(() -> "Password changed".equals(Host.toast()), 5000));

        // logged out, the user signs in again: the old password is refused, the new one accepted
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().clear().commit();
        mrrgLogin login = Host.launch(mrrgLogin.class);
        submit(login, R.id.user_id, R.id.user_pwd, R.id.login_btn, "asha", "secret1");
        // The server now holds newpass9, so the old secret1 is refused even though it was the
        // seeded password.
        assertTrue(Host.idleUntil(() -> "Invalid username or password".equals(Host.toast()), 5000));
        submit(login, R.id.user_id, R.id.user_pwd, R.id.login_btn, "asha", "newpass9");
        // Host.follow returns the next started screen; reaching the launcher means the login with
        // the new password succeeded.
        assertEquals(mrrgLauncher.class, Host.follow(5000).getClass());
    }

    @Test
    public void blankOrMismatchedPasswordsAreRefusedBeforeTheServer() throws Exception {
        Profile p = profile();
        submit(p, R.id.password, R.id.password_conf, R.id.submit_btn, "", "newpass9");
        assertEquals("Please enter a password", Host.toast());
        submit(p, R.id.password, R.id.password_conf, R.id.submit_btn, "newpass9", "");
        assertEquals("Please confirm the password", Host.toast());
        submit(p, R.id.password, R.id.password_conf, R.id.submit_btn, "newpass9", "newpass8");
        assertEquals("Passwords do not match", Host.toast());
        // A condition that is never true just idles for 500 ms, giving any request that slipped
        // out time to reach the server.
        Host.idleUntil(() -> false, 500);
        // The seeded password is unchanged, so none of the three refused submissions was sent.
        assertEquals("secret1", server.state.user("1").getString("password"));
    }

    @Test
    public void aBalanceThatIsNoNumberLeavesTheWalletUnshown() throws Exception {
        server = Host.server();
        Host.session("1");
        // The empty avail_amount gives the balance response no number to parse.
        server.answering.put("/api_secure/check_avail_amount.php", "{\"avail_amount\":\"\"}");
        // Launched directly with a session rather than through profile(), whose wait for ₹500
        // could never succeed here.
        Profile p = Host.launch(Profile.class);
        Host.idleUntil(() -> false, 1500);
        // Only the missing rupee prefix is checked, since the text left in place is whatever the
        // layout holds.
        assertFalse(text(p, R.id.wallet_amt).startsWith("\u20B9"));
    }

    @Test
    public void notificationSwitchSavesTheChoiceOnTheServer() throws Exception {
        Profile p = profile();
        SwitchButton notify = p.findViewById(R.id.switchbtn);
        assertTrue(notify.isChecked());
        notify.toggle();
        // The first toggle turns the checked switch off, which must store "0" for user 1.
        assertTrue(Host.idleUntil(() -> server.state.user("1").optString("notify_me").equals("0"), 5000));
        // A newly launched Profile shows the switch off, so a reopened screen reflects the stored
        // choice.
        assertFalse(((SwitchButton) Host.launch(Profile.class).findViewById(R.id.switchbtn)).isChecked());
        notify.toggle();
        assertTrue(Host.idleUntil(() -> server.state.user("1").optString("notify_me").equals("1"), 5000));
    }

    @Test
    public void cardsOpenTheHistoriesThePayoutDetailsAndMyProfile() throws Exception {
        Profile p = profile();
        p.findViewById(R.id.standard_bids).performClick();
        Intent standard = InfoTest.started();
        assertEquals(GameHistory1.class.getName(), standard.getComponent().getClassName());
        assertEquals("Standard Bid History", standard.getStringExtra("gameTitle"));
        p.findViewById(R.id.starline_bids).performClick();
        Intent starline = InfoTest.started();
        assertEquals(GameHistory2.class.getName(), starline.getComponent().getClassName());
        assertEquals("1", starline.getStringExtra("gameMarketKey"));

        p.findViewById(R.id.manage_clickable).performClick();
        // Clicking manage_clickable makes manage_details visible, and the payout cards below are
        // clicked only after that.
        assertEquals(View.VISIBLE, p.findViewById(R.id.manage_details).getVisibility());
        int[] cards = {R.id.bank, R.id.paytm, R.id.gpay, R.id.phonep};
        // Paired with cards by index; the fourth card, phonep, must send the type "pnpe".
        String[] types = {"bank", "paytm", "gpay", "pnpe"};
        for (int i = 0; i < cards.length; i++) {
            p.findViewById(cards[i]).performClick();
            Intent kyc = InfoTest.started();
            assertEquals(Kyc.class.getName(), kyc.getComponent().getClassName());
            assertEquals(types[i], kyc.getStringExtra("type"));
        }

        p.findViewById(R.id.profile_edit_clickable).performClick();
        assertEquals(MProfile.class, Host.follow(1000).getClass());
    }

    @Test
    public void myProfileShowsTheUserAndChangesThePassword() throws Exception {
        Profile p = profile();
        p.findViewById(R.id.profile_edit_clickable).performClick();
        MProfile m = (MProfile) Host.follow(1000);
        assertEquals("Asha Verma", text(m, R.id.full_name));
        assertEquals("9876500001", text(m, R.id.mobile));
        // Name and mobile are checked at once, but the wallet text is waited for because it fills
        // in after the balance response.
        assertTrue(Host.idleUntil(() -> "500".equals(text(m, R.id.wallet_text)), 5000));

        assertTrue(m.findViewById(R.id.password).isEnabled() && m.findViewById(R.id.confirm_password).isEnabled());
        submit(m, R.id.password, R.id.confirm_password, R.id.submit, "newpass7", "newpass7");
        assertTrue(Host.idleUntil(() -> "Password changed".equals(Host.toast()), 5000));
        // The server's stored record confirms the new password was saved, not just that a toast
        // appeared.
        assertEquals("newpass7", server.state.user("1").getString("password"));

        m.onBackPressed();
        // Back from MProfile leads to Profile, which Host.follow returns as the next started
        // screen.
        assertEquals(Profile.class, Host.follow(1000).getClass());
    }
}
