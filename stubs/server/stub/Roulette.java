package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The stand-in's roulette endpoints: roulette_game.php (the day's slots), roulette_declare.php (a
 * slot's declared number) and roulette_gaming.php (bids, type=start, and the user's bids,
 * type=view). Each slot of stubs/data/roulette.json runs from "from" to "to" seconds after the
 * server started; "close" "1" makes it a holiday. Bidding ends one minute before its end (the
 * app's gameTime), and at that moment the server declares its number (0 to 9) and settles its
 * bids, a win paying the bid's total times "win_rate". Bids are kind "roulette" in
 * {@link State#bids}, results kind "roulette" in {@link State#results}.
 */
final class Roulette {
    private static final Random RANDOM = new Random();

    private Roulette() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/roulette_game.php", (req, st) -> {
            declare(st);
            JSONArray out = new JSONArray();
            for (JSONObject slot : slots(st)) {
                JSONObject result = result(st, slot.getString("id"), req.has("declared") ? req.get("declared") : Starline.today());
                // ?declared=DATE: the slots declared that day; ?time=T: the running slot and the
                // later ones (only the first without "andmore"); no parameter: all of the day's
                if (req.has("declared") ? result == null : req.has("time") && time(st, slot, "to").compareTo(req.get("time")) <= 0) {
                    continue;
                }
                out.put(new JSONObject().put("id", slot.getString("id")).put("from_time", time(st, slot, "from"))
                        .put("to_time", time(st, slot, "to")).put("declare", result == null ? "" : result.getString("number"))
                        .put("close", slot.optString("close", "0")));
                if (req.has("time") && !req.has("andmore")) {
                    break;
                }
            }
            return out;
        });
        s.route("/api_secure/roulette_declare.php", (req, st) -> {
            declare(st);
            JSONObject result = result(st, req.get("g_id"), req.get("curdate"));
            return new JSONArray().put(new JSONObject().put("id", req.get("g_id")).put("declare", result == null ? "" : result.getString("number")));
        });
        s.route("/api_secure/roulette_gaming.php", (req, st) -> {
            declare(st);
            return req.get("type").equals("view") ? view(req, st) : bid(req, st);
        });
    }

    /** type=start: the bids of bid_array ("number-points-|...") for slot g_id, paid from the wallet. */
    private static JSONObject bid(StubServer.Req req, State st) throws Exception {
        JSONObject slot = State.find(st.seed("roulette").getJSONArray("slots"), "id", req.get("g_id"));
        if (slot == null || slot.optString("close").equals("1") || !new Date().before(gameTime(st, slot))) {
            return Starline.answer("true", "Bid Time Closed");
        }
        String[] entries = req.get("bid_array").isEmpty() ? new String[0] : req.get("bid_array").split("\\|");
        double min = Starline.setting(st, "min_bid_point", 10), price = Starline.setting(st, "point_per_price", 1), total = 0;
        for (String entry : entries) {
            double points = Double.parseDouble(entry.split("-")[1]);
            if (points < min) {
                return Starline.answer("true", "Points should be greater than " + State.money(min));
            }
            total += points * price;
        }
        if (entries.length == 0) {
            return Starline.answer("true", "No Bid Added");
        }
        if (total > st.balance(req.get("u_id"))) {
            return Starline.answer("true", "Low points in wallet!");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String entry : entries) {
            String[] part = entry.split("-");
            st.bids.add(new JSONObject().put("kind", "roulette").put("id", st.nextId()).put("u_id", req.get("u_id"))
                    .put("g_id", slot.getString("id")).put("from_time", req.get("from_time")).put("to_time", req.get("to_time"))
                    .put("game_name", req.get("game_name")).put("sub_game", req.get("sub_game"))
                    .put("number", part[0]).put("points", part[1]).put("point_per_price", State.money(price))
                    .put("total_amt", State.money(Double.parseDouble(part[1]) * price)).put("date", Starline.today()).put("date_time", now));
        }
        st.addTransaction(req.get("u_id"), total, "debit", "success", "Roulette bid " + slot.getString("id"));
        return Starline.answer("false", "Bid Placed Successfully");
    }

    /** type=view: the user's roulette bids, of one slot and one date when given, newest first. */
    private static JSONArray view(StubServer.Req req, State st) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = st.bids.size() - 1; i >= 0; i--) {
            JSONObject b = st.bids.get(i);
            if (b.getString("kind").equals("roulette") && b.getString("u_id").equals(req.get("u_id"))
                    && (req.get("g_id").isEmpty() || b.getString("g_id").equals(req.get("g_id")))
                    && (req.get("date").isEmpty() || b.getString("date").equals(req.get("date")))) {
                out.put(Starline.row(b));
            }
        }
        return out;
    }

    /** Declares the number of each slot whose last minute has begun today, and settles its bids. */
    private static void declare(State st) throws Exception {
        for (JSONObject slot : slots(st)) {
            if (slot.optString("close").equals("1") || new Date().before(gameTime(st, slot))
                    || result(st, slot.getString("id"), Starline.today()) != null) {
                continue;
            }
            String number = String.valueOf(RANDOM.nextInt(10));
            st.results.add(new JSONObject().put("kind", "roulette").put("g_id", slot.getString("id"))
                    .put("date", Starline.today()).put("number", number));
            for (JSONObject b : st.bids) {
                if (b.getString("kind").equals("roulette") && b.getString("g_id").equals(slot.getString("id"))
                        && b.getString("date").equals(Starline.today()) && !b.has("status")) {
                    Starline.settle(st, b, b.getString("number").equals(number), st.seed("roulette").getDouble("win_rate"));
                }
            }
        }
    }

    private static JSONObject result(State st, String gId, String date) {
        for (JSONObject r : st.results) {
            if (r.optString("kind").equals("roulette") && r.optString("g_id").equals(gId) && r.optString("date").equals(date)) {
                return r;
            }
        }
        return null;
    }

    private static List<JSONObject> slots(State st) throws Exception {
        JSONArray a = st.seed("roulette").getJSONArray("slots");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    /** The slot's "from" or "to" today, to the second. */
    private static Date at(State st, JSONObject slot, String key) throws Exception {
        return new Date(Starline.clamp(st.started + slot.getLong(key) * 1000L) / 1000L * 1000L);
    }

    private static String time(State st, JSONObject slot, String key) throws Exception {
        return new SimpleDateFormat("HH:mm:ss").format(at(st, slot, key));
    }

    /** One minute before the slot's end: bidding closes and its number is declared. */
    private static Date gameTime(State st, JSONObject slot) throws Exception {
        return new Date(at(st, slot, "to").getTime() - 60000L);
    }
}
