package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's app version and customer endpoints: version.php (the app's version, update and
 * maintenance settings, stubs/data/version.json) and customer.php (login, profile, sign-up, reset and
 * password change over the users of stubs/data/accounts.json).
 */
final class Accounts {
    private Accounts() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/version.php", (req, st) -> {
            JSONObject v = st.seed("version");
            if (req.get("type").equals("view")) {
                // one app's entry, asked for by its appid
                return v.getString("appid").equals(req.get("appid"))
                        ? new JSONObject(v.toString()).put("error", "false") : new JSONObject().put("error", "true");
            }
            return new JSONArray().put(v);
        });
        s.route("/api_secure/customer.php", (req, st) -> {
            switch (req.get("type")) {
                case "login": {
                    JSONObject u = State.find(st.users, "username", req.get("username"));
                    if (u == null || !u.getString("password").equals(req.get("password"))) {
                        return error("Invalid username or password");
                    }
                    return profile(u).put("error", "false");
                }
                case "user_details": {
                    JSONObject u = st.user(req.get("id"));
                    return u == null ? new JSONObject().put("error", "true") : new JSONArray().put(profile(u));
                }
                case "register": {
                    for (String field : new String[] {"fullname", "username", "mobile", "email", "password"}) {
                        if (req.get(field).trim().isEmpty()) {
                            return error("The " + field + " is required");
                        }
                    }
                    if (State.find(st.users, "username", req.get("username")) != null) {
                        return error("This username is already taken");
                    }
                    if (State.find(st.users, "mobile", req.get("mobile")) != null) {
                        return error("This mobile number is already registered");
                    }
                    JSONObject u = new JSONObject().put("id", st.nextId());
                    for (String field : new String[] {"fullname", "username", "password", "mobile", "email", "cref_code"}) {
                        u.put(field, req.get(field));
                    }
                    for (String field : new String[] {"uidai", "photo", "dob", "facebook", "address", "paytm", "phonepe", "googlepay", "bank_details"}) {
                        u.put(field, "");
                    }
                    u.put("trash", JSONObject.NULL).put("suspend", "0").put("betting", "1").put("notify_me", "1");
                    st.users.put(u);
                    return State.answer("false", "Registration successful, please login");
                }
                case "forgot": {
                    JSONObject u = State.find(st.users, "username", req.get("username"));
                    if (u == null || !u.getString("mobile").equals(req.get("mobile"))) {
                        return error("The username and mobile number do not match");
                    }
                    if (req.get("password").isEmpty()) {
                        return error("The new password is required");
                    }
                    u.put("password", req.get("password"));
                    return State.answer("false", "Password reset, please login");
                }
                case "change_pass": {
                    // Profile and MProfile show "msg" on success and on failure alike
                    JSONObject u = st.user(req.get("id"));
                    if (u == null || req.get("password").isEmpty()) {
                        return State.answer("true", u == null ? "Unknown account" : "The new password is required");
                    }
                    u.put("password", req.get("password"));
                    return State.answer("false", "Password changed");
                }
                default:
                    return error("Unknown request");
            }
        });
    }

    /** The account as the app reads it: every field but the password. */
    private static JSONObject profile(JSONObject u) throws Exception {
        JSONObject p = new JSONObject(u.toString());
        p.remove("password");
        return p;
    }

    /** An error answer with its message in "error_msg", as login and sign-up read it (not {@link State#answer}'s "msg"). */
    static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", "true").put("error_msg", message);
    }
}
