/*
 * Robolectric tests that drive the wallet screens against a stub server started by Host.server(),
 * whose state (user records, seeded replies, the transactions list and balances) each test both
 * seeds and checks. A test usually opens a fresh Dashboard through the dashboard helper, moves on
 * by clicks, the drawer or direct launches, and reaches each new screen with Host.follow. It then
 * asserts on views, toasts, the intents the shadow application records as started, and the
 * server's rows. Deposits are finished by handing a made-up UPI app reply to the screen through
 * receiveResult. The helpers at the end poll for started intents and render history rows as
 * strings and colours.
 */
package com.support.dataresult5;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.Host;
import com.evmeria.royalGames.R;
import com.support.dataresult1.ZoomImageView;
import com.support.dataresult4.Dashboard;
import com.support.dataresult4.Profile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet from the dashboard: the balance and its cards, deposits through the UPI hand-off (the
 * UPI app's reply is played by the test), withdrawals, the histories and the payout details.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The shadow of this application records every started activity, which the tests drain one at
     * a time; its "orgDetails" and "teraSession" preferences are also written and read directly by
     * several tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void walletShowsTheBalanceAndOpensItsScreens() throws Exception {
        // Only the default seed is needed here, so the returned server handle is not kept.
        Host.server();
        Dashboard d = dashboard("1");
        ((View) d.findViewById(R.id.walletBadge).getParent()).performClick();
        Wallet w = (Wallet) Host.follow(3000);
        TextView balance = w.findViewById(R.id.balance_text);
        // The balance text is filled in asynchronously, so the test waits up to 5000 ms for it to
        // be non-empty before comparing it with user 1's seeded 500.
        assertTrue(Host.idleUntil(() -> balance.length() > 0, 5000));
        assertEquals("\u20b9500", balance.getText().toString());
        assertNotNull(((ImageView) w.findViewById(R.id.avatar_image)).getDrawable());

        // The two arrays run in parallel: the card at index i must open the screen named at index
        // i, with its "type" extra appended after a space when one is present.
        int[] cards = {R.id.withdraw_card, R.id.add_money_card, R.id.bid_history_card, R.id.win_history_card,
                R.id.transaction_history_card, R.id.money_request_card};
        String[] opens = {"WMoney", "AMoney", "WHistory bid", "WHistory win", "WHistory transaction", "WHistory request"};
        for (int i = 0; i < cards.length; i++) {
            w.findViewById(cards[i]).performClick();
            // getNextStartedActivity removes the oldest unread started intent, so each click is
            // checked before the next card is clicked.
            Intent next = shadowOf(app).getNextStartedActivity();
            String type = next.getStringExtra("type");
            // Worked example: a short class name ending in ".WHistory" loses everything up to its
            // last dot, giving "WHistory", and the extra "bid" makes "WHistory bid"; WMoney
            // carries no extra, so type is null and nothing is appended.
            assertEquals(opens[i], next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (type == null ? "" : " " + type));
        }
    }

    @Test
    public void depositPaidThroughAnyUpiAppCreditsTheWallet() throws Exception {
        StubServer server = Host.server();
        Dashboard d = dashboard("1");
        d.findViewById(R.id.tvWallet).performClick();
        AMoney a = (AMoney) Host.follow(3000);
        ((EditText) a.findViewById(R.id.amount_input)).setText("200");
        a.findViewById(R.id.upi_card).performClick();
        a.findViewById(R.id.confirm_button).performClick();

        Intent pay = upiRequest();
        Uri uri = pay.getData();
        // The server records the deposit before any payment, so the newest transaction is the
        // pending deposit whose trans_id must come back as the tid parameter.
        JSONObject deposit = last(server.state.transactions);
        assertEquals("upi://pay", uri.getScheme() + "://" + uri.getAuthority());
        assertEquals("royalgames@upi", uri.getQueryParameter("pa"));
        assertEquals(deposit.getString("trans_id"), uri.getQueryParameter("tid"));
        // The amount entered as "200" is sent in its decimal form, "200.0".
        assertEquals("200.0", uri.getQueryParameter("am"));
        // The balance is still 500 at this point, so the credit must wait for the UPI reply.
        assertEquals(500, server.state.balance("1"), 0);

        // Plays the UPI app's successful reply; txnRef echoes the request's tr parameter so the
        // screen can match the reply to its request.
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=AX1&responseCode=00&Status=SUCCESS&txnRef=" + uri.getQueryParameter("tr")));
        assertEquals(PSuccess.class, Host.follow(5000).getClass());
        // The status is re-read from the same JSONObject fetched before the reply, so the server
        // updates the stored row in place; the balance then rises from 500 to 500 + 200 = 700.
        assertEquals("success", deposit.getString("status"));
        assertEquals(700, server.state.balance("1"), 0);
    }

    /** A payment the UPI app cancels or fails, or that no UPI app takes, is not paid. */
    @Test
    public void upiPaymentNotMadeLeavesTheWalletUnpaid() throws Exception {
        StubServer server = Host.server();
        Dashboard d = dashboard("1");
        // Installs a package for the phonepe_card route so that its request has an app to target;
        // the pkg helper builds the minimal package info.
        shadowOf(app.getPackageManager()).installPackage(pkg("com.phonepe.app"));
        d.findViewById(R.id.tvWallet).performClick();
        AMoney a = (AMoney) Host.follow(3000);
        ((EditText) a.findViewById(R.id.amount_input)).setText("300");

        a.findViewById(R.id.upi_card).performClick();
        a.findViewById(R.id.confirm_button).performClick();
        // A cancelled result with no data must mark the deposit "cancel" and show "Payment
        // Cancel".
        shadowOf(a).receiveResult(upiRequest(), Activity.RESULT_CANCELED, null);
        assertUnpaid(server, "cancel", "Payment Cancel");

        a.findViewById(R.id.phonepe_card).performClick();
        a.findViewById(R.id.confirm_button).performClick();
        Intent pay = upiRequest();
        assertEquals("com.phonepe.app", pay.getPackage());
        // This card's request goes to the installed package and carries its own payee id, unlike
        // the generic UPI request.
        assertEquals("royalgames@ybl", pay.getData().getQueryParameter("pa"));
        // responseCode ZD with Status=FAILURE must be recorded as "failed", not as a cancel.
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=AX2&responseCode=ZD&Status=FAILURE"));
        assertUnpaid(server, "failed", "Payment Failed");

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, so the generic UPI request has no taker and the screen must treat
        // the deposit as cancelled.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.upi_card).performClick();
        a.findViewById(R.id.confirm_button).performClick();
        assertUnpaid(server, "cancel", "Payment Cancel");
        // Three unpaid deposits in a row leave user 1's balance at 500.
        assertEquals(500, server.state.balance("1"), 0);
    }

    /** Under min_deposit nothing is opened; without the method's app or the payee id, WhatsApp. */
    @Test
    public void depositRefusesTooLittleAndFallsBackToWhatsApp() throws Exception {
        StubServer server = Host.server();
        // Blanking the organisation's "paytm" payee id in the seeded reply makes that card fall
        // back for lack of a payee id.
        server.state.seed("markets").getJSONObject("organisation").put("paytm", "");
        // The package is installed so that the fallback can only come from the missing payee id,
        // not from a missing app.
        shadowOf(app.getPackageManager()).installPackage(pkg("net.one97.paytm"));
        Dashboard d = dashboard("1");
        d.findViewById(R.id.tvWallet).performClick();
        AMoney a = (AMoney) Host.follow(3000);
        // Count taken before any attempt; neither refused nor fallen-back attempts may add a row.
        int before = server.state.transactions.size();
        EditText amount = a.findViewById(R.id.amount_input);

        amount.setText("50");
        a.findViewById(R.id.confirm_button).performClick();
        // 50 is under the minimum of 100.0, so only a toast appears and no activity is started.
        assertEquals("Add Fund point should be greater than 100.0", Host.toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        amount.setText("150");
        // Both cards are expected to open the same chat link, each for its own reason given in the
        // trailing note.
        for (int card : new int[] {R.id.gpay_card, R.id.paytm_card}) {  // GPay not installed; no Paytm payee id
            a.findViewById(card).performClick();
            a.findViewById(R.id.confirm_button).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals("https://api.whatsapp.com/send?phone=919876543211&text=Hello Admin", next.getData().toString());
        }
        // A condition that is never true just lets queued work run for 300 ms, so a late request
        // would still show up in the count.
        Host.idleUntil(() -> false, 300);
        assertEquals(before, server.state.transactions.size());
    }

    @Test
    public void withdrawRequestHoldsThePointsAndShowsTheRequests() throws Exception {
        StubServer server = Host.server();
        // Giving user 1 a payout number in the server state lets the withdrawal go ahead without a
        // trip to Profile.
        server.state.user("1").put("paytm", "9876500001");
        Dashboard d = dashboard("1");
        ((View) d.findViewById(R.id.walletBadge).getParent()).performClick();
        Wallet w = (Wallet) Host.follow(3000);
        w.findViewById(R.id.withdraw_card).performClick();
        WMoney m = (WMoney) Host.follow(3000);
        assertEquals(View.GONE, m.findViewById(R.id.radioBank).getVisibility());
        TextView available = m.findViewById(R.id.availableAmount);
        // Waits for the available amount to be shown before entering one, since the request is
        // checked against it.
        assertTrue(Host.idleUntil(() -> available.length() > 0, 5000));

        ((EditText) m.findViewById(R.id.withdrawAmount)).setText("500");
        m.findViewById(R.id.radioPaytm).performClick();
        m.findViewById(R.id.requestWithdraw).performClick();
        WHistory h = (WHistory) Host.follow(5000);
        JSONObject request = last(server.state.transactions);
        // The filed row is a pending debit that carries the chosen method and the user's number.
        assertEquals("debit pending paytm 9876500001", request.getString("type") + " " + request.getString("status") + " "
                + request.getString("req_mthd") + " " + request.getString("req_number"));
        // The whole 500 is held at once: the balance reads 0 while the request is still pending.
        assertEquals(0, server.state.balance("1"), 0);
        RecyclerView list = h.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
        // The request list holds 3 items: the 2 requests the history test sees seeded, plus the
        // one just filed.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Pending", ((TextView) list.getChildAt(0).findViewById(R.id.transaction_status)).getText().toString());

        h.onBackPressed();
        // Going back from the history starts Wallet explicitly, which the test reads from the
        // started intents.
        assertEquals(Wallet.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user with no payout method is sent to Profile; then blank, no method, above the balance, under the minimum. */
    @Test
    public void withdrawChecksThePayoutMethodAndTheAmount() throws Exception {
        StubServer server = Host.server();
        Dashboard d = dashboard("1");
        // Preferences are cleared and user 1 has no payout method here, so the drawer item only
        // shows a toast and opens Profile.
        Host.drawer(d, R.id.nav_withdrawal);
        assertEquals("Add Your Payment Method", Host.toast());
        assertEquals(Profile.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        d = dashboard("2");
        // User 2 reaches WMoney from the same drawer item, so it is seeded with a payout method.
        WMoney m = (WMoney) Host.drawer(d, R.id.nav_withdrawal);
        TextView available = m.findViewById(R.id.availableAmount);
        assertTrue(Host.idleUntil(() -> available.length() > 0, 5000));
        int before = server.state.transactions.size();
        EditText amount = m.findViewById(R.id.withdrawAmount);
        // Each case gives the amount, whether to pick the method and the expected toast. The "no"
        // cases must come first because a selected radio stays selected. 100 fails the balance
        // check, while 40 gets past it and fails the 500.0 minimum, so the balance is checked
        // before the minimum.
        String[][] cases = {{"", "no", "Enter Fund to withdraw"}, {"40", "no", "Select Payment Method"},
                {"100", "paytm", "Low Fund in wallet!"}, {"40", "paytm", "Withdrawal fund should be greater than 500.0"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            if (c[1].equals("paytm")) {
                m.findViewById(R.id.radioPaytm).performClick();
            }
            m.findViewById(R.id.requestWithdraw).performClick();
            assertEquals(c[2], Host.toast());
        }
        // Lets any late request run before checking that no row was filed and no screen was
        // opened.
        Host.idleUntil(() -> false, 300);
        assertEquals(before, server.state.transactions.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withdrawIsRefusedOutsideTheOrganisationsHours() throws Exception {
        StubServer server = Host.server();
        // Moves the organisation's withdrawal window in the seeded reply by these offsets so that
        // the current time falls outside it.
        server.state.seed("markets").getJSONObject("organisation").put("wopen_offset_min", 120).put("wclose_offset_min", 180);
        Dashboard d = dashboard("2");
        ((View) d.findViewById(R.id.walletBadge).getParent()).performClick();
        Wallet w = (Wallet) Host.follow(3000);
        w.findViewById(R.id.withdraw_card).performClick();
        // The refusal happens on the Wallet card itself, before WMoney is started.
        assertTrue(Host.toast().startsWith("You can withdraw between "));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void historyListsEachKindWithColoursAndReceipts() throws Exception {
        Host.server();
        Dashboard d = dashboard("1");
        Wallet w = (Wallet) Host.drawer(d, R.id.nav_wallet);

        w.findViewById(R.id.transaction_history_card).performClick();
        RecyclerView list = history();
        // The history screen shows the balance in its decimal form, "500.0".
        assertEquals("500.0", ((TextView) list.getRootView().findViewById(R.id.balance_value)).getText().toString());
        // The first page holds 20 rows.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Opening deposit Credit 500.0 Success", row(list, 0));
        // Credits take the credit colour and debits the debit colour, read from the amount text.
        assertEquals(app.getColor(R.color.credit), amountColour(list, 0));
        assertEquals("Rajdhani Day Double Pana bid Debit 25.0 Success", row(list, 4));
        assertEquals(app.getColor(R.color.debit), amountColour(list, 4));

        int[] cards = {R.id.bid_history_card, R.id.win_history_card, R.id.money_request_card};
        // The bid history fills a whole 20-row page; the win and request histories have 2 rows
        // each.
        int[] counts = {20, 2, 2};
        for (int i = 0; i < cards.length; i++) {
            w.findViewById(cards[i]).performClick();
            list = history();
            assertEquals(counts[i], list.getAdapter().getItemCount());
        }
        // After the loop the list shows the money requests; a failed request has its receipt image
        // hidden.
        assertEquals("Money Withdraw From Debit 300.0 Failed", row(list, 0));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transaction_image).getVisibility());
        assertEquals("Money Withdraw From Debit 1000.0 Success", row(list, 1));
        View receipt = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.transaction_image);
        // A successful request shows a receipt, and tapping it opens a dialog with a zoomable
        // image.
        assertEquals(View.VISIBLE, receipt.getVisibility());
        receipt.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.dialog_image) instanceof ZoomImageView);
    }

    @Test
    public void historyLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        Host.server();
        Dashboard d = dashboard("1");
        Wallet w = (Wallet) Host.drawer(d, R.id.nav_wallet);
        w.findViewById(R.id.transaction_history_card).performClick();
        RecyclerView list = history();
        assertEquals(20, list.getAdapter().getItemCount());
        // Reaching the last of the 20 rows asks for the next page, which brings 7 more rows, 27 in
        // all.
        list.scrollToPosition(19);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getItemCount() == 27, 8000));
        assertEquals("Added to Credit 1000.0 Success", row(list, 26));
    }

    /** A row bound again to an unsettled transaction takes its colours; a next page that fails is asked again. */
    @Test
    public void historyRowsTakeTheirColoursAndAFailedPageIsAskedAgain() throws Exception {
        StubServer server = Host.server();
        Host.session("1");
        // Launched directly with no "type" extra, after Host.session("1") has set up user 1.
        WHistory h = Host.launch(WHistory.class);
        RecyclerView list = h.findViewById(R.id.recycler_view);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A detached holder of view type 0 is bound several times over, so it can be checked that
        // one binding's colours do not carry over to the next.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        TextView amount = holder.itemView.findViewById(R.id.transaction_amount), status = holder.itemView.findViewById(R.id.transaction_status);
        // Each pair is bound in order to the same holder, and the row is found by its "type
        // status" text in h.items. After "cr success" then "dr failed" the amount must take the
        // debit colour; after "dr success" then "cr failure" it must take the credit colour. In
        // both cases the status takes the unsettled colour.
        String[][] rebinds = {{"cr success", "dr failed"}, {"dr success", "cr failure"}};
        int[] colours = {R.color.debit, R.color.credit};
        for (int i = 0; i < rebinds.length; i++) {
            for (String shown : rebinds[i]) {
                for (int p = 0; p < h.items.size(); p++) {
                    if ((h.items.get(p).getType() + " " + h.items.get(p).getStatus()).equals(shown)) {
                        adapter.bindViewHolder(holder, p);
                        break;
                    }
                }
            }
            // The message names the last combination bound, so a failure shows which row left the
            // wrong colour.
            assertEquals(rebinds[i][1], app.getColor(colours[i]), amount.getCurrentTextColor());
            assertEquals(rebinds[i][1], app.getColor(R.color.unsettled), status.getCurrentTextColor());
        }

        // Refusing the history endpoint with 401 makes the next-page request fail, which must be
        // reported with the load_more_error toast.
        server.failing.put("/api_secure/wallet_history.php", 401);
        list.scrollToPosition(19);
        assertTrue(Host.idleUntil(() -> app.getString(R.string.load_more_error).equals(Host.toast()), 8000));
        server.failing.clear();
        // Scrolling back to the top and pausing makes the later scroll reach the end afresh; the
        // 27 rows then show that the failed page was asked for again rather than skipped.
        list.scrollToPosition(0);
        Host.idleUntil(() -> false, 200);
        list.scrollToPosition(19);
        assertTrue(Host.idleUntil(() -> adapter.getItemCount() == 27, 8000));
        assertEquals("Added to Credit 1000.0 Success", row(list, 26));
    }

    /** A balance that is no number, no balance or no JSON leaves each screen usable and its dialog closed. */
    @Test
    public void balanceRepliesWithoutANumberLeaveTheScreensUsable() throws Exception {
        StubServer server = Host.server();
        Host.session("1");
        // The answering map replaces this endpoint's reply; an empty avail_amount is not a number.
        server.answering.put("/api_secure/check_avail_amount.php", "{\"avail_amount\":\"\"}");
        Wallet w = Host.launch(Wallet.class);
        WMoney m = Host.launch(WMoney.class);
        AMoney a = Host.launch(AMoney.class);
        // Gives the three screens a second to handle the reply before checking that their balance
        // fields stayed empty.
        Host.idleUntil(() -> false, 1000);
        assertEquals("", ((TextView) w.findViewById(R.id.balance_text)).getText().toString());
        assertEquals("", ((TextView) m.findViewById(R.id.availableAmount)).getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.avail_amount)).getText().toString());
        for (String reply : new String[] {"{\"avail_amount\":\"\"}", "{}", "Service Unavailable"}) {
            server.answering.put("/api_secure/check_avail_amount.php", reply);
            Host.launch(WHistory.class);
            // getLatestDialog is the dialog opened most recently, that is, this launch's own,
            // which must close within 3000 ms whatever the reply.
            assertTrue(reply, Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
        }
    }

    /** A request the server refuses is asked once: its screen is freed, and a withdrawal is filed at most once. */
    @Test
    public void refusedRequestsAreAskedOnceAndFreeTheScreen() throws Exception {
        StubServer server = Host.server();
        Host.session("1");
        // The payout number and minimum are written straight into preferences because no dashboard
        // is loaded to fill them in.
        app.getSharedPreferences("teraSession", 0).edit().putString("uPaytm", "9876500001").commit();
        app.getSharedPreferences("orgDetails", 0).edit().putString("min_withdrawal", "500").commit();
        WMoney m = Host.launch(WMoney.class);
        TextView available = m.findViewById(R.id.availableAmount);
        assertTrue(Host.idleUntil(() -> available.length() > 0, 5000));
        server.failing.put("/api_secure/withdraw_request.php", 401);
        int before = server.state.transactions.size();
        ((EditText) m.findViewById(R.id.withdrawAmount)).setText("500");
        m.findViewById(R.id.radioPaytm).performClick();
        m.findViewById(R.id.requestWithdraw).performClick();
        // The progress dialog must close even though the server refused the request.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));

        String[] paths = {"check_avail_amount", "organisation", "customer"};
        for (String path : paths) {
            // Refuses the balance, organisation and customer endpoints for every screen launched
            // from here on.
            server.failing.put("/api_secure/" + path + ".php", 401);
        }
        Host.launch(WHistory.class);
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
        Host.launch(Wallet.class);
        Host.launch(WMoney.class);
        Host.launch(AMoney.class);
        // Kyc is given "paytm" as its type extra.
        Kyc k = Host.launch(Kyc.class, new Intent(app, Kyc.class).putExtra("type", "paytm"));
        ((EditText) k.findViewById(R.id.paytm_input)).setText("9876500001");
        k.findViewById(R.id.submit_button).performClick();
        assertTrue(Host.idleUntil(() -> server.refused.containsKey("/api_secure/customer.php"), 3000));
        // After the customer refusal, a further second lets any repeated request arrive before
        // counting.
        Host.idleUntil(() -> false, 1000);
        assertEquals(before, server.state.transactions.size());
        // refused counts the refusals for each path. The balance count of 4 and the others cover
        // every screen launched after the failures were set, so any repeat of a refused request
        // would raise them; the withdrawal earlier was refused once and filed no row.
        assertEquals("withdraw_request 1, check_avail_amount 4, organisation 2, customer 1",
                "withdraw_request " + server.refused.get("/api_secure/withdraw_request.php")
                + ", check_avail_amount " + server.refused.get("/api_secure/check_avail_amount.php")
                + ", organisation " + server.refused.get("/api_secure/organisation.php")
                + ", customer " + server.refused.get("/api_secure/customer.php"));
    }

    @Test
    public void payoutDetailsAreSavedAndRefreshed() throws Exception {
        StubServer server = Host.server();
        Dashboard d = dashboard("1");
        Profile p = (Profile) Host.drawer(d, R.id.nav_profile);
        // The paytm entry on Profile opens Kyc for that method only, with the bank form hidden.
        p.findViewById(R.id.paytm).performClick();
        Kyc k = (Kyc) Host.follow(3000);
        assertEquals(View.VISIBLE, k.findViewById(R.id.paytm_layout).getVisibility());
        assertEquals(View.GONE, k.findViewById(R.id.bank_layout).getVisibility());
        assertEquals("Details Pending", ((TextView) k.findViewById(R.id.status_text)).getText().toString());

        ((EditText) k.findViewById(R.id.paytm_input)).setText("9876500001");
        k.findViewById(R.id.submit_button).performClick();
        SharedPreferences session = app.getSharedPreferences("teraSession", 0);
        // The saved number reaches the session preferences asynchronously, so the test polls for
        // it.
        assertTrue(Host.idleUntil(() -> session.getString("uPaytm", "").equals("9876500001"), 5000));
        assertEquals("Payment Method Added Successfully.", Host.toast());
        // The server's user record is updated as well as the local session.
        assertEquals("9876500001", server.state.user("1").getString("paytm"));

        k.onBackPressed();
        // Going back leads to Profile, and opening the entry again gives a new Kyc that must show
        // the saved state and number.
        Host.follow(3000).findViewById(R.id.paytm).performClick();
        k = (Kyc) Host.follow(3000);
        assertEquals("Details Added", ((TextView) k.findViewById(R.id.status_text)).getText().toString());
        assertEquals("9876500001", ((EditText) k.findViewById(R.id.paytm_input)).getText().toString());
    }

    /** The user's dashboard, loaded afresh (no earlier user's settings or details), without what it opened itself. */
    private Dashboard dashboard(String uid) throws Exception {
        // Both preference files are cleared so that a second call in one test, such as switching
        // from user 1 to user 2, starts with no earlier settings or details.
        app.getSharedPreferences("orgDetails", 0).edit().clear().commit();
        app.getSharedPreferences("teraSession", 0).edit().clear().commit();
        Dashboard d = Host.dashboard(uid);
        // Waits until the dashboard has laid out its wallet badge, which the tests click through
        // its parent.
        Host.idleUntil(() -> d.findViewById(R.id.walletBadge) != null, 5000);
        // The empty loop drops every intent the dashboard started on its own, so the tests' checks
        // see only what their own clicks start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the dashboard opened itself is not the test's
        }
        return d;
    }

    /** The UPI request the screen started for a result. */
    private Intent upiRequest() {
        // A one-element array lets the lambda store the intent it finds, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // The request is started asynchronously after confirm, so the test polls for up to 5000
        // ms.
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));
        return next[0];
    }

    /** The latest deposit ended with this status and toast; statuses alternate, so each wait sees a new deposit. */
    private static void assertUnpaid(StubServer server, String status, String toast) throws Exception {
        // The condition re-reads the newest row on each poll, so a row added while waiting is
        // picked up; the failure message shows that row's JSON.
        assertTrue(last(server.state.transactions).toString(), Host.idleUntil(() -> last(server.state.transactions).optString("status").equals(status), 5000));
        assertEquals(toast, Host.toast());
        // No unpaid attempt may change the balance from 500.
        assertEquals(500, server.state.balance("1"), 0);
    }

    private static JSONObject last(List<JSONObject> list) {
        // Throws on an empty list; callers only use it once transactions exist.
        return list.get(list.size() - 1);
    }

    private static PackageInfo pkg(String name) {
        PackageInfo info = new PackageInfo();
        // The package name is set on both the package info and its application info.
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /** The history screen the app opens next, once its list is loaded. */
    private static RecyclerView history() {
        WHistory h = (WHistory) Host.follow(3000);
        RecyclerView list = h.findViewById(R.id.recycler_view);
        // Returns only once the adapter is set and at least one row is laid out, so callers can
        // count items and read rows at once.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
        return list;
    }

    private static String row(RecyclerView list, int position) {
        // RecyclerView only creates holders for laid-out rows, so the position is scrolled into
        // view and given up to 2000 ms to be bound.
        list.scrollToPosition(position);
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.transaction_title, R.id.transaction_type, R.id.transaction_amount, R.id.transaction_status}) {
            // Fields are joined with single spaces, for example "Opening deposit", "Credit",
            // "500.0" and "Success".
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static int amountColour(RecyclerView list, int position) {
        // row is called only to scroll the position into view and wait for its holder; its text is
        // discarded.
        row(list, position);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.transaction_amount)).getCurrentTextColor();
    }
}
