package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

/**
 * The stand-in server's in-memory state. Each stubs/data/NAME.json file is one part of the seed,
 * read with {@link #seed(String)}; users and wallet transactions are shared by every module.
 */
public final class State {
    private final JSONObject seed = new JSONObject();
    /** The server's clock when it started: seeded times are relative to it. */
    public final long started = System.currentTimeMillis();
    public final JSONArray users;
    /** Wallet transactions: f_uid, amount, type ("credit"/"debit"), status, remark, date; "lottery":"no" on deposits and withdrawals (see Payments), none on bids and wins. */
    public final List<JSONObject> transactions = new ArrayList<>();
    /** Every bid placed: standard, starline and roulette ones (see each module). */
    public final List<JSONObject> bids = new ArrayList<>();
    /** Declared results (see each module), each with its kind, g_id and date; read with {@link #result}. */
    public final List<JSONObject> results = new ArrayList<>();
    private int nextId = 1000;

    private State() throws Exception {
        try (Stream<Path> files = Files.list(StubServer.DIR.resolve("data"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = p.getFileName().toString();
                if (name.endsWith(".json")) {
                    seed.put(name.substring(0, name.length() - 5), new JSONObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)));
                }
            }
        }
        users = seed("accounts").getJSONArray("users");
        // A past wallet history (Payments), each entry whole with its own date, older than the rest
        JSONArray history = seed("payments").getJSONArray("transactions");
        for (int i = 0; i < history.length(); i++) {
            transactions.add(new JSONObject(history.getJSONObject(i).toString()).put("id", nextId()));
        }
        JSONArray deposits = seed("accounts").getJSONArray("deposits");
        for (int i = 0; i < deposits.length(); i++) {
            JSONObject d = deposits.getJSONObject(i);
            addTransaction(d.getString("f_uid"), d.getDouble("amount"), "credit", "success", d.getString("remark")).put("lottery", "no");
        }
    }

    static State load() throws Exception {
        return new State();
    }

    /** The seed file NAME.json as one object (changes to it change what the server answers). */
    public JSONObject seed(String name) {
        return seed.optJSONObject(name);
    }

    public String nextId() {
        return String.valueOf(++nextId);
    }

    /** The user with this id, or null. */
    public JSONObject user(String id) {
        return find(users, "id", id);
    }

    public static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The user's balance: credits less debits, counting a pending debit (a held withdrawal) too. */
    public double balance(String uid) {
        double sum = 0;
        for (JSONObject t : transactions) {
            if (!t.optString("f_uid").equals(uid) || t.optString("status").equals("failed")) {
                continue;
            }
            if (t.optString("type").equals("credit")) {
                if (t.optString("status").equals("success")) {
                    sum += t.optDouble("amount");
                }
            } else {
                sum -= t.optDouble("amount");
            }
        }
        return sum;
    }

    /** The declared result of this kind ("standard", "starline", "roulette") for g_id on date (yyyy-MM-dd), or null. */
    public JSONObject result(String kind, String gId, String date) {
        for (JSONObject r : results) {
            if (r.optString("kind").equals(kind) && r.optString("g_id").equals(gId) && r.optString("date").equals(date)) {
                return r;
            }
        }
        return null;
    }

    public JSONObject addTransaction(String uid, double amount, String type, String status, String remark) throws JSONException {
        JSONObject t = new JSONObject();
        t.put("id", nextId());
        t.put("f_uid", uid);
        t.put("amount", amount);
        t.put("type", type);
        t.put("status", status);
        t.put("remark", remark);
        t.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        transactions.add(t);
        return t;
    }

    /** A money amount as the server writes it: "250" or "12.5". */
    public static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    /**
     * The server's usual answer: "error" ("true" or "false") and "msg", which the screens show.
     * (Login and sign-up read "error_msg" instead: see {@link Accounts#error}.)
     */
    public static JSONObject answer(String error, String msg) throws JSONException {
        return new JSONObject().put("error", error).put("msg", msg);
    }
}
