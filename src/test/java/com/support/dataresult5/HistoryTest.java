/*
 * Tests the bid-history and result-history screens, and the market and slot pickers that lead to
 * them, against a stub server. Bids are not placed through the UI. The helpers standardBid,
 * starlineBid and rouletteBid first GET the server's market or slot list to copy its times and
 * names, then POST the same form fields the bid screens send. To declare a result, a test edits
 * the server's seed so that a market's or slot's time is in the past, then reloads. Screens are
 * checked through row texts from Host.rows, parsed by wins for win amounts. answer waits for a
 * load's new adapter, and pick drives the DatePickerDialog each history opens for its date filter.
 */
package com.support.dataresult5;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmeria.royalGames.Host;
import com.evmeria.royalGames.R;
import com.evmeria.royalGames.mrrgLauncher;
import com.support.dataresult4.Dashboard;
import com.support.dataresult4.Profile;
import com.support.dataresult4.RouletteGame;
import com.support.dataresult4.StarlineGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bid histories, the market and slot pickers that open them, and the result histories, on the
 * server stand-in. Bids are placed through the server's own bid endpoints, posted as the bid
 * screens post them; a market or slot is declared by moving its time in the seed into the past.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Ten bids in the "number-points-session|" form, one per digit 0 to 9 at 10 points each, with
     * an empty session. Callers turn it into open bids by replacing "-|".
     */
    private static final String ALL_DIGITS = "0-10-|1-10-|2-10-|3-10-|4-10-|5-10-|6-10-|7-10-|8-10-|9-10-|";

    @Test
    public void historyMenuOpensTheStandardStarlineAndRouletteBidHistories() throws Exception {
        Host.server();
        Host.session("1");
        History menu = Host.launch(History.class);
        // cards, screens and titles are parallel arrays: tapping cards[i] must open screens[i]
        // with the title titles[i].
        int[] cards = {R.id.bid_history_card, R.id.starline_history_card, R.id.roulette_history_card};
        Class<?>[] screens = {GameHistory1.class, GameHistory2.class, GameHistory3.class};
        String[] titles = {"Standard Bid History", "Starline Games", "Roulette Bid History"};
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            Activity next = Host.follow(2000);
            assertEquals(screens[i], next.getClass());
            assertEquals(titles[i], title(next));
        }
    }

    @Test
    public void standardHistoryFromTheDrawerShowsTheUsersBidsAndGoesBackToTheDashboard() throws Exception {
        Host.server();
        Host.session("1");
        // The bid is placed before the app starts, so the history's first load already contains
        // it.
        standardBid("3", "Single Digits", "5-10-open|");
        Host.launch(mrrgLauncher.class);
        Dashboard home = (Dashboard) Host.follow(6000);
        Activity history = Host.drawer(home, R.id.nav_stdbid);
        assertEquals(GameHistory1.class, history.getClass());
        RecyclerView list = history.findViewById(R.id.general_recycler);
        assertTrue(Host.idleUntil(() -> Host.rows(list).size() == 1, 5000));
        // title (sub game-session), time, amount, digits, day; no win line before the result
        assertTrue(Host.rows(list).get(0), Host.rows(list).get(0).matches("\\[Milan Night \\(Single Digits-Open\\)] \\["
                + LocalDate.now() + " [0-9:]{8}] \\[10] \\[5] \\[\\d\\d \\w+ \\d{4}]"));
        history.onBackPressed();
        assertEquals(Dashboard.class, Host.follow(2000).getClass());
    }

    @Test
    public void starlineHistoryFromStarlineGameShowsTheMarketsBidsAndGoesBack() throws Exception {
        Host.server();
        Host.session("1");
        String time = starlineBid("33", "5-10-|");
        StarlineGame game = Host.launch(StarlineGame.class, starline(StarlineGame.class));
        game.findViewById(R.id.game_history).performClick();
        Activity history = Host.follow(2000);
        assertEquals(GameHistory2.class, history.getClass());
        RecyclerView list = history.findViewById(R.id.general_recycler);
        assertTrue(Host.idleUntil(() -> Host.rows(list).size() == 1, 5000));
        // The title is the slot's 12-hour time, so the bid's "HH:mm:00" time is converted with
        // twelveHour before matching.
        assertTrue(Host.rows(list).get(0), Host.rows(list).get(0).matches("\\[" + twelveHour(time) + " \\(10\\)] \\[[0-9: -]{19}] \\[10] \\[5] \\[.*]"));
        history.onBackPressed();
        Activity back = Host.follow(2000);
        assertEquals(StarlineGame.class, back.getClass());
        // Going back must rebuild StarlineGame with the same market key it was opened with.
        assertEquals("1", back.getIntent().getStringExtra("type_key"));
    }

    @Test
    public void rouletteHistoryOfASlotPickedInBidHistory3ShowsThatSlotsBids() throws Exception {
        Host.server();
        Host.session("1");
        JSONObject slot = rouletteBid(2, "5-10-|");
        // A bid on slot 3 is added as well, so the slot 2 history must leave it out.
        rouletteBid(3, "7-20-|");
        RouletteGame game = Host.launch(RouletteGame.class);
        game.findViewById(R.id.bid_history).performClick();
        Activity slots = Host.follow(2000);
        assertEquals(BidHistory3.class, slots.getClass());
        RecyclerView grid = slots.findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> Host.rows(grid).size() == 6, 5000));
        String name = slotName(slot);
        // The picker grid lists the day's six slots in server order, so row 2 is the slot at index
        // 2.
        assertEquals("[" + name + "]", Host.rows(grid).get(2));
        click(grid, 2);
        Activity history = Host.follow(2000);
        assertEquals(GameHistory3.class, history.getClass());
        // The title uses " - " where the slot name uses " : ".
        assertEquals("Roulette : " + name.replace(" : ", " - "), title(history));
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> Host.rows(list).size() == 1, 5000));
        assertTrue(Host.rows(list).get(0), Host.rows(list).get(0).startsWith("[" + name + "] [Roulette] [10] [5]"));
    }

    @Test
    public void marketAndSlotPickersOpenTheirBidHistoriesWhichComeBackToThem() throws Exception {
        Host.server();
        Host.session("1");
        // a bid on the picked market and slot, and one on another of each, which the histories leave out
        standardBid("3", "Single Digits", "5-10-open|");
        // The market "2" bid and the slot 34 bid are the ones the picked histories must leave out.
        standardBid("2", "Single Digits", "7-10-close|");
        starlineBid("33", "5-10-|");
        starlineBid("34", "7-10-|");
        BidHistory1 markets = Host.launch(BidHistory1.class);
        RecyclerView grid = markets.findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> Host.rows(grid).size() == 4, 5000));
        // Market names in the server's order.
        assertEquals("[[Sunrise Day], [Kalyan], [Milan Night], [Rajdhani Day]]", Host.rows(grid).toString());
        click(grid, 2);
        Activity history = Host.follow(2000);
        assertEquals(GameHistory1.class, history.getClass());
        assertEquals("Milan Night Bid History", title(history));
        RecyclerView list = history.findViewById(R.id.general_recycler);
        assertTrue(Host.idleUntil(() -> Host.rows(list).size() == 1, 5000));
        history.onBackPressed();
        assertEquals(BidHistory1.class, Host.follow(2000).getClass());

        BidHistory2 starlineSlots = Host.launch(BidHistory2.class, starline(BidHistory2.class));
        assertEquals("Royal Starline Bid History", title(starlineSlots));
        RecyclerView slots = starlineSlots.findViewById(R.id.recyclerview);
        assertTrue(Host.idleUntil(() -> Host.rows(slots).size() == 5, 5000));
        // Starline slot rows show the raw "HH:MM:00" time, unlike the history titles.
        assertTrue(Host.rows(slots).toString(), Host.rows(slots).get(2).matches("\\[\\d\\d:\\d\\d:00]"));
        click(slots, 2);
        Activity starlineHistory = Host.follow(2000);
        assertEquals(GameHistory2.class, starlineHistory.getClass());
        assertEquals("Royal Starline", title(starlineHistory));
        RecyclerView starlineList = starlineHistory.findViewById(R.id.general_recycler);
        assertTrue(Host.idleUntil(() -> Host.rows(starlineList).size() == 1, 5000));
        starlineHistory.onBackPressed();
        Activity back = Host.follow(2000);
        assertEquals(BidHistory2.class, back.getClass());
        assertEquals("Royal Starline Bid History", title(back));
    }

    @Test
    public void resultHistoriesShowTheDeclaredStarlineAndRouletteResults() throws Exception {
        Host.server();
        Host.session("1");
        StarlineGame game = Host.launch(StarlineGame.class, starline(StarlineGame.class));
        game.findViewById(R.id.game_result).performClick();
        Activity starlineResults = Host.follow(2000);
        assertEquals(ResultHistory1.class, starlineResults.getClass());
        assertEquals("Royal Starline Result History", title(starlineResults));
        RecyclerView list = starlineResults.findViewById(R.id.u2);
        assertTrue(Host.idleUntil(() -> Host.rows(list).size() == 5, 5000));
        // two slots of the market are past and declared, three are not (yet)
        List<String> results = Host.rows(list);
        for (int i = 0; i < 5; i++) {
            // Rows 0 and 1 must show a "ddd-d" result, and the rest the "***-*" placeholder.
            assertTrue(results.toString(), results.get(i).matches("\\[\\d\\d:\\d\\d [AP]M] \\[" + (i < 2 ? "\\d{3}-\\d" : "\\*\\*\\*-\\*") + "]"));
        }

        RouletteGame roulette = Host.launch(RouletteGame.class);
        roulette.findViewById(R.id.results_history).performClick();
        Activity rouletteResults = Host.follow(2000);
        assertEquals(ResultHistory2.class, rouletteResults.getClass());
        RecyclerView slots = rouletteResults.findViewById(R.id.u2);
        // the two past slots, the latest first, with their numbers
        assertTrue(Host.idleUntil(() -> Host.rows(slots).size() == 2, 5000));
        // The day's slots are fetched straight from the server to build the expected rows.
        JSONArray day = get("https://api.example/api_secure/roulette_game.php");
        for (int i = 0; i < 2; i++) {
            // Row 0 is slot index 1 and row 1 is slot index 0, so the latest past slot comes
            // first.
            JSONObject slot = day.getJSONObject(1 - i);
            assertTrue(slot.getString("declare").matches("\\d"));
            assertEquals("[" + twelveHour(slot.getString("from_time")) + "] [" + twelveHour(slot.getString("to_time")) + "] ["
                    + slot.getString("declare") + "]", Host.rows(slots).get(i));
        }
    }

    @Test
    public void aUserWithoutBidsSeesEmptyHistories() throws Exception {
        Host.server();
        oneBidOfEachKind();
        // The bids belong to user 1 and the session is user 2's, so every list must stay empty.
        Host.session("2");
        for (Class<? extends Activity> cls : Arrays.asList(GameHistory1.class, GameHistory2.class, GameHistory3.class)) {
            // An empty gameId with market key "1" opens each history unfiltered by market.
            // GameHistory1 ignores the extra it does not use.
            Activity history = Host.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("gameId", "").putExtra("gameMarketKey", "1"));
            SwipeRefreshLayout swipe = history.findViewById(R.id.swipe_refresh);
            // The count is only taken once the spinner stops, so an empty list means the load
            // finished rather than had not begun.
            assertTrue(Host.idleUntil(() -> !swipe.isRefreshing(), 5000));
            assertEquals(cls.getSimpleName(), 0, Host.rows(history.findViewById(cls == GameHistory3.class ? R.id.recycler_view : R.id.general_recycler)).size());
        }
    }

    @Test
    public void theDateFilterNarrowsEachHistoryToADayUntilItIsCleared() throws Exception {
        Host.server();
        Host.session("1");
        oneBidOfEachKind();
        String yesterday = LocalDate.now().minusDays(1).toString();
        // standard, from Profile's card: the floating button's picker; a pull keeps the day
        Host.launch(Profile.class).findViewById(R.id.standard_bids).performClick();
        Activity history = Host.follow(2000);
        assertEquals(GameHistory1.class, history.getClass());
        RecyclerView list = history.findViewById(R.id.general_recycler);
        assertTrue(Host.idleUntil(() -> Host.rows(list).size() == 1, 5000));
        history.findViewById(R.id.fabdate).performClick();
        // Yesterday has no bids, so the filtered load returns none.
        pick(LocalDate.now().minusDays(1));
        assertEquals(View.VISIBLE, history.findViewById(R.id.date_layout).getVisibility());
        assertEquals(yesterday, ((TextView) history.findViewById(R.id._date)).getText().toString());
        assertEquals(0, answer(list).size());
        standardBid("3", "Single Digits", "6-10-open|");
        // The new bid is dated today, and the pull keeps yesterday's filter, so the list stays
        // empty.
        Host.pull(history.findViewById(R.id.swipe_refresh));
        assertEquals(0, answer(list).size());
        history.findViewById(R.id.clr).performClick();
        assertEquals(View.GONE, history.findViewById(R.id.date_layout).getVisibility());
        // Clearing the filter reloads today's two bids, the first one and the one just placed.
        assertEquals(2, answer(list).size());
        history.findViewById(R.id.fabdate).performClick();
        pick(LocalDate.now());
        // Picking today gives the same two as no filter.
        assertEquals(2, answer(list).size());
        history.onBackPressed();
        Activity profile = Host.follow(2000);
        assertEquals(Profile.class, profile.getClass());

        // Starline, from Profile's other card: the date goes out as "" while none is picked
        profile.findViewById(R.id.starline_bids).performClick();
        Activity starline = Host.follow(2000);
        assertEquals(GameHistory2.class, starline.getClass());
        RecyclerView starlineList = starline.findViewById(R.id.general_recycler);
        assertTrue(Host.idleUntil(() -> Host.rows(starlineList).size() == 1, 5000));
        starline.findViewById(R.id.fabdate).performClick();
        pick(LocalDate.now().minusDays(1));
        assertEquals(0, answer(starlineList).size());
        starline.findViewById(R.id.clr).performClick();
        // With the filter cleared, the one Starline bid comes back.
        assertEquals(1, answer(starlineList).size());

        // roulette: its own date text and remove-filter control
        Activity roulette = Host.launch(GameHistory3.class, new Intent(RuntimeEnvironment.getApplication(), GameHistory3.class).putExtra("gameId", ""));
        RecyclerView rouletteList = roulette.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> Host.rows(rouletteList).size() == 1, 5000));
        // The roulette history opens its picker from its date text, which then shows the chosen
        // day.
        roulette.findViewById(R.id.date_text).performClick();
        pick(LocalDate.now().minusDays(1));
        assertEquals(yesterday, ((TextView) roulette.findViewById(R.id.date_text)).getText().toString());
        assertEquals(0, answer(rouletteList).size());
        roulette.findViewById(R.id.remove_filter).performClick();
        assertEquals(1, answer(rouletteList).size());
    }

    @Test
    public void aStandardBidShowsItsWinOnceTheResultOfItsSessionIsDeclared() throws Exception {
        StubServer server = Host.server();
        Host.session("1");
        // ten open bids, one on each digit, then a jodi and a close bid; the open result comes first
        standardBid("3", "Single Digits", ALL_DIGITS.replace("-|", "-open|"));
        standardBid("3", "Jodi Digits", "55-10-|");
        standardBid("3", "Single Digits", "5-10-close|");
        JSONObject market = find(server.state.seed("markets").getJSONArray("markets"), "3");
        // Only the open time is moved into the past, which declares the open result alone.
        market.put("open_offset_min", -1);
        Activity history = Host.launch(GameHistory1.class);
        RecyclerView list = history.findViewById(R.id.general_recycler);
        assertTrue(Host.idleUntil(() -> Host.rows(list).size() == 12, 5000));
        // Twelve rows: 10 open bids, 1 jodi and 1 close bid. The two newest have no win line yet.
        // Among the ten open bids one digit wins 95 and nine show 0; wins sorts the tail so the
        // winner comes first.
        assertEquals("[-, -, 95, 0, 0, 0, 0, 0, 0, 0, 0, 0]", wins(Host.rows(list), 2));
        // Moving the close time into the past declares the close result too. After a pull, no row
        // may be left without its win line.
        market.put("close_offset_min", -1);
        Host.pull(history.findViewById(R.id.swipe_refresh));
        assertTrue(wins(answer(list), 2), !wins(Host.rows(list), 2).contains("-"));
    }

    @Test
    public void aStarlineOrRouletteBidShowsItsWinOnceItsSlotIsDeclared() throws Exception {
        StubServer server = Host.server();
        Host.session("1");
        // ten bids on a slot, one on each digit, and one on a later slot; the first slot's time passes
        starlineBid("33", ALL_DIGITS);
        starlineBid("34", "5-10-|");
        // Slot 33's time moves into the past, which declares it, while slot 34 stays open.
        find(server.state.seed("starline").getJSONArray("slots"), "33").put("minutes", -1);
        Activity starline = Host.launch(GameHistory2.class, new Intent(RuntimeEnvironment.getApplication(), GameHistory2.class)
                .putExtra("gameId", "").putExtra("gameMarketKey", "1").putExtra("gameMarketTitle", "Starline Games"));
        RecyclerView starlineList = starline.findViewById(R.id.general_recycler);
        assertTrue(Host.idleUntil(() -> Host.rows(starlineList).size() == 11, 5000));
        // Eleven rows: the newest (slot 34) without a win line, then the ten slot 33 bids, one
        // winning 95.
        assertEquals("[-, 95, 0, 0, 0, 0, 0, 0, 0, 0, 0]", wins(Host.rows(starlineList), 1));

        // the same on the running roulette slot, whose last minute then begins, and the next one
        JSONObject running = rouletteBid(2, ALL_DIGITS);
        rouletteBid(3, "5-10-|");
        find(server.state.seed("roulette").getJSONArray("slots"), running.getString("id")).put("to", 30);
        Activity roulette = Host.launch(GameHistory3.class, new Intent(RuntimeEnvironment.getApplication(), GameHistory3.class).putExtra("gameId", ""));
        RecyclerView rouletteList = roulette.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> Host.rows(rouletteList).size() == 11, 5000));
        // Roulette pays the single winning digit 90 on the same 10 points, and the later slot's
        // bid stays undeclared.
        assertEquals("[-, 90, 0, 0, 0, 0, 0, 0, 0, 0, 0]", wins(Host.rows(rouletteList), 1));
    }

    @Test
    public void aLoadStartedBeforeTheLastOneAnsweredShowsOnlyItsOwnRows() throws Exception {
        Host.server();
        Host.session("1");
        oneBidOfEachKind();
        // a day picked while the first (unfiltered) load is under way: yesterday had no bids
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameHistory1.class).putExtra("gameId", "").putExtra("gameMarketKey", "1");
        for (Class<? extends Activity> cls : Arrays.asList(GameHistory1.class, GameHistory2.class, GameHistory3.class)) {
            Activity history = Host.launch(cls, new Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls));
            // The day is picked at once, before the unfiltered first load has answered.
            history.findViewById(cls == GameHistory3.class ? R.id.date_text : R.id.fabdate).performClick();
            pick(LocalDate.now().minusDays(1));
            RecyclerView list = history.findViewById(cls == GameHistory3.class ? R.id.recycler_view : R.id.general_recycler);
            SwipeRefreshLayout swipe = history.findViewById(R.id.swipe_refresh);
            assertTrue(Host.idleUntil(() -> !swipe.isRefreshing(), 5000));
            // Yesterday has no bids, so any row that shows up within 1 s must have come from the
            // earlier unfiltered load.
            assertFalse(cls.getSimpleName(), Host.idleUntil(() -> Host.rows(list).size() > 0, 1000));
        }
        // a pull while the first load is under way: each list once
        List<Class<? extends Activity>> pickers = Arrays.asList(BidHistory1.class, BidHistory2.class, BidHistory3.class, ResultHistory1.class, ResultHistory2.class);
        // Expected row counts, parallel to pickers: 4 markets, 5 Starline slots, 6 roulette slots,
        // 5 Starline results and 2 roulette results.
        int[] counts = {4, 5, 6, 5, 2};
        for (int i = 0; i < pickers.size(); i++) {
            // Indexes 3 and 4 are the result screens, which use their own swipe and list ids.
            boolean results = i > 2;
            Activity screen = Host.launch(pickers.get(i), starline(pickers.get(i)));
            SwipeRefreshLayout swipe = screen.findViewById(results ? R.id.z2 : R.id.swipe);
            RecyclerView list = screen.findViewById(results ? R.id.u2 : R.id.recyclerview);
            Host.pull(swipe);
            int count = counts[i];
            assertTrue(Host.idleUntil(() -> !swipe.isRefreshing(), 5000));
            // If the first load and the pull were both added to the list, the count would pass its
            // expected value within this second.
            assertFalse(pickers.get(i).getSimpleName(), Host.idleUntil(() -> Host.rows(list).size() > count, 1000));
            assertEquals(pickers.get(i).getSimpleName(), count, Host.rows(list).size());
        }
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAfterOneRequest() throws Exception {
        StubServer server = Host.server();
        Host.session("1");
        List<Class<? extends Activity>> screens = Arrays.asList(BidHistory1.class, BidHistory2.class, BidHistory3.class,
                ResultHistory1.class, GameHistory1.class, GameHistory3.class);
        // Paths are parallel to screens. Both BidHistory2 and ResultHistory1 load
        // starline_game_name.php.
        String[] paths = {"game_name.php", "starline_game_name.php", "roulette_game.php", "starline_game_name.php", "game.php", "roulette_gaming.php"};
        for (int i = 0; i < screens.size(); i++) {
            String path = "/api_secure/" + paths[i];
            server.failing.put(path, 401);
            // Clearing the counts lets each screen be checked for exactly one refused request of
            // its own.
            server.refused.clear();
            Activity screen = Host.launch(screens.get(i), starline(screens.get(i)).putExtra("gameId", ""));
            // Index 0 to 2 are pickers using swipe, index 3 is the result history using z2, and
            // index 4 and 5 are bid histories using swipe_refresh.
            SwipeRefreshLayout swipe = screen.findViewById(i < 3 ? R.id.swipe : i == 3 ? R.id.z2 : R.id.swipe_refresh);
            assertTrue(screens.get(i).getSimpleName(), Host.idleUntil(() -> !swipe.isRefreshing(), 3000));
            assertEquals(Integer.valueOf(1), server.refused.get(path));
            if (i < 4) {
                // the pickers and the result history hide the list and say so
                assertEquals("No Data Found.", Host.toast());
                assertEquals(View.GONE, screen.findViewById(i < 3 ? R.id.recyclerview : R.id.u2).getVisibility());
            }
            // Clearing makes the next screen's path the only one that fails.
            server.failing.clear();
        }
    }

    // ---- helpers

    /**
     * The win line of each row, "-" where there is none (result not declared): the first rows as
     * they come (the newest bids), the rest with the won ones before the lost ones.
     */
    static String wins(List<String> rows, int first) {
        List<String> out = new ArrayList<>();
        for (String row : rows) {
            // a row shows five texts, and a sixth, the win, once declared
            out.add(row.split("] \\[").length == 6 ? row.substring(row.lastIndexOf('[') + 1, row.length() - 1) : "-");
        }
        // List.sort is stable, and false sorts before true, so a non-"0" win moves ahead of the
        // zeros in the tail. For example ["-", "0", "95"] with first 1 becomes ["-", "95", "0"].
        out.subList(Math.min(first, out.size()), out.size()).sort((a, b) -> Boolean.compare(a.equals("0"), b.equals("0")));
        return out.toString();
    }

    /** Sets the day in the date picker the screen opened and presses its OK, as the dialog's button does. */
    static void pick(LocalDate day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, hence the minus one.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Calling onClick with the positive button sends the date to the screen's listener, the
        // same path the OK button takes.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    /** The rows of the load the screen has just started, once its answer has come (the list gets a new adapter). */
    static List<String> answer(RecyclerView list) {
        // The adapter in place now marks the old answer. If the new one arrived before this call,
        // the wait times out after 5 s and the test fails.
        RecyclerView.Adapter<?> pending = list.getAdapter();
        assertTrue(Host.idleUntil(() -> list.getAdapter() != pending, 5000));
        return Host.rows(list);
    }

    /** The intent with which Dashboard's Starline tile opens market 1 (StarlineGame), or a screen that takes the same extras. */
    static Intent starline(Class<? extends Activity> cls) {
        // This gives market key "1" and its display name, which every Starline screen here reads.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("type_key", "1").putExtra("type_name", "Royal Starline");
    }

    /** Places bids of user 1 on a market as GameNormal posts them (bid_array "number-points-session|..."). */
    /** User 1's single digit bid on market 3, Starline slot 33 and the third roulette slot. */
    static void oneBidOfEachKind() throws Exception {
        standardBid("3", "Single Digits", "5-10-open|");
        starlineBid("33", "5-10-|");
        rouletteBid(2, "5-10-|");
    }

    /**
     * Looks up the market by id in game_name.php to copy its from and to times and name1, as
     * GameNormal sends them.
     */
    static void standardBid(String market, String subGame, String bidArray) throws Exception {
        JSONObject m = find(get("https://api.example/api_secure/game_name.php"), market);
        post("https://api.example/api_secure/multibid_game.php", "type", "start", "u_id", "1", "g_id", market,
                "from_time", m.getString("from_time"), "to_time", m.getString("to_time"), "game_name", m.getString("name1"),
                "sub_game", subGame, "bid_array", bidArray);
    }

    /** Places single-digit bids of user 1 on a slot of Starline market 1 as GameStarline posts them; returns the slot's time. */
    static String starlineBid(String slot, String bidArray) throws Exception {
        // Slot times are listed as "HH:MM" in name1, and ":00" makes them the "HH:mm:ss" the bid
        // and twelveHour expect. from_time and to_time are both set to the slot time.
        String time = find(get("https://api.example/api_secure/starline_game_name.php?market=1"), slot).getString("name1") + ":00";
        post("https://api.example/api_secure/starline_game.php?market=1", "type", "start", "u_id", "1", "g_id", slot,
                "from_time", time, "to_time", time, "game_name", "Royal Starline", "sub_game", "Single Digits", "bid_array", bidArray);
        return time;
    }

    /** Places bids of user 1 on the day's roulette slot at this index as GameRoulette posts them; returns the slot. */
    static JSONObject rouletteBid(int index, String bidArray) throws Exception {
        // The index is a position in the day's slot list, not a slot id.
        JSONObject slot = get("https://api.example/api_secure/roulette_game.php").getJSONObject(index);
        post("https://api.example/api_secure/roulette_gaming.php", "type", "start", "u_id", "1", "g_id", slot.getString("id"),
                "from_time", slot.getString("from_time"), "to_time", slot.getString("to_time"), "game_name", slotName(slot),
                "sub_game", "Roulette", "bid_array", bidArray);
        return slot;
    }

    /** A roulette slot's name as the app writes it: "hh:mm a : hh:mm a". */
    static String slotName(JSONObject slot) throws Exception {
        // For example, from "14:00:00" to "14:15:00" gives "02:00 PM : 02:15 PM".
        return twelveHour(slot.getString("from_time")) + " : " + twelveHour(slot.getString("to_time"));
    }

    static String twelveHour(String time) throws Exception {
        return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm:ss").parse(time)).toUpperCase();
    }

    static JSONObject find(JSONArray array, String id) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("id").equals(id)) {
                return array.getJSONObject(i);
            }
        }
        // When the id is absent, the error message shows the whole array.
        throw new AssertionError("no " + id + " in " + array);
    }

    static JSONArray get(String url) throws Exception {
        // The answer must be a JSON array, or the constructor throws.
        return new JSONArray(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A plain form POST to a bid endpoint of the server; the bid must be accepted. */
    static void post(String url, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs alternate name, value, so an odd count throws on the last name. Only the values
        // are URL-encoded.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The answer's error field must be the string "false". Otherwise the whole answer becomes
        // the failure message.
        assertEquals(answer.toString(), "false", answer.getString("error"));
    }

    static String title(Activity a) {
        // The cast requires an AppCompatActivity, and a missing title reads as "null".
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    /** Clicks the row at this position as its adapter binds it. */
    @SuppressWarnings("unchecked")
    static void click(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder is created and bound for the position instead of using a laid-out child, so
        // a row off screen can still be clicked. The click goes to title_text, where the row's
        // listener is expected.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.title_text).performClick();
    }
}
