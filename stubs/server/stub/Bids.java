package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stand-in's market bids: number_master.php (the valid numbers of a sub game), date_time.php
 * (the server's clock), multibid_game.php (type=start: the bids of bid_array "number-points-type|...")
 * and game.php (type=start: one sangam bid; type=view: the user's bids with their results). Bids
 * are kind "standard" in {@link State#bids}; each is paid from the wallet when placed and refused
 * after its market's open time (close time for a close-session bid; sangams close at the open
 * time). A market's results are declared by {@link Markets#declare} once its times pass (a test
 * declares one by moving its open/close_offset_min in the markets seed into the past); the next
 * request to these endpoints settles the bids they decide and credits the wins (points times the
 * organisation's rate of the sub game).
 */
final class Bids {
    private Bids() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/number_master.php", (req, st) -> {
            JSONArray out = new JSONArray();
            for (String n : req.get("type").equals("sangam") ? panas(0) : numbers(req.get("sub_game"))) {
                out.put(new JSONObject().put("number", n));
            }
            return out;
        });
        s.route("/api_secure/date_time.php", (req, st) -> new JSONObject().put("date", LocalDate.now().toString())
                .put("time", new SimpleDateFormat("HH:mm:ss").format(new Date())));
        s.route("/api_secure/multibid_game.php", (req, st) -> {
            settle(st);
            List<String[]> entries = new ArrayList<>();
            for (String entry : req.get("bid_array").split("\\|")) {
                if (!entry.isEmpty()) {
                    String[] part = entry.split("-", -1);
                    String type = part.length > 2 ? part[2] : "";
                    entries.add(new String[] {part[0], "", part.length > 1 ? part[1] : "", type.matches("open|close") ? type : "", type});
                }
            }
            return place(req, st, entries);
        });
        s.route("/api_secure/game.php", (req, st) -> {
            settle(st);
            if (req.get("type").equals("view")) {
                return view(req, st);
            }
            List<String[]> entries = new ArrayList<>();
            entries.add(new String[] {req.get("digits"), req.get("digits2"), req.get("points"), req.get("session"), ""});
            return place(req, st, entries);
        });
    }

    /**
     * Places the bids (number, second number of a sangam, points, session, bid_array's type) for
     * market g_id, all or none: each number must be one of its sub game's, each at least the
     * minimum points, the market still open for the session and the total within the balance.
     */
    private static JSONObject place(StubServer.Req req, State st, List<String[]> entries) throws Exception {
        JSONObject market = State.find(st.seed("markets").getJSONArray("markets"), "id", req.get("g_id"));
        String subGame = req.get("sub_game");
        boolean sangam = subGame.endsWith("Sangam");
        if (st.user(req.get("u_id")) == null || market == null || !req.get("type").equals("start")) {
            return State.answer("true", "Unknown request");
        }
        if (entries.isEmpty()) {
            return State.answer("true", "No Bid Added");
        }
        double min = Markets.setting(st, "min_bid_point", 10), price = Markets.setting(st, "point_per_price", 1), total = 0;
        for (String[] e : entries) {
            String side = sangam ? "open" : e[3].equals("close") ? "close" : "open";
            if (market.getString("force_close").equals("1")
                    || !LocalTime.now().isBefore(LocalTime.parse(Markets.time(st, market.getInt(side + "_offset_min"))))) {
                return State.answer("true", "Bid Time Closed");
            }
            if (!valid(subGame, e[0], e[1], e[3])) {
                return State.answer("true", "Invalid Digits " + e[0] + (sangam ? "-" + e[1] : ""));
            }
            double points = number(e[2]);
            if (points < min) {
                return State.answer("true", "Points should be greater than " + State.money(min));
            }
            total += points * price;
        }
        if (total > st.balance(req.get("u_id"))) {
            return State.answer("true", "Low points in wallet!");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String[] e : entries) {
            JSONObject bid = new JSONObject().put("kind", "standard").put("id", st.nextId()).put("u_id", req.get("u_id"))
                    .put("g_id", req.get("g_id")).put("from_time", req.get("from_time")).put("to_time", req.get("to_time"))
                    .put("game_name", req.get("game_name")).put("sub_game", subGame).put("session", e[3])
                    .put("bid_type", e[4]).put("digits", e[0]).put("digits2", e[1])
                    .put("digits_view", sangam ? e[0] + "-" + e[1] : e[0]).put("points", State.money(number(e[2])))
                    .put("point_per_price", State.money(price)).put("total_amt", State.money(number(e[2]) * price))
                    .put("date", LocalDate.now().toString()).put("date_time", now);
            st.bids.add(bid);
            st.addTransaction(req.get("u_id"), number(e[2]) * price, "debit", "success",
                    "Bid " + req.get("game_name") + " " + subGame + " " + bid.getString("digits_view"));
        }
        return State.answer("false", "Bid Placed Successfully").put("bid_error", "");
    }

    /** type=view: the user's standard bids (of one market g_id and one date, when given), newest first, as GameHistory1 reads them. */
    private static JSONArray view(StubServer.Req req, State st) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = st.bids.size() - 1; i >= 0; i--) {
            JSONObject b = st.bids.get(i);
            if (!b.getString("kind").equals("standard") || !b.getString("u_id").equals(req.get("u_id"))
                    || (!req.get("date").isEmpty() && !b.getString("date").equals(req.get("date")))
                    || (!req.get("g_id").isEmpty() && !b.getString("g_id").equals(req.get("g_id")))) {
                continue;
            }
            JSONObject r = st.result("standard", b.optString("g_id"), b.optString("date"));
            boolean sangam = b.getString("sub_game").endsWith("Sangam");
            boolean open = r != null && r.has("open_pana") && (!sangam || b.has("status"));
            boolean close = r != null && r.has("close_pana") && (!sangam || b.has("status"));
            out.put(new JSONObject().put("id", b.getString("id")).put("from_time", b.getString("from_time"))
                    .put("to_time", b.getString("to_time")).put("game_name", b.getString("game_name"))
                    .put("sub_game", b.getString("sub_game")).put("session", b.getString("session"))
                    .put("digits_view", b.getString("digits_view")).put("points", b.getString("points"))
                    .put("point_per_price", b.getString("point_per_price")).put("total_amt", b.getString("total_amt"))
                    .put("Winamt", b.optString("win_amount", "0")).put("declare", open ? "1" : "0")
                    .put("declare1", close ? "1" : "0").put("date_time", b.getString("date_time")));
        }
        return out;
    }

    /**
     * Settles each standard bid whose results are declared: an open-session bid on the open
     * result, a close-session one on the close result, a jodi or sangam on both.
     */
    static void settle(State st) throws Exception {
        Markets.declare(st);
        for (JSONObject b : st.bids) {
            JSONObject r = b.getString("kind").equals("standard") && !b.has("status")
                    ? st.result("standard", b.optString("g_id"), b.optString("date")) : null;
            String sub = b.optString("sub_game"), session = b.optString("session");
            boolean sangam = sub.endsWith("Sangam");
            if (r == null || (!r.has("open_pana") && (sangam || !session.equals("close")))
                    || (!r.has("close_pana") && (sangam || !session.equals("open")))) {
                continue;
            }
            String side = session.equals("close") ? "close" : "open", d = b.getString("digits"), d2 = b.getString("digits2");
            boolean won;
            String rate;
            if (sub.equals("Half Sangam")) {
                won = side.equals("open") ? d.equals(r.getString("open_digit")) && d2.equals(r.getString("close_pana"))
                        : d.equals(r.getString("open_pana")) && d2.equals(r.getString("close_digit"));
                rate = "hs_per_point";
            } else if (sub.equals("Full Sangam")) {
                won = d.equals(r.getString("open_pana")) && d2.equals(r.getString("close_pana"));
                rate = "fs_per_point";
            } else if (sub.equals("Jodi Digits")) {
                won = d.equals(r.getString("open_digit") + r.getString("close_digit"));
                rate = b.getString("bid_type").matches("half|full") ? "rb_per_point" : "jd_per_point";
            } else if (sub.equals("Single Digits")) {
                won = d.equals(r.getString(side + "_digit"));
                rate = "sd_per_point";
            } else {
                won = d.equals(r.getString(side + "_pana"));
                rate = sub.equals("Single Pana") ? "sp_per_point" : sub.equals("Double Pana") ? "dp_per_point" : "tp_per_point";
            }
            double win = won ? number(b.getString("points")) * Markets.setting(st, rate, 0) : 0;
            b.put("status", won ? "won" : "lost").put("win_amount", State.money(win));
            if (won) {
                st.addTransaction(b.getString("u_id"), win, "credit", "success", "Win standard bid " + b.getString("id"));
            }
        }
    }

    /** Whether the number(s) belong to the sub game: a half sangam's pana and digit by its session. */
    private static boolean valid(String subGame, String number, String number2, String session) {
        switch (subGame) {
            case "Half Sangam":
                return session.equals("close") ? panas(0).contains(number) && numbers("Single Digits").contains(number2)
                        : numbers("Single Digits").contains(number) && panas(0).contains(number2);
            case "Full Sangam":
                return panas(0).contains(number) && panas(0).contains(number2);
            default:
                return numbers(subGame).contains(number);
        }
    }

    /** The numbers of a sub game as number_master.php lists them; none for a name it doesn't know. */
    static List<String> numbers(String subGame) {
        List<String> out = new ArrayList<>();
        switch (subGame) {
            case "Single Digits":
                for (int i = 0; i < 10; i++) {
                    out.add(String.valueOf(i));
                }
                return out;
            case "Jodi Digits":
            case "Red Bracket":
                for (int i = 0; i < 100; i++) {
                    // a bracket is a jodi whose two digits are equal (full) or five apart (half)
                    if (subGame.equals("Jodi Digits") || (i / 10 - i % 10) % 5 == 0) {
                        out.add(String.format("%02d", i));
                    }
                }
                return out;
            case "Single Pana":
                return panas(3);
            case "Double Pana":
                return panas(2);
            case "Triple Pana":
                return panas(1);
            default:
                return out;
        }
    }

    /**
     * The panas with that many different digits (0: all), each written as GameStandard's tables
     * write them: its digits ascending, 0 counted as 10 (e.g. "127", "190", "550", "000").
     */
    static List<String> panas(int distinct) {
        List<String> out = new ArrayList<>();
        for (int a = 1; a <= 10; a++) {
            for (int b = a; b <= 10; b++) {
                for (int c = b; c <= 10; c++) {
                    int n = 1 + (a != b ? 1 : 0) + (b != c ? 1 : 0);
                    if (distinct == 0 || n == distinct) {
                        out.add("" + a % 10 + b % 10 + c % 10);
                    }
                }
            }
        }
        return out;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
