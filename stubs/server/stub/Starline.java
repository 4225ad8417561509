package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The stand-in's Starline endpoints: starline_game_name.php (a market's slots with their results)
 * and starline_game.php (bids, type=start, and the user's bids, type=view). Each slot of
 * stubs/data/starline.json has one time a day (name1, HH:mm), "minutes" after the server started;
 * bids close at that time, and then the server declares the slot's result (a pana and its digit)
 * and settles its bids at organisation.php's m1* rates. Bids are kind "starline" in
 * {@link State#bids}, results kind "starline" in {@link State#results}. Placing bids (but for
 * the slot's time check), the bid list (type=view), its rows and the slots' reading serve
 * {@link Roulette} too.
 */
final class Starline {
    private static final Random RANDOM = new Random();

    private Starline() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/starline_game_name.php", (req, st) -> {
            declare(st);
            JSONArray out = new JSONArray();
            for (JSONObject slot : slots(st, "starline")) {
                if (!slot.getString("market").equals(req.get("market"))) {
                    continue;
                }
                JSONObject result = st.result("starline", slot.getString("id"), today());
                out.put(new JSONObject().put("id", slot.getString("id")).put("market", slot.getString("market"))
                        .put("name1", time(st, slot).substring(0, 5))
                        .put("open_pana", result == null ? "" : result.getString("pana"))
                        .put("open_digit", result == null ? "" : result.getString("digit"))
                        .put("force_close", slot.optString("force_close", "0")).put("game_date", today()));
            }
            return out;
        });
        s.route("/api_secure/starline_game.php", (req, st) -> {
            declare(st);
            return req.get("type").equals("view") ? view(req, st, "starline", "market") : bid(req, st);
        });
    }

    /** type=start: the bids of bid_array ("number-points-|...") for slot g_id, paid from the wallet. */
    private static JSONObject bid(StubServer.Req req, State st) throws Exception {
        JSONObject slot = State.find(st.seed("starline").getJSONArray("slots"), "id", req.get("g_id"));
        if (slot == null || slot.optString("force_close").equals("1") || !new Date().before(at(st, slot))) {
            return State.answer("true", "Bid Time Closed");
        }
        JSONObject refusal = place(req, st, "starline", slot.getString("id"), "Starline bid ",
                bid -> bid.put("market", slot.getString("market")).put("slot_time", time(st, slot)));
        return refusal != null ? refusal : State.answer("false", "Bid Placed Successfully").put("bid_error", "");
    }

    /** What a module adds to each of its bids (see {@link #place}). */
    interface Fields {
        JSONObject add(JSONObject bid) throws Exception;
    }

    /**
     * Places the bids of bid_array ("number-points-|...") of a Starline or roulette slot, once its
     * own time check has passed, all or none: each entry at least min_bid_point points, at least one
     * entry, and their total (points times point_per_price) within the balance. Each bid, of this
     * kind, has the request's fields and the module's own (fields), and the total is paid in one
     * debit (remark and the slot's id). The refusal answer, or null when the bids are placed.
     */
    static JSONObject place(StubServer.Req req, State st, String kind, String gId, String remark, Fields fields) throws Exception {
        String[] entries = req.get("bid_array").isEmpty() ? new String[0] : req.get("bid_array").split("\\|");
        double min = Markets.setting(st, "min_bid_point", 10), price = Markets.setting(st, "point_per_price", 1), total = 0;
        for (String entry : entries) {
            double points = Double.parseDouble(entry.split("-")[1]);
            if (points < min) {
                return State.answer("true", "Points should be greater than " + State.money(min));
            }
            total += points * price;
        }
        if (entries.length == 0) {
            return State.answer("true", "No Bid Added");
        }
        if (total > st.balance(req.get("u_id"))) {
            return State.answer("true", "Low points in wallet!");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String entry : entries) {
            String[] part = entry.split("-");
            st.bids.add(fields.add(new JSONObject().put("kind", kind).put("id", st.nextId()).put("u_id", req.get("u_id"))
                    .put("g_id", gId).put("from_time", req.get("from_time")).put("to_time", req.get("to_time"))
                    .put("game_name", req.get("game_name")).put("sub_game", req.get("sub_game"))
                    .put("number", part[0]).put("points", part[1]).put("point_per_price", State.money(price))
                    .put("total_amt", State.money(Double.parseDouble(part[1]) * price)).put("date", today()).put("date_time", now)));
        }
        st.addTransaction(req.get("u_id"), total, "debit", "success", remark + gId);
        return null;
    }

    /**
     * type=view: the user's bids of this kind ("starline", "roulette"), of one market or slot (the
     * request's and the bid's key, "market" or "g_id"), one slot g_id and one date when given,
     * newest first.
     */
    static JSONArray view(StubServer.Req req, State st, String kind, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = st.bids.size() - 1; i >= 0; i--) {
            JSONObject b = st.bids.get(i);
            if (b.getString("kind").equals(kind) && b.getString("u_id").equals(req.get("u_id"))
                    && (req.get(key).isEmpty() || b.getString(key).equals(req.get(key)))
                    && (req.get("g_id").isEmpty() || b.getString("g_id").equals(req.get("g_id")))
                    && (req.get("date").isEmpty() || b.getString("date").equals(req.get("date")))) {
                out.put(row(b));
            }
        }
        return out;
    }

    /**
     * A bid as the histories read it (GameHistory2, GameHistory3). A Starline bid is named by its
     * slot's time (HH:mm:ss), which GameHistory2's rows show as the title.
     */
    static JSONObject row(JSONObject b) throws Exception {
        return new JSONObject().put("id", b.getString("id")).put("from_time", b.getString("from_time"))
                .put("to_time", b.getString("to_time")).put("game_name", b.optString("slot_time", b.getString("game_name")))
                .put("sub_game", b.getString("sub_game")).put("digits_view", b.getString("number"))
                .put("points", b.getString("points")).put("point_per_price", b.getString("point_per_price"))
                .put("total_amt", b.getString("total_amt")).put("Winamt", b.optString("win_amount", "0"))
                .put("declare", b.has("status") ? "1" : "0").put("date_time", b.getString("date_time"));
    }

    /** Declares the result of each slot whose time has passed today, and settles its bids. */
    private static void declare(State st) throws Exception {
        for (JSONObject slot : slots(st, "starline")) {
            if (slot.optString("force_close").equals("1") || new Date().before(at(st, slot))
                    || st.result("starline", slot.getString("id"), today()) != null) {
                continue;
            }
            String pana = Markets.pana(RANDOM), digit = String.valueOf(Markets.digitSum(pana) % 10);
            st.results.add(new JSONObject().put("kind", "starline").put("g_id", slot.getString("id")).put("date", today())
                    .put("pana", pana).put("digit", digit));
            for (JSONObject b : st.bids) {
                if (!b.getString("kind").equals("starline") || !b.getString("g_id").equals(slot.getString("id"))
                        || !b.getString("date").equals(today()) || b.has("status")) {
                    continue;
                }
                boolean digits = b.getString("sub_game").equals("Single Digits");
                String rate = digits ? "m1d_per_point" : b.getString("sub_game").equals("Single Pana") ? "m1sp_per_point"
                        : b.getString("sub_game").equals("Double Pana") ? "m1dp_per_point" : "m1tp_per_point";
                settle(st, b, b.getString("number").equals(digits ? digit : pana), Markets.setting(st, rate, 0));
            }
        }
    }

    /** Marks a bid won or lost; a win is its total times the rate, credited to the wallet. */
    static void settle(State st, JSONObject b, boolean won, double rate) throws Exception {
        double win = won ? Double.parseDouble(b.getString("total_amt")) * rate : 0;
        b.put("status", won ? "won" : "lost").put("win_amount", State.money(win));
        if (won) {
            st.addTransaction(b.getString("u_id"), win, "credit", "success", "Win " + b.getString("kind") + " bid " + b.getString("id"));
        }
    }

    /** The "slots" of the seed file NAME.json ("starline", "roulette"), in their order. */
    static List<JSONObject> slots(State st, String name) throws Exception {
        JSONArray a = st.seed(name).getJSONArray("slots");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    /** The slot's time today: "minutes" after the server started, to the minute, kept within today. */
    private static Date at(State st, JSONObject slot) throws Exception {
        return new Date(clamp(st.started + slot.getLong("minutes") * 60000L) / 60000L * 60000L);
    }

    private static String time(State st, JSONObject slot) throws Exception {
        return new SimpleDateFormat("HH:mm:ss").format(at(st, slot));
    }

    /** A moment moved into today (00:00:00 to 23:59:59). */
    static long clamp(long t) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return Math.max(c.getTimeInMillis(), Math.min(c.getTimeInMillis() + 86399000L, t));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
