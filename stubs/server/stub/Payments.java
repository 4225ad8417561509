package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's wallet endpoints: add_wallet.php opens a deposit ("failure", not paid yet), wallet_status.php
 * records how its UPI payment ended (success credits the wallet), withdraw_request.php holds the
 * requested points as a pending debit, wallet_history.php lists a user's transactions newest first,
 * 20 a page, and kyc.php saves the payout details. Receipts are the files of stubs/data/upload/wallet.
 * A transaction made here carries "lottery":"no"; one made by a game (a bid, a win) has no such
 * field and counts as "yes". stubs/data/payments.json holds a past history, loaded by {@link State}.
 */
final class Payments {
    static final int PAGE = 20;

    private Payments() {
    }

    static void register(StubServer s) {
        s.route("/api_secure/add_wallet.php", (req, st) -> {
            double amount = amount(req.get("amount"));
            if (st.user(req.get("f_uid")) == null || amount <= 0) {
                return State.answer("true", "Invalid deposit");
            }
            JSONObject t = wallet(st.addTransaction(req.get("f_uid"), amount, "credit", "failure", req.get("description")), req);
            t.put("t_method", req.get("t_method")).put("t_response", req.get("t_response"));
            return new JSONObject().put("error", "false").put("trans_id", t.getString("trans_id")).put("amount", State.money(amount));
        });
        s.route("/api_secure/wallet_status.php", (req, st) -> {
            JSONObject t = null;
            for (JSONObject o : st.transactions) {
                if (o.optString("trans_id").equals(req.get("trans_id")) && o.optString("type").equals("credit")) {
                    t = o;
                }
            }
            if (t == null || t.getString("status").equals("success")) {
                return State.answer("true", t == null ? "Unknown transaction" : "This deposit is already paid");
            }
            t.put("status", req.get("status")).put("t_method", req.get("t_method")).put("t_response", req.get("t_response"));
            return new JSONObject().put("error", "false").put("status", t.getString("status"));
        });
        s.route("/api_secure/withdraw_request.php", (req, st) -> {
            String uid = req.get("f_uid");
            double amount = amount(req.get("amount"));
            if (!req.get("action").equals("add") || st.user(uid) == null || amount <= 0 || req.get("req_mthd").isEmpty()) {
                return State.answer("true", "Invalid withdrawal request");
            }
            if (amount > st.balance(uid)) {
                return State.answer("true", "Low Fund in wallet!");
            }
            JSONObject t = wallet(st.addTransaction(uid, amount, "debit", "pending", req.get("description")), req);
            t.put("req_mthd", req.get("req_mthd")).put("req_number", req.get("req_number"));
            return State.answer("false", "Withdrawal request sent");
        });
        s.route("/api_secure/wallet_history.php", (req, st) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (int i = st.transactions.size() - 1; i >= 0; i--) {
                JSONObject t = st.transactions.get(i);
                String tType = t.getString("type").equals("credit") ? "cr" : "dr";
                if (t.getString("f_uid").equals(req.get("f_uid"))
                        && (!req.has("t_type") || req.get("t_type").equals(tType))
                        && (!req.has("lottery") || req.get("lottery").equals(t.optString("lottery", "yes")))
                        && (!req.has("log_by") || req.get("log_by").equals(t.optString("log_by", "customer")))) {
                    rows.add(new JSONObject().put("id", t.getString("id")).put("trans_id", t.optString("trans_id", t.getString("id")))
                            .put("type", t.optString("wallet", "WALLET")).put("title", t.optString("title", t.getString("remark")))
                            .put("subject", t.optString("subject", "Wallet")).put("description", t.optString("description", ""))
                            .put("t_type", tType).put("amount", State.money(t.getDouble("amount")))
                            .put("date", t.getString("date")).put("status", t.getString("status"))
                            .put("req_receipt", t.optString("req_receipt", "")));
                }
            }
            int page = Math.max(1, (int) amount(req.get("page")));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
                out.put(rows.get(i));
            }
            return out;
        });
        s.route("/api_secure/kyc.php", (req, st) -> {
            JSONObject u = st.user(req.get("id"));
            if (!req.get("type").equals("edit") || u == null) {
                return State.answer("true", "Unknown account");
            }
            for (String field : new String[] {"paytm", "phonepe", "googlepay", "bank_details", "address"}) {
                if (req.has(field)) {
                    u.put(field, req.get(field));
                }
            }
            return State.answer("false", "Payment details saved");
        });
    }

    /** Marks a transaction as one of the wallet's own, with the labels the app posted. */
    private static JSONObject wallet(JSONObject t, StubServer.Req req) throws Exception {
        return t.put("trans_id", "WAL" + t.getString("id"))
                .put("lottery", "no").put("log_by", "customer").put("wallet", req.get("type"))
                .put("title", req.get("title")).put("subject", req.get("subject")).put("description", req.get("description"));
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
