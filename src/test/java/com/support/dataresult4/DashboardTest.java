/*
 * Drives the Dashboard activity under Robolectric against a StubServer, whose state a test edits
 * before launch and then waits for the screen or shared preferences to reflect. Every test calls
 * Host.server() before anything else, then usually Host.dashboard with a user id, so the seeds and
 * the session exist before the activity syncs. Assertions read views, the teraSession and
 * orgDetails preference files, toasts, and the activities the app starts, as reported by
 * Host.follow or the application shadow's started-activity queue. The helpers flatten view trees
 * to text so market rows can be matched as plain strings.
 */
package com.support.dataresult4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evmeria.royalGames.Host;
import com.google.android.material.navigation.NavigationView;
import com.support.dataresult1.ExitActivity;
import com.support.dataresult3.GameType1;
import com.support.dataresult5.AMoney;
import com.support.dataresult5.GameHistory1;
import com.support.dataresult5.GameRate;
import com.support.dataresult5.Kyc;
import com.support.dataresult5.WMoney;
import com.support.dataresult5.Wallet;
import com.support.dataresult7.ChatPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.games.R;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Dashboard home for a logged-in user, on the server stand-in: its profile, settings, markets,
 * wallet, slider and device syncs, its drawer and toolbar, and the restricted and logged-out paths.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Timeout passed to idleUntil and follow for steps that wait on a server response; the other
     * waits in this class use their own literal values.
     */
    private static final long NET = 8000;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the named preference file in private mode on the test application, giving the same
     * teraSession and orgDetails files the assertions compare against.
     */
    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The texts of a view and its children, joined by spaces. */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A TextView, and so also a Button, adds its own text; a ViewGroup then adds each child's
        // text recursively.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        // Views with no text still leave separators, so the result is trimmed and runs of spaces
        // collapse to one. For example, children with texts "Kalyan", "" and "Play" build "Kalyan
        // Play " and come out as "Kalyan Play".
        return sb.toString().trim().replaceAll(" +", " ");
    }

    private static List<String> rows(Dashboard d) {
        List<String> rows = new ArrayList<>();
        // Only rows currently attached to rvGames are read, in child order, so the list must
        // already be laid out.
        for (int i = 0; i < d.rvGames.getChildCount(); i++) {
            rows.add(texts(d.rvGames.getChildAt(i)));
        }
        return rows;
    }

    private static Intent nextIntent() {
        // Pops the next activity start Robolectric recorded without launching it; null means
        // nothing was started since the last pop.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void profileSyncStoresTheServersUserDetails() throws Exception {
        StubServer server = Host.server();
        // Edits user 1 on the server before launch, so the header and session can only show these
        // values once the profile sync has run.
        server.state.user("1").put("fullname", "Asha Verma Rao").put("address", "Mumbai");
        Dashboard d = Host.dashboard("1");
        SharedPreferences session = prefs("teraSession");
        // The header name is the signal that the sync finished, and the checks after it rely on
        // that wait. The date of birth and the mobile number come from the seeded user 1, not from
        // the edit above.
        assertTrue(Host.idleUntil(() -> "Asha Verma Rao".equals(d.tvHeaderName.getText().toString()), NET));
        assertEquals("Mumbai", session.getString("uAddress", ""));
        assertEquals("1990-04-12", session.getString("uDob", ""));
        assertEquals("9876500001", d.tvHeaderMobile.getText().toString());
    }

    @Test
    public void organisationSettingsGoIntoOrgDetails() throws Exception {
        StubServer server = Host.server();
        JSONObject org = server.state.seed("markets").getJSONObject("organisation");
        // Only these two organisation fields are overridden; the others keep their seeded values
        // and are compared against the seed itself.
        org.put("upi", "payee@bank").put("min_withdrawal", "750");
        Host.dashboard("1");
        SharedPreferences orgDetails = prefs("orgDetails");
        assertTrue(Host.idleUntil(() -> "payee@bank".equals(orgDetails.getString("upi", "")), NET));
        assertEquals("750", orgDetails.getString("min_withdrawal", ""));
        assertEquals(org.getString("whatsapp"), orgDetails.getString("whatsapp", ""));
        // The server field min_bid_point is stored under a different key, point_minimum.
        assertEquals(org.getString("min_bid_point"), orgDetails.getString("point_minimum", ""));
        // Only the order is checked: the withdrawal open time must sort before the close time as
        // strings, which needs both to share one zero-padded format.
        assertTrue(orgDetails.getString("wotime", "").compareTo(orgDetails.getString("wctime", "")) < 0);
    }

    @Test
    public void marketListShowsTodaysDeclaredResults() throws Exception {
        StubServer server = Host.server();
        Dashboard d = Host.dashboard("1");
        // Rows are read at once with no wait, so the market list must already show its four rows
        // when Host.dashboard returns.
        List<String> rows = rows(d);
        assertEquals(4, rows.size());
        // markets.json: Sunrise Day has closed, Kalyan has opened, Milan Night has not opened, Rajdhani Day is off
        JSONObject sunrise = null, kalyan = null;
        // Finds today's results for markets 1 and 2 by g_id, so the expected text uses whatever
        // digits the server seeded.
        for (JSONObject r : server.state.results) {
            if (r.getString("g_id").equals("1")) sunrise = r;
            if (r.getString("g_id").equals("2")) kalyan = r;
        }
        assertNotNull(sunrise);
        // A fully declared result reads open pana, then the open and close digits together, then
        // close pana. With panas 123 and 456 and digits 6 and 5, the row would start "Sunrise Day
        // 123-65-456".
        assertTrue(rows.get(0), rows.get(0).startsWith("Sunrise Day " + sunrise.getString("open_pana") + "-"
                + sunrise.getString("open_digit") + sunrise.getString("close_digit") + "-" + sunrise.getString("close_pana")));
        assertTrue(rows.get(0), rows.get(0).endsWith("Closed"));
        // With only the open side declared, the close digit and the close pana are masked as * and
        // ***.
        assertTrue(rows.get(1), rows.get(1).startsWith("Kalyan " + kalyan.getString("open_pana") + "-" + kalyan.getString("open_digit") + "*-*** "));
        assertTrue(rows.get(1), rows.get(1).endsWith("Play"));
        // With nothing declared every position is masked, and Rajdhani Day also ends with Closed
        // because that market is off.
        assertTrue(rows.get(2), rows.get(2).startsWith("Milan Night ***-**-*** "));
        assertTrue(rows.get(3), rows.get(3).startsWith("Rajdhani Day ***-**-*** ") && rows.get(3).endsWith("Closed"));
    }

    @Test
    public void marketTapOpensItsBetTypesUnlessClosed() throws Exception {
        Host.server();
        Dashboard d = Host.dashboard("1");
        // Row 0 is the market that has closed, so a tap only toasts and starts nothing.
        d.rvGames.getChildAt(0).performClick();
        assertEquals("Betting is closed for today", Host.toast());
        assertNull(nextIntent());

        d.rvGames.getChildAt(1).performClick();
        // Row 1, Kalyan, is open, so its tap starts GameType1 carrying the market's id, title and
        // times.
        Activity types = Host.follow(NET);
        assertTrue(types instanceof GameType1);
        Intent i = types.getIntent();
        assertEquals("2", i.getStringExtra("gameId"));
        assertEquals("Kalyan", i.getStringExtra("gameTitle"));
        // The open time must be digits in HH:mm:ss form, and the close time must sort after it as
        // a string.
        assertTrue(i.getStringExtra("gameOpen").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(i.getStringExtra("gameClose").compareTo(i.getStringExtra("gameOpen")) > 0);
    }

    @Test
    public void walletBadgeShowsTheBalance() throws Exception {
        Host.server();
        Dashboard d = Host.dashboard("1");
        // The badge fills asynchronously, so it is polled until it shows user 1's balance of 500.
        assertTrue(Host.idleUntil(() -> "500".equals(d.walletBadge.getText().toString()), NET));
        assertEquals(View.VISIBLE, d.walletBadge.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheHome() throws Exception {
        StubServer server = Host.server();
        Dashboard d = Host.dashboard("1");
        assertTrue(Host.idleUntil(() -> "500".equals(d.walletBadge.getText().toString()), NET));
        // A 1250 credit on top of the 500 balance should make the badge read 1,750 after the pull,
        // with a grouping comma.
        server.state.addTransaction("1", 1250, "credit", "success", "Deposit");
        server.state.user("1").put("mobile", "9876500099");
        // Both the wallet change and the profile change show up only if the pull reloads both
        // calls.
        Host.pull(d.swipeRefreshLayout);
        assertTrue(Host.idleUntil(() -> "1,750".equals(d.walletBadge.getText().toString()), NET));
        assertTrue(Host.idleUntil(() -> "9876500099".equals(d.tvHeaderMobile.getText().toString()), NET));
        // Once the reload completes the spinner must have stopped, or the layout would stay in its
        // refreshing state.
        assertFalse(d.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void sliderShowsTheServersImages() throws Exception {
        Host.server();
        Dashboard d = Host.dashboard("1");
        // Waits until both slider images are loaded and a current slide exists before stepping
        // through them.
        assertTrue(Host.idleUntil(() -> d.sliderImages.size() == 2 && d.slider.getCurrentSlider() != null, NET));
        List<String> urls = new ArrayList<>();
        // Steps forward twice to collect each slide's URL. The order is not checked, only that
        // both seeded URLs appear.
        for (int i = 0; i < 2; i++) {
            urls.add(d.slider.getCurrentSlider().getUrl());
            d.slider.moveNextPosition(false);
        }
        assertTrue(urls.toString(), urls.contains("https://backend.example/back_end/upload/slider/welcome.png"));
        // The space in the image's file name arrives percent-encoded as %20.
        assertTrue(urls.toString(), urls.contains("https://backend.example/back_end/upload/slider/daily%20offer.png"));
        for (String url : urls) {
            // Each URL is fetched to show the server really serves an image there, not just that
            // the slider holds the string.
            try (InputStream in = new URL(url).openStream()) {
                assertEquals(0x89, in.read()); // a PNG
            }
        }
    }

    @Test
    public void deviceIsRegisteredWithItsPushToken() throws Exception {
        StubServer server = Host.server();
        Host.dashboard("1");
        // The single-element array lets the success lambda hand the token back to the test.
        String[] token = new String[1];
        com.google.firebase.iid.FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(r -> token[0] = r.getToken());
        // The check is made on the server side: user 1's app_id must equal the token Firebase
        // reports to the test.
        assertTrue(Host.idleUntil(() -> token[0] != null && token[0].equals(server.state.user("1").optString("app_id")), NET));
        // The version is stored with this text prefix.
        assertTrue(server.state.user("1").getString("version_no").startsWith("App Version : "));
    }

    @Test
    public void noInternetShowsItsTextUntilAPullFindsTheNetwork() throws Exception {
        Host.server();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline launch.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The session is set up directly and the activity launched here, so the launch happens
        // while no network is active.
        Host.session("1");
        Dashboard d = Host.launch(Dashboard.class);
        // The always-false condition is passed only to let 500 of the wait's time units pass while
        // the launch settles.
        Host.idleUntil(() -> false, 500);
        assertEquals(View.VISIBLE, d.tvNoInternet.getVisibility());
        // While offline, the market adapter is not created at all.
        assertNull(d.gameAdapter);

        // Restores the saved network. Only a pull should retry, so the pull comes straight after.
        shadowOf(cm).setActiveNetworkInfo(online);
        Host.pull(d.swipeRefreshLayout);
        assertTrue(Host.idleUntil(() -> d.gameAdapter != null && d.gameAdapter.getItemCount() == 4, NET));
        assertEquals(View.GONE, d.tvNoInternet.getVisibility());
    }

    @Test
    public void backTwiceExits() throws Exception {
        Host.server();
        Dashboard d = Host.dashboard("1");
        // The first press only toasts and starts the exit window.
        d.onBackPressed();
        assertEquals("Press Back Again to Exit from Royal Games", Host.toast());
        assertFalse(d.isFinishing());
        Host.idleUntil(() -> false, 2100); // a second press after 2 s counts as a first one again
        // This press comes after the window closed, so it counts as a first press again; the next
        // one, made at once, exits.
        d.onBackPressed();
        assertFalse(d.isFinishing());
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void drawerAndToolbarItemsOpenTheirScreens() throws Exception {
        StubServer server = Host.server();
        Dashboard d = Host.dashboard("1");
        // The withdrawal item checks the stored withdrawal hours, so orgDetails must be filled
        // before the items are tapped.
        assertTrue(Host.idleUntil(() -> !prefs("orgDetails").getString("wotime", "").isEmpty(), NET));
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        NavigationView nav = d.findViewById(R.id.nav_view);
        // Each row holds a menu id, the expected activity class, and the "type" extra the screen
        // must carry, or null when none is checked. The four payment items all open Kyc and differ
        // only by type.
        Object[][] items = {
                {R.id.nav_profile, Profile.class, null}, {R.id.nav_addmoney, AMoney.class, null},
                {R.id.nav_withdrawal, WMoney.class, null}, {R.id.nav_support, CUs.class, null},
                {R.id.nav_notice, NoticeBorad.class, null}, {R.id.nav_hplay, SData.class, "hplay"},
                {R.id.nav_notification, Notification.class, null}, {R.id.nav_chat, ChatPage.class, null},
                {R.id.nav_wallet, Wallet.class, null}, {R.id.nav_bank, Kyc.class, "bank"},
                {R.id.nav_paytm, Kyc.class, "paytm"}, {R.id.nav_pnpe, Kyc.class, "pnpe"},
                {R.id.nav_gpay, Kyc.class, "gpay"}, {R.id.nav_stdbid, GameHistory1.class, null},
                {R.id.nav_rates, GameRate.class, null}, {R.id.nav_starline, SGame.class, null}};
        for (Object[] item : items) {
            // Every item is opened from the same Dashboard; the class name serves as the failure
            // message when nothing opened.
            Activity screen = Host.drawer(d, (Integer) item[0]);
            assertNotNull(item[1].toString(), screen);
            assertEquals(item[1], screen.getClass());
            if (item[2] != null) {
                assertEquals(item[2], screen.getIntent().getStringExtra("type"));
            }
        }

        // WhatsApp and share lead out of the app, so only the intents they start are checked.
        nav.getMenu().performIdentifierAction(R.id.nav_whatsapp, 0);
        Intent whatsapp = nextIntent();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=919876543211&text=Hello Admin", whatsapp.getData().toString());

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share goes through a chooser, so the ACTION_SEND intent is taken out of its
        // EXTRA_INTENT.
        Intent share = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out the App at: " + server.state.seed("version").getString("app_url"), share.getStringExtra(Intent.EXTRA_TEXT));

        // The toolbar wallet and notification icons use action views, so the click goes to the
        // view rather than the menu item.
        d.optionsMenu.findItem(R.id.action_wallet).getActionView().performClick();
        assertEquals(Wallet.class, Host.follow(NET).getClass());
        d.optionsMenu.findItem(R.id.action_notification).getActionView().performClick();
        assertEquals(Notification.class, Host.follow(NET).getClass());

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the logout dialog must leave the session's uId in place.
        confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> !confirm.isShowing(), NET);
        assertEquals("1", prefs("teraSession").getString("uId", ""));
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        androidx.appcompat.app.AlertDialog confirm2 = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming logs out: ExitActivity opens and uId is cleared.
        confirm2.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ExitActivity.class.getName(), Host.follow(NET).getClass().getName());
        assertEquals("", prefs("teraSession").getString("uId", ""));
    }

    @Test
    public void withdrawOutsideItsHoursOnlyToasts() throws Exception {
        StubServer server = Host.server();
        JSONObject org = server.state.seed("markets").getJSONObject("organisation");
        // Moves the withdrawal window by these minute offsets so that the current time falls
        // outside it.
        org.put("wopen_offset_min", 60).put("wclose_offset_min", 120);
        Dashboard d = Host.dashboard("1");
        SharedPreferences orgDetails = prefs("orgDetails");
        assertTrue(Host.idleUntil(() -> !orgDetails.getString("wotime", "").isEmpty(), NET));
        NavigationView nav = d.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_withdrawal, 0);
        // The expected toast is rebuilt through d.formatTime from the stored times, so the test
        // does not fix a display format.
        assertEquals("You can withdraw between " + d.formatTime(orgDetails.getString("wotime", "")) + " to "
                + d.formatTime(orgDetails.getString("wctime", "")), Host.toast());
        assertNull(nextIntent());
    }

    @Test
    public void starlineTileOpensStarline() throws Exception {
        StubServer server = Host.server();
        Dashboard d = Host.dashboard("1");
        // market1 is filled from the organisation settings, so the tile is tapped only after it is
        // set.
        assertTrue(Host.idleUntil(() -> !d.market1.isEmpty(), NET));
        d.findViewById(R.id.layStarline).performClick();
        Activity starline = Host.follow(NET);
        assertEquals(StarlineGame.class, starline.getClass());
        // The tile opens the first Starline market: key "1" and the name from the organisation's
        // market1 field.
        assertEquals("1", starline.getIntent().getStringExtra("type_key"));
        assertEquals(server.state.seed("markets").getJSONObject("organisation").getString("market1"),
                starline.getIntent().getStringExtra("type_name"));
    }

    @Test
    public void restrictedModeLocksTheDrawerAndUsesTheBottomBar() throws Exception {
        Host.server(); // user 5 has betting "0"
        Dashboard d = Host.dashboard("5");
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout);
        // A restricted user cannot open the drawer. The bottom bar replaces it, and the wallet
        // icon and the slider are hidden.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.VISIBLE, d.bottomLayout.getVisibility());
        assertFalse(d.optionsMenu.findItem(R.id.action_wallet).isVisible());
        assertEquals(View.GONE, d.slider.getVisibility());
        d.rvGames.getChildAt(1).performClick(); // an open market, but no betting here
        assertNull(nextIntent());

        // orgWhatsapp comes from the organisation sync, so the buttons are pressed only after it
        // arrives.
        assertTrue(Host.idleUntil(() -> !d.orgWhatsapp.isEmpty(), NET));
        // In this mode the support and WhatsApp buttons both open the same admin chat link. The
        // wallet button goes to AMoney rather than Wallet.
        d.btnSupport.performClick();
        assertEquals("https://api.whatsapp.com/send?phone=919876543211&text=Hello Admin", nextIntent().getData().toString());
        d.btnWhatsapp.performClick();
        assertEquals("https://api.whatsapp.com/send?phone=919876543211&text=Hello Admin", nextIntent().getData().toString());
        d.btnWallet.performClick();
        assertEquals(AMoney.class, Host.follow(NET).getClass());
    }

    @Test
    public void appActionZeroFromTheServerAlsoRestricts() throws Exception {
        StubServer server = Host.server();
        // With app_action "0" in the version response, user 1, whose drawer is otherwise unlocked,
        // gets the same restricted layout.
        server.state.seed("version").put("app_action", "0");
        Dashboard d = Host.dashboard("1");
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(View.VISIBLE, d.bottomLayout.getVisibility());
    }

    @Test
    public void suspendedDeletedAndUnknownAccountsAreLoggedOut() throws Exception {
        for (String uid : new String[] {"4", "3", "77"}) { // suspended, deleted, no such account
            // Each account gets a fresh server and session, since a logout clears the preferences.
            Host.server();
            // No session exists for 77, so user 1's session is created and its uId is then
            // overwritten with 77.
            Host.session(uid.equals("77") ? "1" : uid);
            prefs("teraSession").edit().putString("uId", uid).commit();
            Dashboard d = Host.launch(Dashboard.class);
            Activity next = Host.follow(NET);
            assertNotNull(uid, next);
            assertEquals(uid, ExitActivity.class, next.getClass());
            assertTrue(uid, d.isFinishing());
            assertEquals(uid, "", prefs("teraSession").getString("uId", ""));
            // Logging out must empty the whole teraSession file, not only uId.
            assertTrue(uid, prefs("teraSession").getAll().isEmpty());
        }
    }

    @Test
    public void updateLaterGoesOnUnlessMandatoryAndMaintenanceExits() throws Exception {
        StubServer server = Host.server();
        // Type "1" with version 999 brings up the update dialog; mandatory "0" lets its negative
        // button dismiss it.
        server.state.seed("version").put("type", "1").put("version", "999").put("mandatory", "0");
        Host.session("1");
        Dashboard d = Host.launch(Dashboard.class);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), NET));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissing an optional update lets the home go on and load its four markets.
        assertTrue(Host.idleUntil(() -> d.gameAdapter != null && d.gameAdapter.getItemCount() == 4, NET));

        // With mandatory "1", the same negative button exits the app instead of continuing.
        server.state.seed("version").put("mandatory", "1");
        Dashboard d2 = Host.launch(Dashboard.class);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), NET));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ExitActivity.class, Host.follow(NET).getClass());
        assertTrue(d2.isFinishing());

        // Type "2" means maintenance, shown in a popup window with m_end formatted as a long date
        // and a 12-hour time.
        server.state.seed("version").put("type", "2").put("m_end", "2026-01-01 12:30:00");
        Dashboard d3 = Host.launch(Dashboard.class);
        assertTrue(Host.idleUntil(() -> shadowOf(app()).getLatestPopupWindow() != null, NET));
        assertTrue(Host.screen(d3), texts(shadowOf(app()).getLatestPopupWindow().getContentView()).contains("January 01, 2026, 12:30 PM"));
        shadowOf(app()).getLatestPopupWindow().dismiss();
        // Dismissing the maintenance popup also exits.
        assertEquals(ExitActivity.class, Host.follow(NET).getClass());
    }
}
