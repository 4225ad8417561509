package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The stand-in's information pages: admin notifications (notifications.php), the how-to-play page
 * (pages.php), the user's notification switch (notify_me.php) and the result charts
 * (/back_end/standard_chart.php, /back_end/starline_chart.php), built from the declared results.
 */
final class Info {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Info() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/notifications.php", (req, st) -> {
            JSONArray seeded = st.seed("info").getJSONArray("notifications");
            if (seeded.length() == 0) {
                return Accounts.error("No notifications");
            }
            // newest first; each dated from the server's start, days_ago days back
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < seeded.length(); i++) {
                JSONObject n = seeded.getJSONObject(i);
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(st.started - n.getInt("days_ago") * DAY));
                list.add(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
                        .put("content", n.getString("content")).put("image", n.getString("image"))
                        .put("not_date", date).put("not_time", n.getString("not_time")));
            }
            list.sort((a, b) -> (b.optString("not_date") + b.optString("not_time")).compareTo(a.optString("not_date") + a.optString("not_time")));
            return new JSONArray(list);
        });
        s.route("/pages.php", (req, st) -> {
            JSONObject page = State.find(st.seed("info").getJSONArray("pages"), "id", req.get("id"));
            if (page == null) {
                return null;
            }
            return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + page.getString("title")
                    + "</title></head><body>" + page.getString("body") + "</body></html>";
        });
        s.route("/api_secure/notify_me.php", (req, st) -> {
            JSONObject u = st.user(req.get("id"));
            if (u == null) {
                return Accounts.error("Unknown user");
            }
            u.put("notify_me", req.get("notify_me").equals("1") ? "1" : "0");
            return State.answer("false", "Notification setting saved");
        });
        s.route("/back_end/standard_chart.php", (req, st) -> {
            // one row a day: open pana - jodi - close pana, stars for what is not declared yet
            Markets.declare(st);
            TreeMap<String, String> rows = new TreeMap<>();
            for (JSONObject r : st.results) {
                if (r.optString("kind").equals("standard") && r.optString("g_id").equals(req.get("g_id"))) {
                    rows.put(r.optString("date"), part(r, "open_pana", "***") + "-" + part(r, "open_digit", "*")
                            + part(r, "close_digit", "*") + "-" + part(r, "close_pana", "***"));
                }
            }
            StringBuilder html = new StringBuilder("<tr><th>Date</th><th>Result</th></tr>");
            for (String date : rows.keySet()) {
                html.append("<tr><td>").append(date).append("</td><td>").append(rows.get(date)).append("</td></tr>");
            }
            return page("Result Chart", html);
        });
        s.route("/back_end/starline_chart.php", (req, st) -> {
            // one row a day, one column a slot (by its id): pana - digit, as Starline declares them
            TreeSet<String> slots = new TreeSet<>();
            TreeMap<String, TreeMap<String, String>> days = new TreeMap<>();
            for (JSONObject r : st.results) {
                if (r.optString("kind").equals("starline")) {
                    slots.add(r.optString("g_id"));
                    days.computeIfAbsent(r.optString("date"), d -> new TreeMap<>())
                            .put(r.optString("g_id"), part(r, "pana", "***") + "-" + part(r, "digit", "*"));
                }
            }
            StringBuilder html = new StringBuilder("<tr><th>Date</th>");
            for (String slot : slots) {
                html.append("<th>").append(slot).append("</th>");
            }
            html.append("</tr>");
            for (String date : days.keySet()) {
                html.append("<tr><td>").append(date).append("</td>");
                for (String slot : slots) {
                    html.append("<td>").append(days.get(date).getOrDefault(slot, "")).append("</td>");
                }
                html.append("</tr>");
            }
            return page("Starline Result Chart", html);
        });
    }

    private static String part(JSONObject result, String key, String unknown) {
        String v = result.optString(key);
        return v.isEmpty() || v.equalsIgnoreCase("null") ? unknown : v;
    }

    private static String page(String title, StringBuilder rows) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
                + "<table border=\"1\">" + rows + "</table></body></html>";
    }
}
