package com.support.dataresult4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.Host;
import com.evmeria.royalGames.R;
import com.support.dataresult3.GameType2;
import com.support.dataresult5.GameHistory2;
import com.support.dataresult5.GameStarline;
import com.support.dataresult5.ResultHistory1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import stub.State;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starline from Dashboard as a user reaches it: the chart list (drawer), a market's slots (the
 * Starline tile), the bet types of a slot and its bids, on the stand-in's slots of market "1"
 * (stubs/data/starline.json: rows 0-1 past, 2-3 open, 4 force-closed), with the organisation's
 * settings of stubs/data/markets.json (market1 "Royal Starline", a point at 1, at least 10 points,
 * Starline rates 9.5 and 150 for a digit and a single pana).
 */
@RunWith(RobolectricTestRunner.class)
public class StarlineTest {

    /** Dashboard for a logged-in user in full mode (as the launcher stores it), once it has loaded. */
    private static Dashboard dashboard(String uid) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit().putString("app_action", "1").commit();
        return Host.dashboard(uid);
    }

    /** StarlineGame from Dashboard's Starline tile, once its slots are shown. */
    private static StarlineGame market(String uid) throws Exception {
        dashboard(uid).findViewById(R.id.layStarline).performClick();
        StarlineGame s = (StarlineGame) Host.follow(3000);
        RecyclerView rows = s.findViewById(R.id.game_recycler);
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 5 && !s.swipeRefresh.isRefreshing(), 5000));
        return s;
    }

    private static String result(StarlineGame s, int row) {
        return ((TextView) ((RecyclerView) s.findViewById(R.id.game_recycler)).getChildAt(row).findViewById(R.id.result_text)).getText().toString();
    }

    @Test
    public void refusedRequestsOfTheStarlineScreensEndAtOnce() throws Exception {
        StubServer server = Host.server();
        Host.session("1");
        String[] paths = {"/api_secure/starline_game_name.php", "/api_secure/check_avail_amount.php", "/api_secure/organisation.php", "/api_secure/game_name.php"};
        for (String path : paths) {
            server.failing.put(path, 401);
        }
        StarlineGame s = Host.launch(StarlineGame.class, new Intent(RuntimeEnvironment.getApplication(), StarlineGame.class).putExtra("type_key", "1").putExtra("type_name", "Royal Starline"));
        assertTrue(Host.idleUntil(() -> "No Data Found.".equals(Host.toast()) && !s.swipeRefresh.isRefreshing(), 3000));
        SGame charts = Host.launch(SGame.class);
        assertTrue(Host.idleUntil(() -> server.refused.containsKey(paths[3]) && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) charts.findViewById(R.id.swipeChartLayout)).isRefreshing(), 3000));
        Host.idleUntil(() -> false, 1000);
        for (String path : paths) {
            assertEquals(path, Integer.valueOf(1), server.refused.get(path));
        }
    }

    /** The bet types of a slot, from a tap on its row. */
    private static GameType2 slot(StarlineGame s, int row) {
        ((RecyclerView) s.findViewById(R.id.game_recycler)).getChildAt(row).performClick();
        GameType2 t = (GameType2) Host.follow(3000);
        RecyclerView tiles = t.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> tiles.getChildCount() == 4, 3000));
        return t;
    }

    /**
     * GameStarline from a bet-type tile (0 Single Digits ... 3 Triple Pana), once its number list
     * and the wallet are loaded.
     */
    private static GameStarline bidScreen(GameType2 t, int tile) {
        ((RecyclerView) t.findViewById(R.id.recycler_view)).getChildAt(tile).findViewById(R.id.type_image).performClick();
        GameStarline g = (GameStarline) Host.follow(3000);
        AutoCompleteTextView number = g.findViewById(R.id.input_number);
        TextView wallet = g.findViewById(R.id.wallet);
        assertTrue(Host.idleUntil(() -> number.getAdapter() != null && number.getAdapter().getCount() > 0
                && wallet.getText().length() > 0, 5000));
        return g;
    }

    private static void add(Activity g, String number, String points) {
        ((EditText) g.findViewById(R.id.input_number)).setText(number);
        ((EditText) g.findViewById(R.id.input_points)).setText(points);
        g.findViewById(R.id.addBidBtn).performClick();
    }

    /** Submits the added bids, confirms them, and waits for the server's answer. */
    private static String submit(Activity g) {
        g.findViewById(R.id.submitBidBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bidConfirmBtn).performClick();
        String before = Host.toast();
        assertTrue(Host.idleUntil(() -> Host.toast() != null && !Host.toast().equals(before), 5000));
        return Host.toast();
    }

    /** Back from a bid screen through its bet types to the market, as the user goes back. */
    private static StarlineGame backToMarket(GameStarline g) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the screen's restart after a placed bid
        }
        g.onBackPressed();
        ((GameType2) Host.follow(3000)).onBackPressed();
        StarlineGame s = (StarlineGame) Host.follow(3000);
        assertTrue(Host.idleUntil(() -> ((RecyclerView) s.findViewById(R.id.game_recycler)).getChildCount() == 5 && !s.swipeRefresh.isRefreshing(), 5000));
        return s;
    }

    /** Moves a seeded slot's time to a minute before now, as if its time had passed. */
    private static void pass(StubServer server, String id) throws Exception {
        long minutes = (System.currentTimeMillis() - server.state.started) / 60000 - 1;
        State.find(server.state.seed("starline").getJSONArray("slots"), "id", id).put("minutes", minutes);
    }

    @Test
    public void chartList() throws Exception {
        JSONArray markets = Host.server().state.seed("markets").getJSONArray("markets");
        SGame charts = (SGame) Host.drawer(dashboard("1"), R.id.nav_starline);
        RecyclerView rows = charts.findViewById(R.id.rvChart);
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getItemCount() == markets.length() && rows.getChildCount() > 1, 5000));
        assertEquals(markets.getJSONObject(0).getString("name1"), ((TextView) rows.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.chart_button).performClick();
        Intent chart = shadowOf(charts).getNextStartedActivity();
        assertEquals(GChart.class.getName(), chart.getComponent().getClassName());
        assertEquals(markets.getJSONObject(1).getString("name1") + " Result Chart", chart.getStringExtra("title"));
        assertTrue(chart.getStringExtra("url").endsWith("standard_chart.php?g_id=" + markets.getJSONObject(1).getString("id")));
    }

    @Test
    public void marketSlots() throws Exception {
        Host.server();
        StarlineGame s = market("1");
        // the past slots have their results, the others are masked
        assertTrue(result(s, 0).matches("\\d{3}-\\d"));
        assertTrue(result(s, 1).matches("\\d{3}-\\d"));
        assertEquals("***-*", result(s, 2));
        assertTrue(Host.idleUntil(() -> s.walletText != null && s.walletText.getText().toString().equals("500.00"), 3000));
        TextView rates = s.findViewById(R.id.play_rate);
        assertTrue(Host.idleUntil(() -> rates.getText().toString().startsWith("Single Digit : ₹10 - ₹95, Single Pana : ₹10 - ₹1500"), 3000));
        // the three links, each with the market
        int[] links = {R.id.game_history, R.id.game_result, R.id.game_chart};
        Class<?>[] screens = {GameHistory2.class, ResultHistory1.class, GChart.class};
        for (int i = 0; i < links.length; i++) {
            s.findViewById(links[i]).performClick();
            Intent next = shadowOf(s).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra(i == 0 ? "gameMarketKey" : "type_key"));
            assertEquals("Royal Starline", next.getStringExtra(i == 0 ? "gameMarketTitle" : "type_name"));
        }
        // back from the chart, and from a slot's bet types, to the same market
        s.findViewById(R.id.game_chart).performClick();
        GChart chart = (GChart) Host.follow(3000);
        chart.onBackPressed();
        StarlineGame fromChart = (StarlineGame) Host.follow(3000);
        assertTrue(Host.idleUntil(() -> ((RecyclerView) fromChart.findViewById(R.id.game_recycler)).getChildCount() == 5, 5000));
        GameType2 t = slot(fromChart, 2);
        assertEquals("Royal Starline Dashboard", ((TextView) t.findViewById(R.id.title_text)).getText().toString());
        t.onBackPressed();
        StarlineGame back = (StarlineGame) Host.follow(3000);
        assertTrue(Host.idleUntil(() -> ((RecyclerView) back.findViewById(R.id.game_recycler)).getChildCount() == 5, 5000));
    }

    @Test
    public void bid() throws Exception {
        StubServer server = Host.server();
        GameStarline g = bidScreen(slot(market("1"), 2), 0);
        add(g, "5", "10");
        assertEquals("Bid Placed Successfully", submit(g));
        JSONObject b = Host.bids(server, "starline").get(0);
        assertEquals("33", b.getString("g_id"));
        assertEquals("Single Digits", b.getString("sub_game"));
        assertEquals("5", b.getString("number"));
        assertEquals(490, server.state.balance("1"), 0);
    }

    @Test
    public void closedSlots() throws Exception {
        StubServer server = Host.server();
        StarlineGame s = market("1");
        // a force-closed slot does not open
        ((RecyclerView) s.findViewById(R.id.game_recycler)).getChildAt(4).performClick();
        assertEquals("Game closed", Host.toast());
        assertNull(shadowOf(s).getNextStartedActivity());
        // a past slot's bid screen is closed
        GameStarline past = bidScreen(slot(s, 0), 1);
        assertFalse(past.findViewById(R.id.addBidBtn).isEnabled());
        assertEquals("Bidding Closed", ((Button) past.findViewById(R.id.submitBidBtn)).getText().toString());
        // a slot whose time passes while its screen is open: the server refuses the bid
        StarlineGame again = backToMarket(past);
        GameStarline open = bidScreen(slot(again, 2), 0);
        add(open, "5", "10");
        pass(server, "33");
        assertEquals("Bid Time Closed", submit(open));
        assertTrue(Host.bids(server, "starline").isEmpty());
        assertEquals(500, server.state.balance("1"), 0);
    }

    @Test
    public void pointsAndWallet() throws Exception {
        StubServer server = Host.server();
        // user 2 has 50 in the wallet
        GameStarline g = bidScreen(slot(market("2"), 2), 1);
        add(g, "128", "5");
        assertEquals("Points should be greater than 10", Host.toast());
        add(g, "128", "60");
        g.findViewById(R.id.submitBidBtn).performClick();
        assertEquals("Low points in wallet!", Host.toast());
        assertTrue(Host.bids(server, "starline").isEmpty());
        assertEquals(50, server.state.balance("2"), 0);
    }

    @Test
    public void declaredVsNot() throws Exception {
        StubServer server = Host.server();
        StarlineGame s = market("1");
        GameStarline g = bidScreen(slot(s, 2), 0);
        for (int digit = 0; digit < 10; digit++) {
            add(g, String.valueOf(digit), "10");
        }
        assertEquals("Bid Placed Successfully", submit(g));
        assertEquals(400, server.state.balance("1"), 0);
        // not declared before the slot's time: no result, nothing settled
        StarlineGame before = backToMarket(g);
        assertEquals("***-*", result(before, 2));
        for (JSONObject b : Host.bids(server, "starline")) {
            assertFalse(b.has("status"));
        }
        // declared once it passes: exactly the bid on its digit wins 10 x 9.5
        pass(server, "33");
        slot(before, 2).onBackPressed();
        StarlineGame after = (StarlineGame) Host.follow(3000);
        assertTrue(Host.idleUntil(() -> ((RecyclerView) after.findViewById(R.id.game_recycler)).getChildCount() == 5 && !after.swipeRefresh.isRefreshing(), 5000));
        String declared = result(after, 2);
        assertTrue(declared.matches("\\d{3}-\\d"));
        for (JSONObject b : Host.bids(server, "starline")) {
            boolean won = b.getString("number").equals(declared.substring(4));
            assertEquals(won ? "won" : "lost", b.getString("status"));
            assertEquals(won ? "95" : "0", b.getString("win_amount"));
        }
        assertEquals(495, server.state.balance("1"), 0);
    }
}
