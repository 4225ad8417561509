package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Random;

/**
 * The stand-in's home screen endpoints, over stubs/data/markets.json: game_name.php (the markets
 * with today's results), organisation.php (the settings every screen reads; the other modules read
 * them with {@link #setting}), slider.php, check_avail_amount.php (the wallet balance) and
 * update_profile.php (the device's push token).
 * Market and withdrawal times are offsets in minutes from the server's start, kept within its
 * day; a market's open and close results are declared (kind "standard") once their time passes.
 */
final class Markets {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private Markets() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/game_name.php", (req, st) -> {
            declare(st);
            String today = LocalDate.now().toString();
            JSONArray markets = st.seed("markets").getJSONArray("markets");
            JSONArray out = new JSONArray();
            for (int i = 0; i < markets.length(); i++) {
                JSONObject m = markets.getJSONObject(i);
                JSONObject r = st.result("standard", m.getString("id"), today);
                out.put(new JSONObject().put("id", m.getString("id")).put("name1", m.getString("name1"))
                        .put("from_time", time(st, m.getInt("open_offset_min")))
                        .put("to_time", time(st, m.getInt("close_offset_min")))
                        .put("open_pana", r == null ? "" : r.optString("open_pana"))
                        .put("open_digit", r == null ? "" : r.optString("open_digit"))
                        .put("close_digit", r == null ? "" : r.optString("close_digit"))
                        .put("close_pana", r == null ? "" : r.optString("close_pana"))
                        .put("force_close", m.getString("force_close")).put("game_date", today));
            }
            return out;
        });
        s.route("/api_secure/organisation.php", (req, st) -> {
            JSONObject org = new JSONObject(st.seed("markets").getJSONObject("organisation").toString());
            org.put("wopen_time", time(st, org.getInt("wopen_offset_min")));
            org.put("wclose_time", time(st, org.getInt("wclose_offset_min")));
            org.remove("wopen_offset_min");
            org.remove("wclose_offset_min");
            return new JSONArray().put(org);
        });
        s.route("/api_secure/slider.php", (req, st) -> st.seed("markets").getJSONArray("sliders"));
        s.route("/api_secure/check_avail_amount.php", (req, st) -> {
            if (!req.get("type").equals("wallet")) {
                return Accounts.error("Unknown request");
            }
            return new JSONObject().put("avail_amount", State.money(st.balance(req.get("user_id"))));
        });
        s.route("/api_secure/update_profile.php", (req, st) -> {
            JSONObject u = st.user(req.get("id"));
            if (u == null) {
                return Accounts.error("Unknown user");
            }
            u.put("app_id", req.get("app_id")).put("mac_id", req.get("mac_id")).put("version_no", req.get("version_no"));
            return State.answer("false", "Profile updated");
        });
    }

    /**
     * Declares today's open result of each market whose open time has passed, and its close result
     * once its close time has: a pana and its digit, the same for a market, date and side whenever
     * it is asked. A force-closed market gets none. Other modules may call it before reading results.
     */
    static void declare(State st) throws Exception {
        String today = LocalDate.now().toString();
        LocalTime now = LocalTime.now();
        JSONArray markets = st.seed("markets").getJSONArray("markets");
        for (int i = 0; i < markets.length(); i++) {
            JSONObject m = markets.getJSONObject(i);
            if (m.getString("force_close").equals("1")) {
                continue;
            }
            String id = m.getString("id");
            JSONObject r = st.result("standard", id, today);
            for (String side : new String[] {"open", "close"}) {
                boolean passed = now.isAfter(LocalTime.parse(time(st, m.getInt(side + "_offset_min"))));
                if (!passed || (r != null && r.has(side + "_pana"))) {
                    continue;
                }
                if (r == null) {
                    r = new JSONObject().put("kind", "standard").put("g_id", id).put("date", today);
                    st.results.add(r);
                }
                String pana = pana(new Random((id + "/" + today + "/" + side).hashCode()));
                r.put(side + "_pana", pana).put(side + "_digit", String.valueOf(digitSum(pana) % 10));
            }
        }
    }

    /** An organisation.php setting (this seed's "organisation") as a number, def when it is missing. */
    static double setting(State st, String key, double def) throws Exception {
        return st.seed("markets").getJSONObject("organisation").optDouble(key, def);
    }

    /** The server's start plus the offset, as HH:mm:ss, kept within the start's day. */
    static String time(State st, int offsetMinutes) {
        LocalDateTime start = LocalDateTime.ofInstant(Instant.ofEpochMilli(st.started), ZoneId.systemDefault());
        LocalDateTime t = start.plusMinutes(offsetMinutes);
        if (t.toLocalDate().isBefore(start.toLocalDate())) {
            return "00:00:00";
        }
        if (t.toLocalDate().isAfter(start.toLocalDate())) {
            return "23:59:59";
        }
        return t.format(TIME);
    }

    /** Three digits drawn from random, in a pana's order: ascending, with 0 counted as 10. */
    static String pana(Random random) {
        int[] d = {random.nextInt(10), random.nextInt(10), random.nextInt(10)};
        Integer[] order = {d[0] == 0 ? 10 : d[0], d[1] == 0 ? 10 : d[1], d[2] == 0 ? 10 : d[2]};
        Arrays.sort(order);
        StringBuilder sb = new StringBuilder();
        for (int v : order) {
            sb.append(v % 10);
        }
        return sb.toString();
    }

    static int digitSum(String pana) {
        int sum = 0;
        for (char c : pana.toCharArray()) {
            sum += c - '0';
        }
        return sum;
    }
}
