/*
 * Opens each information screen the way a user reaches it, mostly through Host.drawer or the
 * toolbar of a Dashboard for user 1. Each check compares the screen against the StubServer's
 * seeded organisation, info and result data. Pages the screens load into WebViews are fetched
 * again from their URLs so their HTML can be searched. Links and mail the screens hand off are
 * read from the started-activity queue without being followed. Every test sets the server field
 * first, because the org and result helpers read through it.
 */
package com.support.dataresult4;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.Host;
import com.evmeria.royalGames.R;
import com.support.dataresult5.GameRate;
import com.support.dataresult7.ChatPage;

import stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The information screens, each opened from Dashboard's drawer or toolbar as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    /**
     * Set at the start of each test from Host.server(); org() and result() read through it, so
     * they must not be called before then.
     */
    StubServer server;

    /** The next intent the app started (a link, a chooser), not followed. */
    static Intent started() {
        // Returns null when nothing is queued, which some tests assert.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page the server serves at this address, as a WebView would load it. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response as UTF-8 text so the assertions can search the HTML.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    JSONObject org() throws Exception {
        // Puts on the returned object change what later organisation requests answer, as the
        // notice test relies on.
        return server.state.seed("markets").getJSONObject("organisation");
    }

    @Test
    public void noticeBoardShowsTheNoticeAndHidesWhenThereIsNone() throws Exception {
        server = Host.server();
        Dashboard d = Host.dashboard("1");
        // Host.drawer returns the opened screen; its notice becomes visible only after the
        // organisation call returns.
        TextView notice = Host.drawer(d, R.id.nav_notice).findViewById(R.id.notice);
        assertTrue(Host.idleUntil(() -> notice.getVisibility() == View.VISIBLE, 5000));
        assertEquals(org().getString("notice"), notice.getText().toString());

        // Blanking the notice and opening the screen again must leave the view gone. With nothing
        // to wait on, the test lets 1500 time units pass.
        org().put("notice", "");
        TextView none = Host.drawer(d, R.id.nav_notice).findViewById(R.id.notice);
        Host.idleUntil(() -> false, 1500);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void notificationsListNewestFirstAndAnErrorHidesTheList() throws Exception {
        server = Host.server();
        Dashboard d = Host.dashboard("1");
        d.optionsMenu.findItem(R.id.action_notification).getActionView().performClick();
        // The toolbar icon opens Notifications; the three seeded items must be listed newest
        // first.
        Notification n = (Notification) Host.follow(3000);
        RecyclerView list = n.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3, 5000));
        assertEquals("New Starline slots", ((TextView) list.getChildAt(0).findViewById(R.id.feed_title)).getText().toString());
        assertEquals("Welcome", ((TextView) list.getChildAt(2).findViewById(R.id.feed_title)).getText().toString());

        // An empty list from the server is treated as a failure: the progress bar goes away and
        // the list itself is hidden.
        server.state.seed("info").put("notifications", new JSONArray());
        Notification failed = (Notification) Host.drawer(d, R.id.nav_notification);
        ProgressBar progress = failed.findViewById(R.id.progress_bar);
        assertTrue(Host.idleUntil(() -> progress.getVisibility() == View.GONE, 5000));
        assertEquals(View.GONE, failed.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void aRefusedNoticeOrNotificationsRequestEndsAtOnce() throws Exception {
        server = Host.server();
        Host.session("1");
        // Both endpoints answer 401, and the screens must stop loading rather than retry.
        server.failing.put("/api_secure/notifications.php", 401);
        server.failing.put("/api_secure/organisation.php", 401);
        ProgressBar progress = Host.launch(Notification.class).findViewById(R.id.progress_bar);
        assertTrue(Host.idleUntil(() -> progress.getVisibility() == View.GONE, 3000));
        Host.launch(NoticeBorad.class);
        Host.idleUntil(() -> false, 1500);
        // server.refused counts rejected requests per path. A count of exactly one shows the
        // notice board gave up after the first refusal.
        assertEquals(Integer.valueOf(1), server.refused.get("/api_secure/organisation.php"));
    }

    @Test
    public void marketChartShowsTheDeclaredResultsAndBackReturnsToTheChartList() throws Exception {
        server = Host.server();
        SGame charts = (SGame) Host.drawer(Host.dashboard("1"), R.id.nav_starline);
        RecyclerView list = charts.findViewById(R.id.rvChart);
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 5000));
        // Opens the chart of the first listed market, Sunrise Day.
        list.getChildAt(0).findViewById(R.id.chart_button).performClick();
        GChart chart = (GChart) Host.follow(3000);
        assertEquals("Sunrise Day Result Chart", chart.getSupportActionBar().getTitle());
        // Robolectric's WebView only records the URL it was given, so the page is fetched directly
        // and searched.
        String page = fetch(shadowOf((WebView) chart.findViewById(R.id.web_view)).getLastLoadedUrl());
        JSONObject r = result("standard", "1");
        assertTrue(page, page.contains("<td>" + r.getString("open_pana") + "-" + r.getString("open_digit") + r.getString("close_digit") + "-" + r.getString("close_pana") + "</td>"));

        // Back from a market chart starts SGame, the chart list, and finishes the chart.
        chart.onBackPressed();
        assertEquals(SGame.class, Host.follow(1000).getClass());
        assertTrue(chart.isFinishing());
    }

    @Test
    public void starlineChartBackWalksThePagesThenReturnsToTheMarket() throws Exception {
        server = Host.server();
        Dashboard d = Host.dashboard("1");
        d.findViewById(R.id.layStarline).performClick();
        StarlineGame market = (StarlineGame) Host.follow(3000);
        // Waits until today's result for Starline slot 31 exists before opening the chart.
        assertTrue(Host.idleUntil(() -> result("starline", "31") != null, 5000));
        market.findViewById(R.id.game_chart).performClick();
        GChart chart = (GChart) Host.follow(3000);
        assertEquals("Royal Starline Result Chart", chart.getSupportActionBar().getTitle());
        WebView web = chart.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        JSONObject r = result("starline", "31");
        // A Starline result is shown as its pana and a single digit.
        assertTrue(fetch(url).contains("<td>" + r.getString("pana") + "-" + r.getString("digit") + "</td>"));

        // the user follows a link in the page, then presses Back twice
        shadowOf(web).pushEntryToHistory(url);
        // Two history entries let the first Back step the WebView back instead of leaving the
        // screen.
        shadowOf(web).pushEntryToHistory(url + "?page=2");
        chart.onBackPressed();
        assertNull(started());
        assertEquals(url, web.getUrl());
        // With no history left, Back starts StarlineGame again with the market's key and name.
        chart.onBackPressed();
        Intent back = started();
        assertEquals(StarlineGame.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("type_key"));
        assertEquals("Royal Starline", back.getStringExtra("type_name"));
    }

    /** Today's declared result of a market or slot, or null. */
    JSONObject result(String kind, String gId) {
        // Reads under a lock on the server object. Today's date is passed as the yyyy-MM-dd string
        // that LocalDate.toString gives.
        synchronized (server) {
            return server.state.result(kind, gId, LocalDate.now().toString());
        }
    }

    @Test
    public void howToPlayLoadsTheServersPage() throws Exception {
        server = Host.server();
        Dashboard d = Host.dashboard("1");
        SData s = (SData) Host.drawer(d, R.id.nav_hplay);
        assertEquals("How To Play", s.getSupportActionBar().getTitle());
        String url = shadowOf((WebView) s.findViewById(R.id.wv)).getLastLoadedUrl();
        // The fetched page must hold text from the server's How To Play content.
        assertTrue(fetch(url).contains("Pick an open market and a game type."));
        s.onBackPressed();
        // Back from this screen starts Dashboard again.
        assertEquals(Dashboard.class, Host.follow(1000).getClass());
    }

    @Test
    public void contactUsShowsAndActsOnTheOrganisationsAddresses() throws Exception {
        server = Host.server();
        CUs c = (CUs) Host.drawer(Host.dashboard("1"), R.id.nav_support);
        TextView phone = c.findViewById(R.id.phone);
        TextView whatsapp = c.findViewById(R.id.whatsapp);
        TextView email = c.findViewById(R.id.email);
        assertEquals("+91 98765 43210", phone.getText().toString());
        assertEquals("support@royalgames.example", email.getText().toString());
        assertEquals("1.0.1", ((TextView) c.findViewById(R.id.app_version)).getText().toString());

        phone.performClick();
        // Tapping the phone number dials it through a tel: URI holding the number as shown, spaces
        // included.
        assertEquals("tel:+91 98765 43210", started().getDataString());
        whatsapp.performClick();
        assertEquals("https://api.whatsapp.com/send?phone=919876543211&text=Hello Admin", started().getDataString());
        email.performClick();
        // The email tap opens a chooser, and the address sits in its inner intent's data.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("support@royalgames.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        ((TextView) c.findViewById(R.id.feedback)).setText("Please add more markets");
        c.findViewById(R.id.send).performClick();
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@royalgames.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Please add more markets") && text.contains("Mobile No. : 9876500001"));
    }

    @Test
    public void chatOpensWhatsAppWithTheAdmin() throws Exception {
        server = Host.server();
        ChatPage chat = (ChatPage) Host.drawer(Host.dashboard("1"), R.id.nav_chat);
        chat.findViewById(R.id.chat_whatsapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=919876543211&text=Hello Admin", started().getDataString());
    }

    @Test
    public void gameRatesShowStandardThenStarlineRates() throws Exception {
        server = Host.server();
        GameRate g = (GameRate) Host.drawer(Host.dashboard("1"), R.id.nav_rates);
        RecyclerView list = g.findViewById(R.id.recycler_view);
        // The standard rates list counts as loaded once "Red Bracket" appears in it.
        assertTrue(Host.idleUntil(() -> String.join(" ", Host.rows(list)).contains("Red Bracket"), 5000));
        String standard = String.join(" ", Host.rows(list));
        // Each row renders as its bracketed name, a newline, then "10 -->> " and its rate.
        assertTrue(standard, standard.contains("[Single Digits\n 10 -->> 95]") && standard.contains("[Full Sangam\n 10 -->> 100000]"));

        g.findViewById(R.id.starline_radio).performClick();
        // Choosing Starline replaces the list. The wait needs "Red Bracket" gone and "Triple Pana"
        // present, so it cannot pass on the old rows.
        assertTrue(Host.idleUntil(() -> !String.join(" ", Host.rows(list)).contains("Red Bracket") && String.join(" ", Host.rows(list)).contains("Triple Pana"), 5000));
        assertTrue(String.join(" ", Host.rows(list)).contains("[Double Pana\n 10 -->> 3000]"));
    }
}
