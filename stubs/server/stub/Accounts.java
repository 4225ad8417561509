package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/** The stand-in's app version and customer endpoints: version.php, customer.php. */
final class Accounts {
    private Accounts() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/version.php", (req, st) -> {
            JSONObject v = st.seed("version");
            // type=view asks for one app's entry as an object; viewall lists them all
            return req.get("type").equals("view") ? v : new JSONArray().put(v);
        });
        s.route("/api_secure/customer.php", (req, st) -> {
            switch (req.get("type")) {
                case "login": {
                    JSONObject u = State.find(st.users, "username", req.get("username"));
                    if (u == null || !u.getString("password").equals(req.get("password"))) {
                        return error("Invalid username or password");
                    }
                    return new JSONObject(u.toString()).put("error", "false");
                }
                case "user_details": {
                    JSONObject u = st.user(req.get("id"));
                    return u == null ? new JSONObject().put("error", "true") : new JSONArray().put(u);
                }
                default:
                    return error("Unknown request");
            }
        });
    }

    static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", "true").put("error_msg", message);
    }
}
