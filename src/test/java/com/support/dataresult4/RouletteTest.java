package com.support.dataresult4;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.Host;
import com.evmeria.royalGames.R;
import com.support.dataresult5.BidHistory3;
import com.support.dataresult5.GameRoulette;
import com.support.dataresult5.ResultHistory2;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.State;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Roulette, started by its intent (nothing in the tree starts it), on the stand-in's slots
 * (stubs/data/roulette.json: 53 running, 54 next, 55 a holiday, 56 last): the day's slots, a slot's
 * bids and the wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class RouletteTest {

    /** RouletteGame for a logged-in user in full mode, once its slots are shown. */
    private static RouletteGame slots(String uid) throws Exception {
        Host.session(uid);
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit()
                .putString("app_action", "1").putString("point_price", "1").putString("point_minimum", "10").commit();
        RouletteGame r = Host.launch(RouletteGame.class);
        RecyclerView rows = r.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> rows.getChildCount() > 0 && !r.swipeRefresh.isRefreshing(), 5000));
        return r;
    }

    private static String status(RouletteGame r, int row) {
        return ((TextView) ((RecyclerView) r.findViewById(R.id.recycler_view)).getChildAt(row).findViewById(R.id.status_text)).getText().toString();
    }

    /** The running slot's tap, and the screen it opens. */
    private static Object play(RouletteGame r) {
        ((RecyclerView) r.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.action_layout).performClick();
        return Host.follow(3000);
    }

    /** GameRoulette with its wallet balance loaded. */
    private static GameRoulette bidScreen(Object screen) {
        GameRoulette g = (GameRoulette) screen;
        assertTrue(Host.idleUntil(() -> !g.getIntent().getStringExtra("gameId").isEmpty()
                && ((TextView) g.findViewById(R.id.balance_text)).getText().length() > 0, 5000));
        return g;
    }

    private static void add(GameRoulette g, int number, String points) {
        ((RecyclerView) g.findViewById(R.id.number_grid)).getChildAt(number).findViewById(R.id.card_view).performClick();
        ((EditText) g.findViewById(R.id.input_points)).setText(points);
        g.findViewById(R.id.addBidBtn).performClick();
    }

    private static String submit(GameRoulette g) {
        String before = Host.toast();
        g.findViewById(R.id.submitBidBtn).performClick();
        assertTrue(Host.idleUntil(() -> Host.toast() != null && !Host.toast().equals(before), 5000));
        return Host.toast();
    }

    private static StubServer server;
    private static final Map<String, StubServer.Endpoint> own = new HashMap<>();

    interface Change {
        Object apply(Object answer) throws Exception;
    }

    /** Has the stand-in answer path through its own endpoint, the answer as change makes it, until the test ends. */
    @SuppressWarnings("unchecked")
    private static void change(String path, Change change) throws Exception {
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StubServer.Endpoint endpoint = ((Map<String, StubServer.Endpoint>) routes.get(server)).get(path);
        own.putIfAbsent(path, endpoint);
        server.route(path, (req, st) -> change.apply(endpoint.handle(req, st)));
    }

    @After
    public void restore() {
        own.forEach((path, endpoint) -> server.route(path, endpoint));
        own.clear();
    }

    /** Live threads running code of the class. */
    private static long threads(String cls) {
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(cls))).count();
    }

    private static JSONObject seeded(StubServer server, String id) throws Exception {
        return State.find(server.state.seed("roulette").getJSONArray("slots"), "id", id);
    }

    /**
     * Runs the main looper's clock (timers, the wheel) for up to the given seconds, at ten times
     * the real clock so that the network answers in the meantime.
     */
    private static boolean runUntil(BooleanSupplier condition, int seconds) throws Exception {
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void daySlots() throws Exception {
        Host.server();
        RouletteGame r = slots("1");
        assertEquals(4, ((RecyclerView) r.findViewById(R.id.recycler_view)).getChildCount());
        assertEquals("Running now", status(r, 0));
        assertEquals("Start soon", status(r, 1));
        assertEquals("Game holiday", status(r, 2));
        r.findViewById(R.id.bid_history).performClick();
        assertEquals(BidHistory3.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        r.findViewById(R.id.results_history).performClick();
        assertEquals(ResultHistory2.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // the running slot, before its last minute, opens its bids, closing a minute before its end
        GameRoulette g = bidScreen(play(r));
        assertEquals("53", g.getIntent().getStringExtra("gameId"));
        LocalTime end = LocalTime.parse(g.getIntent().getStringExtra("gameClose"));
        assertEquals(end.minusMinutes(1).format(DateTimeFormatter.ofPattern("HH:mm:ss")), g.getIntent().getStringExtra("gameTime"));
    }

    @Test
    public void bid() throws Exception {
        StubServer server = Host.server();
        GameRoulette g = bidScreen(play(slots("1")));
        add(g, 3, "20");
        assertEquals("Bid Placed Successfully", submit(g));
        JSONObject b = Host.bids(server, "roulette").get(0);
        assertEquals("53", b.getString("g_id"));
        assertEquals("3", b.getString("number"));
        assertEquals("20", b.getString("points"));
        assertEquals(480, server.state.balance("1"), 0);
        assertTrue(Host.idleUntil(() -> ((TextView) g.findViewById(R.id.balance_text)).getText().toString().equals("Balance : ₹480"), 3000));
    }

    @Test
    public void wheel() throws Exception {
        StubServer server = Host.server();
        GameRoulette g = bidScreen(play(slots("1")));
        for (int n = 0; n < 10; n++) {
            add(g, n, "10");
        }
        assertEquals("Bid Placed Successfully", submit(g));
        assertEquals(400, server.state.balance("1"), 0);
        // the running slot reaches its last minute: its tap opens the wheel, which finds the
        // number declared then, spins to it once the slot ends, and goes on to the next slot
        JSONObject running = seeded(server, "53");
        running.put("to", (System.currentTimeMillis() - server.state.started) / 1000 + 50);
        RouletteWheel w = (RouletteWheel) play(slots("1"));
        long queues = Host.queueThreads();
        assertEquals("53", w.gameId);
        assertTrue(runUntil(() -> !w.declareResult.isEmpty(), 20));
        String declared = w.declareResult;
        assertEquals(declared, server.state.results.get(server.state.results.size() - 1).getString("number"));
        running.put("to", (System.currentTimeMillis() - server.state.started) / 1000 - 1);
        assertTrue(runUntil(() -> w.gameId.equals("54"), 70));
        // the poll and the next load went through the screen's one request queue; once the screen
        // is finished its clock stops
        assertEquals(queues, Host.queueThreads());
        w.finish();
        Host.idleUntil(() -> false, 1200);
        assertEquals(0, threads(RouletteWheel.class.getName()));
        // the bid on the declared number wins 10 x 9
        for (JSONObject b : Host.bids(server, "roulette")) {
            boolean won = b.getString("number").equals(declared);
            assertEquals(won ? "won" : "lost", b.getString("status"));
            assertEquals(won ? "90" : "0", b.getString("win_amount"));
        }
        assertEquals(490, server.state.balance("1"), 0);
    }

    @Test
    public void rules() throws Exception {
        StubServer server = Host.server();
        // a holiday slot does not open
        seeded(server, "53").put("close", "1");
        RouletteGame holiday = slots("1");
        assertEquals("Game holiday", status(holiday, 0));
        ((RecyclerView) holiday.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.action_layout).performClick();
        assertEquals("Game holiday", Host.toast());
        assertNull(shadowOf(holiday).getNextStartedActivity());
        seeded(server, "53").put("close", "0");
        // under the minimum, above the wallet (user 2 has 50)
        GameRoulette g = bidScreen(play(slots("2")));
        add(g, 4, "5");
        assertEquals("Points should be greater than 10", Host.toast());
        add(g, 4, "60");
        g.findViewById(R.id.submitBidBtn).performClick();
        assertEquals("Low points in wallet!", Host.toast());
        // a tap on its points removes that bid; then the slot's last minute begins while the
        // screen is open: the server refuses the bid
        RecyclerView added = g.findViewById(R.id.bidList);
        assertTrue(Host.idleUntil(() -> added.getChildCount() == 1, 2000));
        added.getChildAt(0).findViewById(R.id.amount_text).performClick();
        add(g, 4, "10");
        seeded(server, "53").put("to", (System.currentTimeMillis() - server.state.started) / 1000 + 50);
        assertEquals("Bid Time Closed", submit(g));
        assertTrue(Host.bids(server, "roulette").isEmpty());
        assertEquals(50, server.state.balance("2"), 0);
        // a screen opened after the slot's last minute began is closed
        GameRoulette late = bidScreen(Host.launch(GameRoulette.class, new Intent(g.getIntent())
                .putExtra("gameTime", new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000)))));
        assertEquals("Bidding Closed", ((TextView) late.findViewById(R.id.time_text)).getText().toString());
        assertFalse(late.findViewById(R.id.addBidBtn).isEnabled());
    }

    @Test
    public void failures() throws Exception {
        server = Host.server();
        // refused requests end in their error listeners: the slots' spinner stops with a toast and
        // no list, the wheel's spinner goes away
        String games = "/api_secure/roulette_game.php", wallet = "/api_secure/check_avail_amount.php";
        server.failing.put(games, 401);
        server.failing.put(wallet, 401);
        Host.session("1");
        RouletteGame r = Host.launch(RouletteGame.class);
        assertTrue(Host.idleUntil(() -> "No Data Found.".equals(Host.toast()) && !r.swipeRefresh.isRefreshing(), 5000));
        assertEquals(View.GONE, r.findViewById(R.id.recycler_view).getVisibility());
        RouletteWheel w = Host.launch(RouletteWheel.class);
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(2, (int) server.refused.get(games));
        assertEquals(1, (int) server.refused.get(wallet));
        w.finish();
    }

    @Test
    public void roundLoop() throws Exception {
        server = Host.server();
        Host.session("1");
        boolean[] noEnd = {true}, undeclared = {true};
        int[] polls = {0};
        change("/api_secure/roulette_game.php", answer -> {
            if (noEnd[0]) {
                ((JSONArray) answer).getJSONObject(0).put("to_time", JSONObject.NULL);
            }
            return answer;
        });
        change("/api_secure/roulette_declare.php", answer -> {
            polls[0]++;
            return undeclared[0] ? new JSONArray() : answer;
        });
        // a round with no end time, then a closed one, is asked for again until it opens
        JSONObject running = seeded(server, "53");
        RouletteWheel w = Host.launch(RouletteWheel.class);
        assertTrue(runUntil(() -> w.gameId.equals("53"), 10));
        running.put("close", "1");
        noEnd[0] = false;
        assertTrue(runUntil(() -> w.gameId.isEmpty() && !ShadowDialog.getLatestDialog().isShowing(), 15));
        running.put("close", "0").put("to", (System.currentTimeMillis() - server.state.started) / 1000 + 50);
        assertTrue(runUntil(() -> w.gameId.equals("53"), 15));
        // in its last minute the polls find no result yet and go on past the round's end; the
        // result found then spins the wheel and the next round loads
        assertTrue(runUntil(() -> polls[0] >= 12, 90));
        undeclared[0] = false;
        running.put("to", (System.currentTimeMillis() - server.state.started) / 1000 - 1);
        assertTrue(runUntil(() -> w.gameId.equals("54"), 70));
        w.finish();
    }
}
