package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * The stand-in's roulette endpoints: roulette_game.php (the day's slots), roulette_declare.php (a
 * slot's declared number) and roulette_gaming.php (bids, type=start, and the user's bids,
 * type=view). Each slot of stubs/data/roulette.json runs from "from" to "to" seconds after the
 * server started; "close" "1" makes it a holiday. Bidding ends one minute before its end (the
 * app's gameTime), and at that moment the server declares its number (0 to 9) and settles its
 * bids, a win paying the bid's total times "win_rate". Bids are kind "roulette" in
 * {@link State#bids}, results kind "roulette" in {@link State#results}. Bids are placed
 * ({@link Starline#place}) and listed as Starline's are, with no fields of their own.
 */
final class Roulette {
    private static final Random RANDOM = new Random();

    private Roulette() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/roulette_game.php", (req, st) -> {
            declare(st);
            JSONArray out = new JSONArray();
            for (JSONObject slot : Starline.slots(st, "roulette")) {
                String date = req.has("declared") ? req.get("declared") : Starline.today();
                JSONObject result = st.result("roulette", slot.getString("id"), date);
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
            JSONObject result = st.result("roulette", req.get("g_id"), req.get("curdate"));
            return new JSONArray().put(new JSONObject().put("id", req.get("g_id")).put("declare", result == null ? "" : result.getString("number")));
        });
        s.route("/api_secure/roulette_gaming.php", (req, st) -> {
            declare(st);
            return req.get("type").equals("view") ? Starline.view(req, st, "roulette", "g_id") : bid(req, st);
        });
    }

    /** type=start: the bids of bid_array ("number-points-|...") for slot g_id, paid from the wallet. */
    private static JSONObject bid(StubServer.Req req, State st) throws Exception {
        JSONObject slot = State.find(st.seed("roulette").getJSONArray("slots"), "id", req.get("g_id"));
        if (slot == null || slot.optString("close").equals("1") || !new Date().before(gameTime(st, slot))) {
            return State.answer("true", "Bid Time Closed");
        }
        JSONObject refusal = Starline.place(req, st, "roulette", slot.getString("id"), "Roulette bid ", bid -> bid);
        return refusal != null ? refusal : State.answer("false", "Bid Placed Successfully");
    }

    /** Declares the number of each slot whose last minute has begun today, and settles its bids. */
    private static void declare(State st) throws Exception {
        for (JSONObject slot : Starline.slots(st, "roulette")) {
            if (slot.optString("close").equals("1") || new Date().before(gameTime(st, slot))
                    || st.result("roulette", slot.getString("id"), Starline.today()) != null) {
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
