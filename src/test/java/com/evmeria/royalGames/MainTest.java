/*
 * Checks mrrgMain's home list, drawer and account checks with a stored session. The first test
 * waits for the four seeded markets and the profile sync, then checks result texts and exit on a
 * second back. The second fires drawer items through the NavigationView menu and reads the intents
 * they start. The third uses seeded users 3 and 4, who are sent to mrrgLogin with the session
 * cleared; the second time this follows "Later" on a non-mandatory update. session() reads
 * "teraSession" as a whole.
 */
package com.evmeria.royalGames;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home (mrrgMain), which nothing in the tree starts: started by its intent with a session. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void listsTheMarketsWithTodaysResultsSyncsTheProfileAndExitsOnSecondBack() throws Exception {
        Host.server();
        Host.session("1");
        mrrgMain main = Host.launch(mrrgMain.class);
        RecyclerView list = main.findViewById(R.id.home_list);
        // Both conditions wait on the network. uDob is never written by Host.session, so its
        // presence means the profile sync has stored the user's details.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 4 && session().containsKey("uDob"), 5000));
        String screen = Host.screen(main);
        // the seed's markets: both results declared, only the open one, none yet
        assertTrue(screen, screen.matches(".*\\[Sunrise Day\\] \\[\\d{3}-\\d\\d-\\d{3}\\].*"));
        // With only the open result, e.g. 123-4*-***, the digits come first and stars stand where
        // the close side's digit and three digits would go.
        assertTrue(screen, screen.matches(".*\\[Kalyan\\] \\[\\d{3}-\\d\\*-\\*{3}\\].*"));
        // games is the activity's own list. The third market has no result yet, so every digit
        // place is a star.
        assertEquals("Milan Night", main.games.get(2).getName());
        assertEquals("***-**-***", main.games.get(2).getResult());

        // The first back only shows the toast; only the second press finishes the activity.
        main.onBackPressed();
        assertEquals("Press Back Again to Exit from Royal Games", Host.toast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerOpensAboutSharesRatesAndLogsOut() throws Exception {
        Host.server();
        Host.session("1");
        mrrgMain main = Host.launch(mrrgMain.class);
        assertTrue(Host.idleUntil(() -> session().containsKey("uDob"), 5000));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        // Items are fired through the menu, so the drawer does not need to be open. The About
        // screen is started with follow so its texts can be read.
        menu.performIdentifierAction(R.id.abountmrrg, 0);
        mrrgAbout about = (mrrgAbout) Host.follow(2000);
        assertTrue(Host.screen(about).contains("[Version 1.0]"));

        menu.performIdentifierAction(R.id.sharemrrg, 0);
        // The share item starts a chooser whose EXTRA_INTENT holds the share intent, so the
        // subject is read from that inner intent. getNextStartedActivity takes it off the queue,
        // so later follows don't see it.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Royal Games", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // The rate item's intent is only read, never started. Its data is a market: URI for the
        // app's own package.
        menu.performIdentifierAction(R.id.mrrgrate, 0);
        assertEquals("market://details?id=com.evmeria.royalGames",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Logout asks first. The appcompat dialog's positive button confirms, and then mrrgLogin
        // starts and "teraSession" is emptied.
        menu.performIdentifierAction(R.id.mrrglogout, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(mrrgLogin.class, Host.follow(2000).getClass());
        assertTrue(session().isEmpty());
    }

    @Test
    public void deletedAndSuspendedAccountsAreLoggedOutAlsoAfterLaterOnAnUpdate() throws Exception {
        Host.server();
        // User 3 is a seeded account that mrrgMain sends back to login as soon as it starts.
        Host.session("3");
        Host.launch(mrrgMain.class);
        assertEquals(mrrgLogin.class, Host.follow(5000).getClass());
        // The condition never holds, so this runs the looper for a full second. A late reply that
        // wrote to the session would then show in the next check.
        Host.idleUntil(() -> false, 1000);
        assertTrue(session().toString(), session().isEmpty());

        // Host.server() resets the seed first, then a non-mandatory update is turned on for user
        // 4's launch.
        Host.server().state.seed("version").put("type", "1").put("version", "2").put("mandatory", "0");
        Host.session("4");
        Host.launch(mrrgMain.class);
        // Polled until a platform AlertDialog is showing. This is the update dialog, unlike the
        // appcompat logout dialog.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(mrrgLogin.class, Host.follow(5000).getClass());
        // A null uId means no login is stored any longer.
        assertEquals(null, session().get("uId"));
    }

    /**
     * getAll returns every stored key, so an empty map means the session was fully cleared.
     */
    private static java.util.Map<String, ?> session() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0);
        return sp.getAll();
    }
}
