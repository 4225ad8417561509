/*
 * Tests mrrgRegister and mrrgForgot against the StubServer, reached from login's text links by
 * clicking the view showing the link's text. Each success is proven by signing in with the new
 * credentials through LoginTest.signIn and seeing mrrgLauncher start. Each refusal is proven by
 * its toast and by follow(200) finding no new screen. fill sets several fields in one call from
 * id, text pairs.
 */
package com.evmeria.royalGames;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-up and password reset, opened from login's links. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Test
    public void signUpReturnsToLoginAndTheNewAccountLogsIn() throws Exception {
        Host.server();
        // The link is found by its shown text; click returns true only if that view handled the
        // click.
        clickText(Host.launch(mrrgLogin.class), "Sign Up");
        Activity register = Host.follow(2000);
        assertEquals(mrrgRegister.class, register.getClass());
        // All five fields are set. A successful registration returns to mrrgLogin rather than
        // logging the new user in.
        fill(register, R.id.reg_fullname, "Neha Joshi", R.id.reg_username, "neha", R.id.reg_mobile, "9876500099",
                R.id.reg_email, "neha@mail.example", R.id.reg_password, "pw9");
        register.findViewById(R.id.reg_btn).performClick();
        Activity login = Host.follow(5000);
        assertEquals(mrrgLogin.class, login.getClass());
        // Signing in with the new username and password, and reaching mrrgLauncher, shows the
        // server stored the account.
        LoginTest.signIn(login, "neha", "pw9");
        assertEquals(mrrgLauncher.class, Host.follow(5000).getClass());
    }

    @Test
    public void signUpRefusesBlankFieldsAndATakenUsername() throws Exception {
        Host.server();
        Activity register = Host.launch(mrrgRegister.class);
        // Email is left empty, so the press fails at once with a toast and needs no wait. The
        // username is one the seed already holds.
        fill(register, R.id.reg_fullname, "Asha Two", R.id.reg_username, "asha", R.id.reg_mobile, "9876500098",
                R.id.reg_email, "", R.id.reg_password, "pw");
        register.findViewById(R.id.reg_btn).performClick();
        assertEquals("Please fill in every field.", Host.toast());
        // fill changes only the listed field, so the other four keep their text. This press
        // reaches the server and is refused for the taken username.
        fill(register, R.id.reg_email, "asha2@mail.example");
        register.findViewById(R.id.reg_btn).performClick();
        assertTrue(Host.idleUntil(() -> "This username is already taken".equals(Host.toast()), 5000));
        // No screen starts after the refusal, so register stays open.
        assertNull(Host.follow(200));
    }

    @Test
    public void resetSetsANewPasswordOnlyWhenTheMobileMatches() throws Exception {
        Host.server();
        clickText(Host.launch(mrrgLogin.class), "Forgot Password?");
        Activity forgot = Host.follow(2000);
        assertEquals(mrrgForgot.class, forgot.getClass());
        // This mobile number is not the seeded user's, so the server refuses the reset.
        fill(forgot, R.id.forgot_username, "asha", R.id.forgot_mobile, "9876500002", R.id.forgot_password, "new1");
        forgot.findViewById(R.id.forgot_btn).performClick();
        assertTrue(Host.idleUntil(() -> "The username and mobile number do not match".equals(Host.toast()), 5000));
        // Only the mobile number changes. The matching number succeeds and forgot returns to
        // mrrgLogin.
        fill(forgot, R.id.forgot_mobile, "9876500001");
        forgot.findViewById(R.id.forgot_btn).performClick();
        Activity login = Host.follow(5000);
        assertEquals(mrrgLogin.class, login.getClass());
        // Signing in with the new password proves it replaced the old one.
        LoginTest.signIn(login, "asha", "new1");
        assertEquals(mrrgLauncher.class, Host.follow(5000).getClass());
    }

    /** Fills fields given as id, text pairs. */
    private static void fill(Activity a, Object... idsAndTexts) {
        // Steps by two: even places hold an Integer id and odd places its text. An odd-length
        // array throws ArrayIndexOutOfBoundsException at the last id, and a wrong type throws
        // ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Clicks the view that shows this text (login's links have no id: royallayout4's android:onClick). */
    private static void clickText(Activity a, String text) {
        // Starting from the decor view lets the search reach every view in the window.
        assertTrue(click(a.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first in child order: each TextView whose text exactly matches, by contentEquals, is
     * clicked, and the search stops at the first click that reports handled.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // performClick returns false when no click listener ran. The search then goes on to
            // later views with the same text.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Reached for a non-matching leaf, or for a group where no child's click was handled.
        return false;
    }
}
