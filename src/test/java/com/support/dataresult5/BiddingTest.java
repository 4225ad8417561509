/*
 * Drives the market bid screens through a Robolectric app wired to a stub server, checking both
 * what the screens show and what the server stores. Each test first calls Host.server(), then
 * opens a market's bet types through betTypes, or opens one bid screen with tile or byIntent, both
 * of which wait in ready until the wallet and number lists have loaded. It then types with type,
 * add, addAll or sangam, and submits with submit and confirm. Results are read back through placed
 * and grouped, which read the server's bid list, and through server.state.balance, checked against
 * the starting wallet of 500.
 */
package com.support.dataresult5;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.Host;
import com.support.dataresult.R;
import com.support.dataresult3.GameType1;
import com.support.dataresult3.GameType2;
import com.support.dataresult4.Dashboard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Market bids: a market tap on Dashboard, its bet types (GameType1) and each bid screen, on the
 * server stand-in, which takes each bid's cost from the wallet. The seeded markets, as Dashboard
 * lists them: Kalyan (row 1) is past its open time and before its close time, Milan Night (row 2)
 * before both. User 1 has 500 in the wallet; the minimum is 10 points at a price of 1.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /**
     * Row positions in Dashboard's market list. MILAN_NIGHT is also used as the index into the
     * seeded markets array, so the seed's order has to match the list's.
     */
    private static final int KALYAN = 1, MILAN_NIGHT = 2;

    @Test
    public void aMarketTapShowsItsBetTypesAndEachTileOpensItsScreen() throws Exception {
        // Each test starts from a fresh server, and the returned handle is not needed here.
        Host.server();
        GameType1 types = betTypes(MILAN_NIGHT);
        // These are the raw "HH:mm:ss" strings Dashboard put on the intent. The header shows them
        // in 12-hour form through hhmma.
        String open = types.getIntent().getStringExtra("gameOpen"), close = types.getIntent().getStringExtra("gameClose");
        String shown = Host.screen(types);
        assertTrue(shown, shown.contains("[Milan Night Dashboard] [Royal Games] [O. TIME : " + hhmma(open) + "] [C. TIME : " + hhmma(close) + "]"));
        List<String> opened = new ArrayList<>();
        // Nine tiles are tapped in grid order, each through tap so that off-screen tiles are
        // scrolled into view first.
        for (int i = 0; i < 9; i++) {
            tap(types, i);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // "3" is the id the server gives Milan Night. Every bid screen must receive the market
            // id and both times unchanged from GameType1's intent.
            assertEquals("3", next.getStringExtra("gameId"));
            assertEquals(open + "-" + close, next.getStringExtra("gameOpen") + "-" + next.getStringExtra("gameClose"));
            // The greedy regex drops everything up to the last dot, so ".GameNormal" or a fully
            // qualified name both become "GameNormal".
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("typeId") + " " + next.getStringExtra("typeTitle"));
        }
        assertEquals(Arrays.asList("GameNormal 3 Single Digits", "GameNormal 4 Jodi Digits", "GameNormal 8 Single Pana",
                "GameNormal 9 Double Pana", "GameNormal 10 Triple Pana", "GameMotarPana 25 SP Motor", "GameMotarPana 26 DP Motor",
                "GameHFSangam 17 Half Sangam", "GameHFSangam 18 Full Sangam"), opened);
    }

    @Test
    public void betTypesOpenedWithoutTimesOrTitleShowThemAsMissing() throws Exception {
        Host.server();
        // setClass changes this same intent and returns it, so the second launch reuses the lone
        // gameId extra with the other class.
        Intent only = new Intent().putExtra("gameId", "3");
        // No time or title extras are given, so both headers must print NULL rather than crash.
        String market = Host.screen(Host.launch(GameType1.class, only.setClass(RuntimeEnvironment.getApplication(), GameType1.class)));
        assertTrue(market, market.contains("[O. TIME : NULL] [C. TIME : NULL]"));
        String starline = Host.screen(Host.launch(GameType2.class, only.setClass(RuntimeEnvironment.getApplication(), GameType2.class)));
        assertTrue(starline, starline.contains("[Starline Dashboard]") && starline.contains("[O. TIME : NULL] [C. TIME : NULL]"));
    }

    @Test
    public void singleDigitBidsAreAddedOneRemovedConfirmedAndPaid() throws Exception {
        StubServer server = Host.server();
        Activity screen = tile(betTypes(MILAN_NIGHT), 0);
        // The thread count is taken after the screen is ready, so only threads started by the
        // bids, the submit and the restarted screen are counted.
        long queues = Host.queueThreads();
        add(screen, "5", "20");
        add(screen, "7", "30");
        add(screen, "9", "10");
        RecyclerView list = screen.findViewById(R.id.bidList);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 3, 2000));
        // Clicking a row's amount text removes that bid. Row 1 is the 7 at 30 points, which leaves
        // 5 at 20 and 9 at 10.
        list.getChildAt(1).findViewById(R.id.amount_text).performClick();
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 2, 2000));
        screen.findViewById(R.id.submitBidBtn).performClick();
        String shown = Host.screen(screen);
        // The dialog shows 2 bids, a total of 20 + 10 = 30, the wallet of 500 and the 500 − 30 =
        // 470 left.
        assertTrue(shown, shown.contains("[5] [open] [20] [9] [open] [10] [Submit Bid] | dialog: [Milan Night (Single Digits)] [2] [ 30.0] [ 500.0] [ 470.0]"));
        // On success the app restarts the same bid screen, GameNormal, and confirm returns it.
        assertEquals(GameNormal.class, confirm(R.id.bidConfirmBtn).getClass());
        assertEquals("Bid Placed Successfully", Host.toast());
        assertEquals(Arrays.asList("Single Digits 5 open 20", "Single Digits 9 open 10"), placed(server, "sub_game", "digits_view", "session", "points"));
        assertEquals(470, server.state.balance("1"), 0);
        // the time check, the bids and the wallet's refresh went through the screen's one queue; the
        // screen it restarts on has one more (of Volley's four dispatchers)
        assertEquals(queues + 4, Host.queueThreads());
    }

    @Test
    public void refusedBidsAndTimeChecksAreAskedOnceAndGiveTheSubmitBack() throws Exception {
        StubServer server = Host.server();
        GameType1 types = betTypes(MILAN_NIGHT);
        // The three endpoint paths are indexed below: bids, sangam bids, then the time check. The
        // first two refuse with 401 from the start.
        String[] paths = {"/api_secure/multibid_game.php", "/api_secure/game.php", "/api_secure/date_time.php"};
        server.failing.put(paths[0], 401);
        server.failing.put(paths[1], 401);
        // No tile opens Odd Even, so it is launched by intent with the market's extras and typeId
        // "2".
        GameStandard oddEven = byIntent(types, GameStandard.class, "2", "Odd Even");
        // Odd is the default choice, so the odd digits appear once number_master.php has answered.
        assertTrue(Host.idleUntil(() -> texts(oddEven.findViewById(R.id.numbers_list)).equals("1 3 5 7 9"), 3000));
        addAll(oddEven, "10");
        oddEven.findViewById(R.id.submit_button).performClick();
        // The dialog is confirmed without waiting for a toast, because this refused submit need
        // not give one.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Activity half = tile(types, 7);
        type(half, R.id.open_digit_input, "5");
        type(half, R.id.close_pana_input, "140");
        type(half, R.id.points_input, "10");
        half.findViewById(R.id.submit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // After a refusal each screen must show its submit button again, so another try is
        // possible.
        assertTrue(Host.idleUntil(() -> oddEven.findViewById(R.id.submit_button).getVisibility() == View.VISIBLE
                && half.findViewById(R.id.submit_button).getVisibility() == View.VISIBLE, 3000));

        // From here the time check also refuses, so the Red Bracket submit stops at the time
        // check.
        server.failing.put(paths[2], 401);
        GameRBracket bracket = byIntent(types, GameRBracket.class, "5", "Red Bracket");
        // Waits for the bracket chips to be laid out before points are added to them.
        shown(bracket.findViewById(R.id.bid_type_recycler_bid_master_r));
        type(bracket, R.id.point_input_bid_master_r, "10");
        bracket.findViewById(R.id.add_bid).performClick();
        RecyclerView added = bracket.findViewById(R.id.added_bids_recycler_bid_master_r);
        // Ten rows means one bid per chip of the default bracket.
        assertTrue(Host.idleUntil(() -> added.getChildCount() == 10, 3000));
        bracket.findViewById(R.id.submit_bid_bid_master_r).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button_bid_master_r).performClick();
        // The condition is always false, so this simply idles 1.5 s to let any retried request
        // arrive before the count is taken.
        Host.idleUntil(() -> false, 1500);
        // Each refused endpoint must have been hit exactly once, so a 401 is not retried.
        assertEquals("1 1 1", server.refused.get(paths[0]) + " " + server.refused.get(paths[1]) + " " + server.refused.get(paths[2]));
        // Nothing was stored, so no wallet debit can have happened either.
        assertTrue(server.state.bids.isEmpty());
    }

    @Test
    public void oddEvenAndThePanasOfADigitBidOnEachChip() throws Exception {
        StubServer server = Host.server();
        GameType1 types = betTypes(MILAN_NIGHT);
        GameStandard oddEven = byIntent(types, GameStandard.class, "2", "Odd Even");
        RecyclerView chips = oddEven.findViewById(R.id.numbers_list);
        assertTrue(Host.idleUntil(() -> texts(chips).equals("1 3 5 7 9"), 3000));
        // Picking Even rebuilds the chip list in place. The wait lets the adapter redraw it.
        oddEven.findViewById(R.id.even_radio).performClick();
        assertTrue(Host.idleUntil(() -> texts(chips).equals("0 2 4 6 8"), 2000));
        addAll(oddEven, "10");
        assertEquals(GameStandard.class, submit(oddEven, R.id.submit_button, R.id.confirm_button).getClass());

        GameStandard panas = byIntent(types, GameStandard.class, "11", "Panas");
        ((EditText) panas.findViewById(R.id.digits_input)).setText("3");
        panas.findViewById(R.id.double_pana_radio).performClick();
        assertEquals("166 229 300 337 355 445 599 779 788", shown(panas.findViewById(R.id.numbers_list)));
        addAll(panas, "10");
        assertEquals(GameStandard.class, submit(panas, R.id.submit_button, R.id.confirm_button).getClass());
        // Odd Even bids are stored as Single Digits, and the pana list as Double Pana, one bid per
        // chip.
        assertEquals(Arrays.asList("Single Digits 0 2 4 6 8", "Double Pana 166 229 300 337 355 445 599 779 788"), grouped(server));
        // 5 even digits × 10 = 50, plus 9 double panas × 10 = 90, gives a balance of 360.
        assertEquals(500 - 50 - 90, server.state.balance("1"), 0);
    }

    @Test
    public void halfAndFullSangamArePostedToGamePhp() throws Exception {
        StubServer server = Host.server();
        GameType1 types = betTypes(MILAN_NIGHT);
        Activity half = tile(types, 7);
        type(half, R.id.open_digit_input, "5");
        type(half, R.id.close_pana_input, "140");
        type(half, R.id.points_input, "10");
        // Half Sangam in the default open session: open digit 5, close pana 140, 10 points.
        assertEquals(GameHFSangam.class, submit(half, R.id.submit_button, R.id.confirm_button).getClass());
        Activity full = tile(types, 8);
        type(full, R.id.open_pana_input, "127");
        type(full, R.id.close_pana_input, "550");
        type(full, R.id.points_input, "20");
        assertEquals(GameHFSangam.class, submit(full, R.id.submit_button, R.id.confirm_button).getClass());
        // Half Sangam joins its two fields as "5-140" and sends session "open". Full Sangam sends
        // an empty session, hence the double space in "127-550  20".
        assertEquals(Arrays.asList("Half Sangam 5-140 open 10", "Full Sangam 127-550  20"), placed(server, "sub_game", "digits_view", "session", "points"));
        // The wallet is 500 − 10 − 20 = 470.
        assertEquals(470, server.state.balance("1"), 0);
    }

    @Test
    public void redBracketBidsEachNumberOfTheChosenBracket() throws Exception {
        StubServer server = Host.server();
        GameRBracket screen = byIntent(betTypes(MILAN_NIGHT), GameRBracket.class, "5", "Red Bracket");
        RecyclerView chips = screen.findViewById(R.id.bid_type_recycler_bid_master_r);
        // The default bracket lists ten two-digit pairs. The full option switches the chips to the
        // ten doubles.
        assertEquals("05 16 27 38 49 50 61 72 83 94", shown(chips));
        screen.findViewById(R.id.full_bid_master_r).performClick();
        assertEquals("00 11 22 33 44 55 66 77 88 99", shown(chips));
        type(screen, R.id.point_input_bid_master_r, "10");
        screen.findViewById(R.id.add_bid).performClick();
        RecyclerView list = screen.findViewById(R.id.added_bids_recycler_bid_master_r);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 10, 3000));
        // Row 5 is "55", which is missing from the stored numbers below.
        list.getChildAt(5).findViewById(R.id.amount_text).performClick();
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 9, 2000));
        assertEquals(GameRBracket.class, submit(screen, R.id.submit_bid_bid_master_r, R.id.ok_button_bid_master_r).getClass());
        assertEquals(Arrays.asList("Jodi Digits 00 11 22 33 44 66 77 88 99"), grouped(server));
        // Every one of the nine bids carries bid_type "full", taken from the chosen bracket.
        assertEquals(Collections.nCopies(9, "full"), placed(server, "bid_type"));
        // 9 bids × 10 = 90, so 500 − 90 = 410.
        assertEquals(410, server.state.balance("1"), 0);
    }

    @Test
    public void spAndDpMotorBidOnThePanasMadeOfTheTypedDigits() throws Exception {
        StubServer server = Host.server();
        GameType1 types = betTypes(MILAN_NIGHT);
        Activity sp = tile(types, 5);
        // Single Pana motor makes every three-digit combination of the typed digits in ascending
        // order: 4 from "1234".
        type(sp, R.id.digits_input, "1234");
        assertEquals("123 124 134 234", shown(sp.findViewById(R.id.numbers_list)));
        addAll(sp, "10");
        assertEquals(GameMotarPana.class, submit(sp, R.id.submit_button, R.id.confirm_button).getClass());
        Activity dp = tile(types, 6);
        type(dp, R.id.digits_input, "12");
        // Double Pana motor from "12" gives 112 and 122.
        assertEquals("112 122", shown(dp.findViewById(R.id.numbers_list)));
        addAll(dp, "10");
        assertEquals(GameMotarPana.class, submit(dp, R.id.submit_button, R.id.confirm_button).getClass());
        assertEquals(Arrays.asList("Single Pana 123 124 134 234", "Double Pana 112 122"), grouped(server));
        // The wallet is 500 − 4×10 − 2×10 = 440.
        assertEquals(440, server.state.balance("1"), 0);
    }

    @Test
    public void aNumberIsCheckedAgainstTheServersListAndPointsAgainstTheMinimum() throws Exception {
        StubServer server = Host.server();
        Activity screen = tile(betTypes(MILAN_NIGHT), 2);
        // The checks run in this order: digits present, digits in the server's list for the type,
        // points present, then points at least the minimum.
        assertEquals("Enter Digits", add(screen, "", "20"));
        assertEquals("Invalid Digits", add(screen, "12", "20"));
        // Tile 2 is Single Pana, and neither "12" nor "321" is in its list from the server.
        assertEquals("Invalid Digits", add(screen, "321", "20"));
        assertEquals("Enter Points", add(screen, "123", ""));
        // 5 is below the minimum of 10. Exactly 10 is accepted further down, despite the wording
        // of the message.
        assertEquals("Points should be greater than 10", add(screen, "123", "5"));
        // The bid list container stays hidden until a first bid has been added.
        assertEquals(View.GONE, screen.findViewById(R.id.bidListContainer).getVisibility());
        // The toast is reset so the one read back comes from the submit and not from the last add.
        ShadowToast.reset();
        screen.findViewById(R.id.submitBidBtn).performClick();
        assertEquals("No Bid Added", Host.toast());
        assertNull(add(screen, "123", "10"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bidListContainer).getVisibility());
        assertTrue(server.state.bids.isEmpty());
    }

    @Test
    public void bidsAboveTheBalanceOrAfterTheOpenTimeAreRefused() throws Exception {
        StubServer server = Host.server();
        Activity screen = tile(betTypes(MILAN_NIGHT), 0);
        // 600 is over the 500 in the wallet. The bid is added, and the screen refuses it at submit
        // without opening a dialog.
        add(screen, "5", "600");
        ShadowToast.reset();
        screen.findViewById(R.id.submitBidBtn).performClick();
        assertEquals("Low points in wallet!", Host.toast());
        assertFalse(Host.screen(screen).contains("dialog:"));

        screen.findViewById(R.id.open_radio).performClick();
        add(screen, "5", "100");
        // The server's balance drops to 500 − 450 = 50, so a 100-point bid is refused when
        // confirmed and the confirm yields no new screen.
        server.state.addTransaction("1", 450, "debit", "success", "spent elsewhere");
        assertNull(submit(screen, R.id.submitBidBtn, R.id.bidConfirmBtn));
        assertEquals("Low points in wallet!", Host.toast());

        JSONObject milanNight = server.state.seed("markets").getJSONArray("markets").getJSONObject(MILAN_NIGHT);
        // A negative open offset puts Milan Night's open time in the past, so the server now
        // refuses an open-session bid.
        milanNight.put("open_offset_min", -1);
        screen.findViewById(R.id.open_radio).performClick();
        add(screen, "5", "10");
        assertNull(submit(screen, R.id.submitBidBtn, R.id.bidConfirmBtn));
        assertEquals("Bid Time Closed", Host.toast());
        assertTrue(server.state.bids.isEmpty());
        // None of the three attempts debited the wallet, so the balance is just the 50 left by the
        // outside debit.
        assertEquals(50, server.state.balance("1"), 0);
    }

    @Test
    public void afterTheOpenTimeOnlyTheCloseSessionTakesBids() throws Exception {
        StubServer server = Host.server();
        GameType1 types = betTypes(KALYAN);
        Activity single = tile(types, 0);
        Button add = single.findViewById(R.id.addBidBtn);
        // Kalyan is past its open time, so in the default open session the add button is disabled
        // and relabelled.
        assertEquals("Bidding Closed", add.getText().toString());
        assertFalse(add.isEnabled());
        single.findViewById(R.id.close_radio).performClick();
        // Switching to the close session, whose time is still ahead, re-enables adding.
        assertEquals("Add Bid", add.getText().toString());
        add(single, "5", "10");
        assertNotNull(submit(single, R.id.submitBidBtn, R.id.bidConfirmBtn));
        assertEquals(Arrays.asList("5 close"), placed(server, "digits_view", "session"));

        // The Jodi Digits screen stays closed after the open time.
        assertEquals("Bidding Closed", ((Button) tile(types, 1).findViewById(R.id.addBidBtn)).getText().toString());
        Activity sangam = tile(types, 7);
        sangam.findViewById(R.id.close_radio).performClick();
        // Half Sangam's submit stays disabled for Kalyan even in the close session.
        assertFalse(sangam.findViewById(R.id.submit_button).isEnabled());
        assertEquals(490, server.state.balance("1"), 0);
    }

    @Test
    public void sangamFieldsAreCheckedEachAgainstItsOwnList() throws Exception {
        StubServer server = Host.server();
        Activity half = tile(betTypes(MILAN_NIGHT), 7);
        assertEquals("Enter Open Digit", sangam(half, R.id.open_digit_input, "", R.id.close_pana_input, "140", "10"));
        assertEquals("Enter Close Pana", sangam(half, R.id.open_digit_input, "5", R.id.close_pana_input, "", "10"));
        assertEquals("Invalid Close Pana", sangam(half, R.id.open_digit_input, "5", R.id.close_pana_input, "321", "10"));
        assertEquals("Points should be greater than 10", sangam(half, R.id.open_digit_input, "5", R.id.close_pana_input, "140", "5"));
        // In the close session the fields swap roles: open pana plus close digit.
        half.findViewById(R.id.close_radio).performClick();
        // "14" is not in the pana list, so the open pana is refused before the close digit is
        // looked at.
        assertEquals("Invalid Open Pana", sangam(half, R.id.open_pana_input, "14", R.id.close_digit_input, "5", "10"));
        assertEquals("Enter Close Digit", sangam(half, R.id.open_pana_input, "140", R.id.close_digit_input, "", "10"));
        assertTrue(server.state.bids.isEmpty());
    }

    /** Logs user 1 in, opens Dashboard (full mode, as the launcher stores it) and taps the market of that row. */
    private static GameType1 betTypes(int row) throws Exception {
        // This is stored before Dashboard opens, since Dashboard reads it on start.
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", 0).edit().putString("app_action", "1").commit();
        Dashboard dashboard = Host.dashboard("1");
        RecyclerView markets = dashboard.findViewById(R.id.rvGames);
        // Waits until the requested row exists, so the click lands on a bound market.
        assertTrue(Host.idleUntil(() -> markets.getChildCount() > row, 5000));
        markets.getChildAt(row).performClick();
        // The market tap must have started GameType1; anything else fails the cast.
        GameType1 types = (GameType1) Host.follow(3000);
        RecyclerView tiles = types.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> tiles.getChildCount() > 0, 3000));
        return types;
    }

    /** Taps the tile at that position of the bet types' grid, scrolled to as a user would. */
    private static void tap(GameType1 types, int position) {
        RecyclerView tiles = types.findViewById(R.id.recycler_view);
        // A tile outside the viewport has no view holder until it is scrolled to, which is why the
        // wait polls for one.
        tiles.scrollToPosition(position);
        assertTrue(Host.idleUntil(() -> tiles.findViewHolderForAdapterPosition(position) != null, 2000));
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.type_image).performClick();
    }

    /** The bid screen the tile opens, once it shows the wallet and its number lists. */
    private static Activity tile(GameType1 types, int position) {
        tap(types, position);
        return ready(Host.follow(3000));
    }

    /** A bid screen that no tile opens, started by its intent with the market's extras and the type. */
    private static <T extends Activity> T byIntent(GameType1 types, Class<T> screen, String typeId, String typeTitle) {
        // Copying GameType1's extras gives the screen the market id and both times, as a tile tap
        // would. The type extras and an empty typeIcon are added on top.
        Intent intent = new Intent(types, screen).putExtras(types.getIntent())
                .putExtra("typeId", typeId).putExtra("typeTitle", typeTitle).putExtra("typeIcon", "");
        return ready(Host.launch(screen, intent));
    }

    private static <T extends Activity> T ready(T screen) {
        // Both the wallet line and every visible number field must be filled, or the bid checks
        // would run against empty lists.
        assertTrue(Host.idleUntil(() -> Host.screen(screen).contains("Balance : ₹") && listsLoaded(screen.getWindow().getDecorView()), 5000));
        return screen;
    }

    /** Whether every number field shown has its list from number_master.php. */
    private static boolean listsLoaded(View v) {
        // Hidden views and their whole subtree count as loaded, because the user cannot type into
        // them.
        if (v.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (v instanceof AutoCompleteTextView) {
            return ((AutoCompleteTextView) v).getAdapter() != null;
        }
        // The instanceof test inside the loop condition stops the loop at once for views that are
        // not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (!listsLoaded(((ViewGroup) v).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Types a number and points into GameNormal and adds the bid; the toast it gives, or null. */
    private static String add(Activity screen, String number, String points) {
        type(screen, R.id.input_number, number);
        type(screen, R.id.input_points, points);
        // The reset makes a null result mean that this add showed no toast.
        ShadowToast.reset();
        screen.findViewById(R.id.addBidBtn).performClick();
        return Host.toast();
    }

    /** Gives every chip of GameStandard's list the points and adds them, past its progress dialog. */
    private static void addAll(Activity screen, String points) {
        type(screen, R.id.points_input, points);
        screen.findViewById(R.id.add_bid_button).performClick();
        // Adding every chip is done behind a progress dialog, so the wait is for the bid list to
        // appear.
        assertTrue(Host.idleUntil(() -> screen.findViewById(R.id.bid_list_layout).getVisibility() == View.VISIBLE, 3000));
    }

    /** Fills a sangam's two fields and the points, submits, and returns the toast. */
    private static String sangam(Activity screen, int first, String a, int second, String b, String points) {
        type(screen, first, a);
        type(screen, second, b);
        type(screen, R.id.points_input, points);
        // The reset ensures the returned toast belongs to this submit.
        ShadowToast.reset();
        screen.findViewById(R.id.submit_button).performClick();
        return Host.toast();
    }

    /** Submits, confirms the dialog and returns the screen the app restarts on success (null: none). */
    private static Activity submit(Activity screen, int submit, int confirm) {
        screen.findViewById(submit).performClick();
        return confirm(confirm);
    }

    private static Activity confirm(int confirm) {
        // Clearing old toasts first means the wait below only ends on the answer to this confirm.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
        // This returns null when nothing new started within 4 s, as on a refused bid. The toast
        // wait still has to succeed either way.
        Activity next = Host.follow(4000);
        assertTrue(Host.idleUntil(() -> Host.toast() != null, 2000));
        return next;
    }

    /** The texts of a list's rows, space-separated, once it is laid out. */
    private static String shown(View list) {
        // The condition never holds, so this is a fixed 200 ms idle that lets the list lay out its
        // rows.
        Host.idleUntil(() -> false, 200);
        return texts(list);
    }

    private static String texts(View list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            // Every row must be a TextView, or the cast throws. Each text gets a leading space
            // that trim removes at the end.
            sb.append(' ').append(((TextView) ((ViewGroup) list).getChildAt(i)).getText());
        }
        return sb.toString().trim();
    }

    /** The server's standard bids, each as the given fields space-separated. */
    private static List<String> placed(StubServer server, String... fields) throws Exception {
        List<String> out = new ArrayList<>();
        // Only bids of the "standard" kind are read, in the order the server stored them.
        for (JSONObject bid : Host.bids(server, "standard")) {
            List<String> values = new ArrayList<>();
            for (String f : fields) {
                // A field missing from a bid makes getString throw and fails the test.
                values.add(bid.getString(f));
            }
            out.add(String.join(" ", values));
        }
        return out;
    }

    /** The server's standard bids, each at 10 points, as "sub game" and its numbers, per sub game in order. */
    private static List<String> grouped(StubServer server) throws Exception {
        Map<String, String> numbers = new LinkedHashMap<>();
        // This reads all stored bids, not only standard ones. The points check fails fast on any
        // bid not placed at 10.
        for (JSONObject bid : server.state.bids) {
            assertEquals("10", bid.getString("points"));
            // LinkedHashMap keeps sub games in order of first appearance, and merge appends later
            // numbers with a space, e.g. "Double Pana 112" then "122" gives "Double Pana 112 122".
            numbers.merge(bid.getString("sub_game"), bid.getString("digits_view"), (a, b) -> a + " " + b);
        }
        List<String> out = new ArrayList<>();
        numbers.forEach((sub, n) -> out.add(sub + " " + n));
        return out;
    }

    private static String hhmma(String time) throws Exception {
        // Reads a 24-hour "HH:mm:ss" value and writes 12-hour hours and minutes with the AM/PM
        // marker in capitals, e.g. "21:05:00" gives "09:05 PM".
        return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm:ss").parse(time)).toUpperCase();
    }
}
