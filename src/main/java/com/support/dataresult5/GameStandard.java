/*
 * Lets the user build a batch of number bids for one game session and submit it, with wallet
 * checks and a countdown to the session's cutoff time. Candidate numbers come from one of two
 * sources. For typeId "2" they come from a server list filtered by odd or even. For typeId "11"
 * they come from fixed three-digit tables chosen by a typed digit. Candidates collect in
 * selectedNumbers, and Add Bid turns them into bids that share one point amount and the current
 * open or close session. Submit sums the bids, checks the cost against the wallet, shows a
 * confirmation dialog, re-checks the cutoff against server time and then posts every bid as one
 * pipe-separated string. Any change of session, odd/even or pana kind discards the staged bids.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmeria.royalGames.R;
import com.android.volley.VolleyError;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.support.dataresult1.DateTimeChecker;
import com.support.dataresult1.JsonStringParser;
import com.support.dataresult1.NetworkUtils;
import com.support.dataresult3.GameType1;
import com.support.dataresult4.Dashboard;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the third argument to every SimpleTextAdapter and DetailAdapter it builds, and
 * implements onPositionClick, which acts only while bidList is showing.
 */
public class GameStandard extends AppCompatActivity implements PositionClickListener {
    String userId,userFullName,userName,userMobile,userEmail,userRCode,userProfile,availableAmount="";
    /**
     * Parsed copy of availableAmount that keeps its last good value when a response fails to
     * parse. It feeds the menu badge and the confirm dialog, while checkWalletAndConfirm parses
     * availableAmount itself.
     */
    double walletBalance=0.0;
    /**
     * Stays null until onCreateOptionsMenu runs, so updateWalletView checks it before touching it.
     */
    TextView walletMenuText;
    SwipeRefreshLayout swipeRefresh;
    TextView noNetworkText;
    boolean isConnected;
    TextView dateText,numbersLabel;
    LinearLayout gameOptionsLayout,oddEvenLayout,panaLayout,infoLayout,bidListLayout;
    RadioButton oddRadio,evenRadio,singlePanaRadio,doublePanaRadio,triplePanaRadio;
    RecyclerView numbersList, bidList;
    SimpleTextAdapter numbersAdapter;
    DetailAdapter bidAdapter;
    Button submitButton,addBidButton;
    ProgressBar submitProgress;
    LinearLayout digitsInputLayout,sessionLayout;
    EditText digitsInput,pointsInput;
    RadioButton openRadio, closeRadio;
    ImageView typeIconView;
    TextView balanceText;
    /**
     * Holds the single running cutoff timer; startCountdown cancels it before making a new one, so
     * two timers never write timer text at once.
     */
    CountDownTimer countDownTimer;
    /**
     * digitType is "odd" or "even" for the digit layout and "sp", "dp" or "tp" for the pana
     * tables. bidArray and totalPoints are filled by checkWalletAndConfirm and read later by the
     * dialog and the submit request.
     */
    String gameId = "",gameTitle = "", gameOpen="",gameClose="",typeId="",typeTitle="",typeIcon="",digitType="odd", bidArray="", totalPoints="";
    /**
     * Candidate numbers for the next Add Bid. Each rebuild assigns a new list, so numbersList gets
     * a new adapter every time it changes.
     */
    List<Bid> selectedNumbers = new ArrayList<>();
    JSONObject responseJson;
    JsonStringParser jsonParser;
    /**
     * Raw numbers from the server. loadNumbers appends to this list, so callers reset it before
     * each load to avoid duplicates.
     */
    private ArrayList<TextItem> numberItems = new ArrayList<>();
    /**
     * Either "open" or "close". It selects whether gameOpen or gameClose is the cutoff, and
     * placeBids stamps it on every bid.
     */
    String session = "open";
    /**
     * Staged bids, handed by reference to bidAdapter. Radio handlers and placeBids assign a new
     * list rather than clearing this one, so each assignment is paired with a new DetailAdapter.
     */
    List<Bid> bids = new ArrayList<>();

    /**
     * Returns true only when b parses to a moment strictly later than a, so it reads as "a is
     * before b". Both strings must match "yyyy-MM-dd HH:mm:ss" in the default time zone. A parse
     * failure or equal moments give false, which every caller treats as closed. Example: a at
     * 09:30:00 and b at 10:00:00 on the same day gives true; 10:00:00 against 10:00:00 gives
     * false.
     */
    public static boolean isBefore(String a, String b){
        try {
            SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = f1.parse(b);
            Date d2 = f1.parse(a);

            return d1.after(d2);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * POSTs type=wallet with the user id and reads avail_amount. The text "null" becomes "", which
     * fails Double parsing. In that case walletBalance and balanceText keep their old values, but
     * availableAmount is now empty, and checkWalletAndConfirm counts an empty value as 0.
     */
    private void loadWallet(final String uId){
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://bids.example/api_secure/check_avail_amount.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject= new JSONObject(response);
                    // When the key is absent, nothing is updated and the refresh spinner is not
                    // stopped on this path.
                    if (jsonObject.has("avail_amount")) {
                        availableAmount = jsonObject.getString("avail_amount");
                        if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                            availableAmount = "";
                        }
                        try {
                            walletBalance = Double.parseDouble(availableAmount);
                            balanceText.setText("Balance : ₹" + formatAmount(walletBalance));
                        }catch (NumberFormatException l){

                        }
                        swipeRefresh.setRefreshing(false);
                        // Runs after walletBalance is set so the menu badge shows the same figure
                        // as balanceText.
                        updateWalletView();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                swipeRefresh.setRefreshing(false);
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String ,String> params=new HashMap<String, String>();
                params.put("type","wallet");
                params.put("user_id",uId);
                return params;
            }
        };
        // retry rethrows the error, so Volley makes no second attempt and a failure goes straight
        // to the error listener.
        stringRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Each call creates its own Volley request queue from the base context.
        com.android.volley.toolbox.Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }
    /**
     * Sends a GET with sub_game appended unescaped, so callers pass an already encoded value such
     * as "Single%20Digits". Each object's "number" is appended to numberItems, and an entry
     * without that field is skipped. After the loop, typeId "2" rebuilds the odd/even list with
     * the current digitType, so the default "odd" list appears once loading ends.
     */
    private void loadNumbers(final String game) {
        swipeRefresh.setRefreshing(true);
        com.android.volley.toolbox.JsonArrayRequest jsonReq = new com.android.volley.toolbox.JsonArrayRequest("https://bids.example/api_secure/number_master.php?sub_game=" + game,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject obj = response.getJSONObject(i);

                                String number = obj.getString("number");
                                numberItems.add(new TextItem(number));
                            } catch (JSONException f) {
                                f.printStackTrace();
                            }
                        }

                        swipeRefresh.setRefreshing(false);
                        if (typeId.equalsIgnoreCase("2")){
                            populateOddEven(digitType);
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
            }
        });

        jsonReq.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(jsonReq);
    }
    /**
     * Replaces selectedNumbers with the parity-filtered members of numberItems, each parsed as an
     * int. Example: numberItems "0" to "9" with "odd" gives 1, 3, 5, 7, 9; with "even" it gives 0,
     * 2, 4, 6, 8. Parsing turns "07" into "7". Any other oddeven value leaves the list empty, yet
     * the label and list are still made visible.
     */
    private void populateOddEven(String oddeven){
        selectedNumbers = new ArrayList<>();
        if (oddeven.equalsIgnoreCase("even")) {
            for (TextItem item : numberItems) {
                int num_int = Integer.parseInt(item.getText());
                if (num_int % 2 == 0) {
                    selectedNumbers.add(new Bid("" + num_int, "even"));
                }
            }
        } else   if (oddeven.equalsIgnoreCase("odd")) {
            for (TextItem item : numberItems) {
                int num_int = Integer.parseInt(item.getText());
                if (num_int % 2 != 0) {
                    selectedNumbers.add(new Bid("" + num_int, "odd"));
                }
            }
        }
        numbersLabel.setVisibility(View.VISIBLE);
        numbersList.setVisibility(View.VISIBLE);
        // A new adapter is needed because selectedNumbers now refers to a different list than the
        // old adapter holds.
        numbersAdapter = new SimpleTextAdapter(GameStandard.this, selectedNumbers,GameStandard.this);
        numbersList.setAdapter(numbersAdapter);
    }

    /**
     * Does nothing until the menu exists. A balance of exactly 0.0 hides the badge. Any other
     * value, negative included, is shown through formatAmount, e.g. 1234.9 becomes "1,234". The
     * early returns skip visibility changes that are already in place.
     */
    private void updateWalletView() {
        if (walletMenuText != null) {
            if (walletBalance == 0.0 && walletMenuText.getVisibility() == View.GONE) {
                return;
            }
            if (walletBalance == 0.0) {
                walletMenuText.setVisibility(View.GONE);
            } else {
                walletMenuText.setText(formatAmount(walletBalance));
                if (walletMenuText.getVisibility() == View.VISIBLE) {
                    return;
                }
                walletMenuText.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Rebuilds bidArray and totalPoints from bids and caches them for showConfirmDialog and
     * submitBids, so this must run before either. Cost is totalPoints times point_price, which
     * defaults to "1", and any value that fails to parse counts as 0. Example: three bids of 10
     * points at price "1" cost 30. Against availableAmount "25" that shows "Low points in
     * wallet!", while "30" passes because only a strictly greater cost is refused.
     */
    private void checkWalletAndConfirm(){
        bidArray = "";
        totalPoints = "";
        bidArray = buildBidString();
        totalPoints = sumPoints();

        SharedPreferences orgDetails=getSharedPreferences("orgDetails",MODE_PRIVATE);
        String point_price = orgDetails.getString("point_price","1");

        double sum_points_double = 0;
        try {
            sum_points_double = Double.parseDouble(totalPoints);
        } catch (NumberFormatException l){

        }

        double points_price_double = 0.0;
        try {
            points_price_double = Double.parseDouble(point_price);
        } catch (NumberFormatException k){

        }

        double total_points_double = sum_points_double * points_price_double;
        double account_balance = 0.0;
        try {
            // Reads the availableAmount string, not walletBalance. An empty or unparsable string
            // counts as 0, so any positive cost is refused.
            account_balance = Double.parseDouble(availableAmount);
        } catch (NumberFormatException m){

        }

        // The empty-list check comes first, so "No Bid Added" wins over the balance message.
        if (bids.size() == 0){
            Toast.makeText(GameStandard.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        }
        else if (total_points_double > account_balance ){
            Toast.makeText(GameStandard.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }
    /**
     * Validates the input, then after a one-second spinner calls placeBids with the amount text
     * and the session captured at click time. The minimum comes from orgDetails "point_minimum",
     * default "10". An amount below it is refused and an equal amount passes: with minimum 10,
     * entering 10 is accepted and 9 is refused. Text that fails to parse counts as 0. An empty
     * selectedNumbers is checked first and moves focus to digitsInput.
     */
    private void addBid(){
        SharedPreferences orgDetails=GameStandard.this.getSharedPreferences("orgDetails",MODE_PRIVATE);
        String point_minimum = orgDetails.getString("point_minimum", "10");
        String bid_type = session;
        String bid_amount = pointsInput.getText().toString().trim();
        double bid_amount_double = 0.0;
        double point_minimum_double = 0.0;
        try{
            bid_amount_double = Double.parseDouble(bid_amount);
        } catch (NumberFormatException d){

        }
        // Multiplying by 1.0 leaves the value as entered, so the minimum applies to each number's
        // points, not to the sum across numbers.
        double total_bid_amount_double = bid_amount_double * 1.0;
        try{
            point_minimum_double = Double.parseDouble(point_minimum);
        } catch (NumberFormatException e){

        }
        if (selectedNumbers.size() == 0) {
            Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
            digitsInput.setCursorVisible(true);
            digitsInput.requestFocus();
        } else if (total_bid_amount_double < point_minimum_double) {
            Toast.makeText(GameStandard.this, "Points should be greater than "+point_minimum, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {
            hideKeyboard(pointsInput);
            // The handler is bound to the main looper, so the delayed runnable can dismiss the
            // dialog and update views.
            final Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog progressDialog = new ProgressDialog(this, R.style.progress_dialog_theme);
            progressDialog.setMessage(getString(R.string.progress_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Show the progress dialog for 1 second before adding the bids
            final int timeoutMillis = 1000;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    // Passes the trimmed text, not the parsed double, so the amount is stored
                    // exactly as typed.
                    placeBids(bid_amount, bid_type);
                }
            }, timeoutMillis);
        }
    }
    /**
     * Replaces bids with one new bid per selectedNumbers entry: the entry's getAmount value as the
     * number, plus the shared amount and session. Any bids staged earlier are dropped. Example:
     * selected 1, 3, 5 with "10" in the open session gives three bids, each carrying "10" and
     * "open". The adapter is built again after the loop so it holds the filled list.
     */
    private void placeBids(final String bid_amount, final String bid_type) {
        bids = new ArrayList<>();
        bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
        bidList.setAdapter(bidAdapter);
        for (Bid bid_item_only_number : selectedNumbers){
            String bid_number = bid_item_only_number.getAmount();
            bids.add(new Bid(bid_number, bid_amount, bid_type));
        }
        bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
        bidList.setAdapter(bidAdapter);

        bidList.setVisibility(View.VISIBLE);
        bidListLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Hides button and shows progressBar during the request. Every response path, including the
     * error listener, restores them and reloads the wallet so the shown balance follows the
     * server.
     */
    private void submitBids(Button button, ProgressBar progressBar){
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://bids.example/api_secure/multibid_game.php";
        Uri.Builder b = Uri.parse(url).buildUpon();
        b.appendQueryParameter("type", "start");
        b.appendQueryParameter("u_id",userId);
        b.appendQueryParameter("g_id",gameId);

        b.appendQueryParameter("from_time",gameOpen);
        b.appendQueryParameter("to_time",gameClose);
        b.appendQueryParameter("game_name",gameTitle);
        b.appendQueryParameter("sub_game",typeTitle);
        b.appendQueryParameter("bid_array",bidArray);

        com.android.volley.toolbox.StringRequest strReq = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST,
                url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                jsonParser = new JsonStringParser(response);
                responseJson = jsonParser.parse();
                try {
                    button.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // "error" equal to "false" means the server accepted the request. Even then a
                    // non-empty "bid_error" is shown in place of "msg".
                    if (responseJson.getString("error").equals("false")) {
                        if (!responseJson.getString("bid_error").isEmpty()) {

                            Toast.makeText(GameStandard.this, responseJson.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GameStandard.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // Relaunches this activity with its own intent, so the new screen opens
                        // with the same game and type extras and an empty form.
                        startActivity(getIntent());
                    } else {
                        Toast.makeText(GameStandard.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // Reloads the wallet after both outcomes so the shown balance reflects what
                    // the server deducted.
                    loadWallet(userId);
                } catch (JSONException e){
                    loadWallet(userId);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadWallet(userId);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("from_time", gameOpen);
                params.put("to_time", gameClose);
                params.put("game_name",gameTitle);
                params.put("sub_game", typeTitle);
                params.put("bid_array", bidArray);
                return params;
            }

        };
        strReq.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Adding request to request queue
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(strReq);
    }
    /**
     * Skips fields that are disabled or not focusable. The request is posted to the view's queue,
     * so it runs after the current touch event has been handled.
     */
    private void showKeyboard(final EditText ettext) {
        if (ettext.isEnabled() && ettext.isFocusable()) {
            ettext.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(ettext, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }
    /**
     * Uses the view's window token, so the view must be attached to a window for the keyboard to
     * be dismissed.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Truncates toward zero before formatting, so 1234567.9 becomes "1,234,567" and -12.7 becomes
     * "-12". DecimalFormat applies only the last grouping size, so this pattern groups every three
     * digits. Separators follow the default locale.
     */
    public static String formatAmount(Number value) {
        long v=  value.longValue();

        DecimalFormat formatter = new DecimalFormat("#,##,###");
        String values = formatter.format(v);
        return values;
    }
    /**
     * Adds up each bid's amount, skipping empty and unparsable ones, and returns the double as
     * text. Example: amounts "10", "10" and "abc" give "20.0". An empty list gives "0.0".
     */
    private String sumPoints(){
        double t = 0;
        for (Bid b : bids){
            if (!b.getAmount().isEmpty()){
                try {
                    double amount = Double.parseDouble(b.getAmount());
                    t = t + amount;
                } catch (NumberFormatException e) {

                }
            }
        }
        return "" + t;
    }
    /**
     * Joins each bid as number-amount-type followed by "|", keeping the trailing bar. Example:
     * bids (1, 10, open) and (3, 10, open) give "1-10-open|3-10-open|". No bids gives "".
     */
    private String buildBidString() {
        StringBuilder bid_string = new StringBuilder();
        for (Bid bid : bids) {
            bid_string.append(bid.getNumber())
                    .append("-")
                    .append(bid.getAmount())
                    .append("-")
                    .append(bid.getType())
                    .append("|");
        }
        if (!bids.isEmpty()){
            return "" + bid_string;
        } else {
            return "";
        }
    }
    /**
     * The dialog cannot be dismissed by back or an outside tap; its only button opens Dashboard.
     */
    private void showBidClosedDialog() {
        new AlertDialog.Builder(this, R.style.alert_dialog_theme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent( GameStandard.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_transition,R.anim.exit_transition);
                    }
                }).setCancelable(false).show();
    }
    /**
     * Shows the cost, the balance and the balance left after bidding. The cost comes from the
     * cached totalPoints times point_price, and the balance comes from walletBalance. Example:
     * walletBalance 100, totalPoints "30.0" and price "1" show 30.0, 100.0 and 70.0. Confirm
     * passes the session as it stands at tap time to checkServerTime. Cancel only closes the
     * dialog and keeps the staged bids.
     */
    @SuppressLint("SetTextI18n")
    private void showConfirmDialog(){
        Dialog dialog= new Dialog(this);
        dialog.setContentView(R.layout.dialog_confirm_bid);

        dialog.setCancelable(false);
        TextView gameTitleText = dialog.findViewById(R.id.game_title);
        TextView bidCountText = dialog.findViewById(R.id.bid_count);

        TextView totalPointsText = dialog.findViewById(R.id.bid_amount);

        TextView walletBalanceText = dialog.findViewById(R.id.wallet_text);
        TextView balanceAfterText = dialog.findViewById(R.id.balance_amount);

        SharedPreferences orgDetails=getSharedPreferences("orgDetails",MODE_PRIVATE);
        String point_price = orgDetails.getString("point_price","1");

        double sum_points_double = 0;
        try {
            sum_points_double = Double.parseDouble(totalPoints);
        } catch (NumberFormatException l){

        }

        double points_price_double = 0.0;
        try {
            points_price_double = Double.parseDouble(point_price);
        } catch (NumberFormatException k){

        }

        double total_points_double = sum_points_double * points_price_double;

        double account_balance = 0.0;
        try {
            account_balance = Double.parseDouble(String.valueOf(walletBalance));
        } catch (NumberFormatException m){

        }

        double available_balance = account_balance - total_points_double;

        gameTitleText.setText(gameTitle+" ("+typeTitle+")");
        bidCountText.setText(""+bids.size());

        totalPointsText.setText(" "+formatPoints(total_points_double));
        walletBalanceText.setText(" "+formatPoints(account_balance));
        balanceAfterText.setText(" "+formatPoints(available_balance));

        Button confirmButton = dialog.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkServerTime(session);
            }
        });
        Button cancelButton = dialog.findViewById(R.id.cancel_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Fullscreen flags and the background are set on the dialog window before show so the
        // first frame already uses them.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        dialog.show();
    }
    // Checks the bidding window against the server time before submitting
    private void checkServerTime(final String bidSession) {
        // Swaps the submit button for the progress bar; submitBids receives these same two views
        // and restores them when its request ends.
        submitButton.setVisibility(View.GONE);
        submitProgress.setVisibility(View.VISIBLE);
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "https://bids.example/api_secure/date_time.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The cutoff uses the server's date and clock, so a wrong device time does not
                    // affect this check. Example: server time 14:59:30 against gameOpen 15:00:00
                    // submits, while 15:00:00 shows the closed dialog because equal times are not
                    // before.
                    if (jsonObject.has("date") && jsonObject.has("time")) {
                        String serverDate = jsonObject.getString("date");
                        String serverDateTime = (serverDate + " " + jsonObject.getString("time")).trim().trim();
                        String closingTime = "";
                        // Any other session value leaves closingTime empty. That fails to parse in
                        // isBefore and is treated as closed.
                        if (bidSession.equalsIgnoreCase("open")) {
                            closingTime = (serverDate + " " + gameOpen).trim();
                        } else if (bidSession.equalsIgnoreCase("close")) {
                            closingTime = (serverDate + " " + gameClose).trim();
                        }
                        if (!isBefore(serverDateTime, closingTime.trim())) {
                            showBidClosedDialog();
                        } else {
                            submitBids(submitButton, submitProgress);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response and, below, a network error both show the closed dialog
                    // instead of submitting.
                    showBidClosedDialog();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBidClosedDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The request carries no form fields; only the response is used.
                return new HashMap<String, String>();
            }
        };
        stringRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        com.android.volley.toolbox.Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }
    /**
     * Ten entries, each with a different single-character key. A trimmed input therefore matches
     * at most one entry, e.g. "5" matches "555". Keys are compared as strings, so "05" matches
     * none.
     */
    private void loadTriplePana(String digit){
        List<Bid> list = new ArrayList<>();

        list.add(new Bid("777","1","tp"));
        list.add(new Bid("444","2","tp"));
        list.add(new Bid("111","3","tp"));
        list.add(new Bid("888","4","tp"));
        list.add(new Bid("555","5","tp"));
        list.add(new Bid("222","6","tp"));
        list.add(new Bid("999","7","tp"));
        list.add(new Bid("666","8","tp"));
        list.add(new Bid("333","9","tp"));
        list.add(new Bid("000","0","tp"));

        addMatchingTriplePana(digit,list);
    }
    /**
     * Appends to selectedNumbers instead of replacing it; refreshBids empties the list first. The
     * label and list show only when at least one entry matched.
     */
    private void addMatchingTriplePana(String digit, List<Bid> table){
        for (Bid pana : table) {
            if (pana.getAmount().equalsIgnoreCase(digit)) {
                selectedNumbers.add(new Bid(pana.getNumber(),"tp"));
            }
        }
        numbersAdapter = new SimpleTextAdapter(GameStandard.this,selectedNumbers,GameStandard.this);
        numbersList.setAdapter(numbersAdapter);
        if (selectedNumbers.size() > 0) {
            numbersList.setVisibility(View.VISIBLE);
            numbersLabel.setVisibility(View.VISIBLE);
        } else {
            numbersLabel.setVisibility(View.GONE);
            numbersList.setVisibility(View.GONE);
        }
    }

    /**
     * Twelve entries for each key from "0" to "9". One such digit yields twelve candidates, and
     * any other input, such as "12", yields none.
     */
    private void loadSinglePana(String digit){
        List<Bid> list = new ArrayList<>();
        list.add(new Bid("128","1","sp"));
        list.add(new Bid("137","1","sp"));
        list.add(new Bid("146","1","sp"));
        list.add(new Bid("236","1","sp"));
        list.add(new Bid("245","1","sp"));
        list.add(new Bid("290","1","sp"));
        list.add(new Bid("380","1","sp"));
        list.add(new Bid("470","1","sp"));
        list.add(new Bid("489","1","sp"));
        list.add(new Bid("560","1","sp"));
        list.add(new Bid("579","1","sp"));
        list.add(new Bid("678","1","sp"));

        list.add(new Bid("129","2","sp"));
        list.add(new Bid("138","2","sp"));
        list.add(new Bid("147","2","sp"));
        list.add(new Bid("156","2","sp"));
        list.add(new Bid("237","2","sp"));
        list.add(new Bid("246","2","sp"));
        list.add(new Bid("345","2","sp"));
        list.add(new Bid("390","2","sp"));
        list.add(new Bid("480","2","sp"));
        list.add(new Bid("570","2","sp"));
        list.add(new Bid("589","2","sp"));
        list.add(new Bid("679","2","sp"));

        list.add(new Bid("120","3","sp"));
        list.add(new Bid("139","3","sp"));
        list.add(new Bid("148","3","sp"));
        list.add(new Bid("157","3","sp"));
        list.add(new Bid("238","3","sp"));
        list.add(new Bid("247","3","sp"));
        list.add(new Bid("256","3","sp"));
        list.add(new Bid("346","3","sp"));
        list.add(new Bid("490","3","sp"));
        list.add(new Bid("580","3","sp"));
        list.add(new Bid("670","3","sp"));
        list.add(new Bid("689","3","sp"));

        list.add(new Bid("130","4","sp"));
        list.add(new Bid("149","4","sp"));
        list.add(new Bid("158","4","sp"));
        list.add(new Bid("167","4","sp"));
        list.add(new Bid("239","4","sp"));
        list.add(new Bid("248","4","sp"));
        list.add(new Bid("257","4","sp"));
        list.add(new Bid("347","4","sp"));
        list.add(new Bid("356","4","sp"));
        list.add(new Bid("590","4","sp"));
        list.add(new Bid("680","4","sp"));
        list.add(new Bid("789","4","sp"));

        list.add(new Bid("140","5","sp"));
        list.add(new Bid("159","5","sp"));
        list.add(new Bid("168","5","sp"));
        list.add(new Bid("230","5","sp"));
        list.add(new Bid("249","5","sp"));
        list.add(new Bid("258","5","sp"));
        list.add(new Bid("267","5","sp"));
        list.add(new Bid("348","5","sp"));
        list.add(new Bid("357","5","sp"));
        list.add(new Bid("456","5","sp"));
        list.add(new Bid("690","5","sp"));
        list.add(new Bid("780","5","sp"));

        list.add(new Bid("123","6","sp"));
        list.add(new Bid("150","6","sp"));
        list.add(new Bid("169","6","sp"));
        list.add(new Bid("178","6","sp"));
        list.add(new Bid("240","6","sp"));
        list.add(new Bid("259","6","sp"));
        list.add(new Bid("268","6","sp"));
        list.add(new Bid("349","6","sp"));
        list.add(new Bid("358","6","sp"));
        list.add(new Bid("367","6","sp"));
        list.add(new Bid("457","6","sp"));
        list.add(new Bid("790","6","sp"));

        list.add(new Bid("124","7","sp"));
        list.add(new Bid("160","7","sp"));
        list.add(new Bid("179","7","sp"));
        list.add(new Bid("250","7","sp"));
        list.add(new Bid("269","7","sp"));
        list.add(new Bid("278","7","sp"));
        list.add(new Bid("340","7","sp"));
        list.add(new Bid("359","7","sp"));
        list.add(new Bid("368","7","sp"));
        list.add(new Bid("458","7","sp"));
        list.add(new Bid("467","7","sp"));
        list.add(new Bid("890","7","sp"));

        list.add(new Bid("125","8","sp"));
        list.add(new Bid("134","8","sp"));
        list.add(new Bid("170","8","sp"));
        list.add(new Bid("189","8","sp"));
        list.add(new Bid("260","8","sp"));
        list.add(new Bid("279","8","sp"));
        list.add(new Bid("350","8","sp"));
        list.add(new Bid("369","8","sp"));
        list.add(new Bid("378","8","sp"));
        list.add(new Bid("459","8","sp"));
        list.add(new Bid("468","8","sp"));
        list.add(new Bid("567","8","sp"));

        list.add(new Bid("126","9","sp"));
        list.add(new Bid("135","9","sp"));
        list.add(new Bid("180","9","sp"));
        list.add(new Bid("234","9","sp"));
        list.add(new Bid("270","9","sp"));
        list.add(new Bid("289","9","sp"));
        list.add(new Bid("360","9","sp"));
        list.add(new Bid("379","9","sp"));
        list.add(new Bid("450","9","sp"));
        list.add(new Bid("469","9","sp"));
        list.add(new Bid("478","9","sp"));
        list.add(new Bid("568","9","sp"));

        list.add(new Bid("127","0","sp"));
        list.add(new Bid("136","0","sp"));
        list.add(new Bid("145","0","sp"));
        list.add(new Bid("190","0","sp"));
        list.add(new Bid("235","0","sp"));
        list.add(new Bid("280","0","sp"));
        list.add(new Bid("370","0","sp"));
        list.add(new Bid("389","0","sp"));
        list.add(new Bid("460","0","sp"));
        list.add(new Bid("479","0","sp"));
        list.add(new Bid("569","0","sp"));
        list.add(new Bid("578","0","sp"));

        addMatchingSinglePana(digit,list);
    }
    /**
     * Same matching as addMatchingTriplePana: entries whose getAmount value equals digit ignoring
     * case are appended with type "sp". Visibility follows whether anything matched.
     */
    void addMatchingSinglePana(String digit, List<Bid> table){
        for (Bid pana : table) {
            if (pana.getAmount().equalsIgnoreCase(digit)) {
                selectedNumbers.add(new Bid(pana.getNumber(),"sp"));
            }
        }
        numbersAdapter = new SimpleTextAdapter(GameStandard.this,selectedNumbers,GameStandard.this);
        numbersList.setAdapter(numbersAdapter);

        if (selectedNumbers.size() > 0) {
            numbersLabel.setVisibility(View.VISIBLE);
            numbersList.setVisibility(View.VISIBLE);
        } else {
            numbersLabel.setVisibility(View.GONE);
            numbersList.setVisibility(View.GONE);
        }
    }
    /**
     * Nine entries for each key from "0" to "9", so one digit yields nine candidates.
     */
    private void loadDoublePana(String digit){
        List<Bid> list = new ArrayList<>();

        list.add(new Bid("100","1","dp"));
        list.add(new Bid("119","1","dp"));
        list.add(new Bid("155","1","dp"));
        list.add(new Bid("227","1","dp"));
        list.add(new Bid("335","1","dp"));
        list.add(new Bid("344","1","dp"));
        list.add(new Bid("399","1","dp"));
        list.add(new Bid("588","1","dp"));
        list.add(new Bid("669","1","dp"));

        list.add(new Bid("110","2","dp"));
        list.add(new Bid("200","2","dp"));
        list.add(new Bid("228","2","dp"));
        list.add(new Bid("255","2","dp"));
        list.add(new Bid("336","2","dp"));
        list.add(new Bid("499","2","dp"));
        list.add(new Bid("660","2","dp"));
        list.add(new Bid("688","2","dp"));
        list.add(new Bid("778","2","dp"));

        list.add(new Bid("166","3","dp"));
        list.add(new Bid("229","3","dp"));
        list.add(new Bid("300","3","dp"));
        list.add(new Bid("337","3","dp"));
        list.add(new Bid("355","3","dp"));
        list.add(new Bid("445","3","dp"));
        list.add(new Bid("599","3","dp"));
        list.add(new Bid("779","3","dp"));
        list.add(new Bid("788","3","dp"));

        list.add(new Bid("112","4","dp"));
        list.add(new Bid("220","4","dp"));
        list.add(new Bid("266","4","dp"));
        list.add(new Bid("338","4","dp"));
        list.add(new Bid("400","4","dp"));
        list.add(new Bid("446","4","dp"));
        list.add(new Bid("455","4","dp"));
        list.add(new Bid("699","4","dp"));
        list.add(new Bid("770","4","dp"));

        list.add(new Bid("113","5","dp"));
        list.add(new Bid("122","5","dp"));
        list.add(new Bid("177","5","dp"));
        list.add(new Bid("339","5","dp"));
        list.add(new Bid("366","5","dp"));
        list.add(new Bid("447","5","dp"));
        list.add(new Bid("500","5","dp"));
        list.add(new Bid("799","5","dp"));
        list.add(new Bid("889","5","dp"));

        list.add(new Bid("114","6","dp"));
        list.add(new Bid("277","6","dp"));
        list.add(new Bid("330","6","dp"));
        list.add(new Bid("448","6","dp"));
        list.add(new Bid("466","6","dp"));
        list.add(new Bid("556","6","dp"));
        list.add(new Bid("600","6","dp"));
        list.add(new Bid("880","6","dp"));
        list.add(new Bid("899","6","dp"));

        list.add(new Bid("115","7","dp"));
        list.add(new Bid("133","7","dp"));
        list.add(new Bid("188","7","dp"));
        list.add(new Bid("223","7","dp"));
        list.add(new Bid("377","7","dp"));
        list.add(new Bid("449","7","dp"));
        list.add(new Bid("557","7","dp"));
        list.add(new Bid("566","7","dp"));
        list.add(new Bid("700","7","dp"));

        list.add(new Bid("116","8","dp"));
        list.add(new Bid("224","8","dp"));
        list.add(new Bid("233","8","dp"));
        list.add(new Bid("288","8","dp"));
        list.add(new Bid("440","8","dp"));
        list.add(new Bid("477","8","dp"));
        list.add(new Bid("558","8","dp"));
        list.add(new Bid("800","8","dp"));
        list.add(new Bid("990","8","dp"));

        list.add(new Bid("117","9","dp"));
        list.add(new Bid("144","9","dp"));
        list.add(new Bid("199","9","dp"));
        list.add(new Bid("225","9","dp"));
        list.add(new Bid("388","9","dp"));
        list.add(new Bid("559","9","dp"));
        list.add(new Bid("577","9","dp"));
        list.add(new Bid("667","9","dp"));
        list.add(new Bid("900","9","dp"));

        list.add(new Bid("118","0","dp"));
        list.add(new Bid("226","0","dp"));
        list.add(new Bid("244","0","dp"));
        list.add(new Bid("299","0","dp"));
        list.add(new Bid("334","0","dp"));
        list.add(new Bid("488","0","dp"));
        list.add(new Bid("550","0","dp"));
        list.add(new Bid("668","0","dp"));
        list.add(new Bid("677","0","dp"));

        addMatchingDoublePana(digit,list);
    }
    /**
     * Appends matching entries with type "dp" and hides the label and list when nothing matched.
     */
    void addMatchingDoublePana(String digit, List<Bid> table){
        for (Bid pana : table) {
            if (pana.getAmount().equalsIgnoreCase(digit)) {
                selectedNumbers.add(new Bid(pana.getNumber(),"dp"));
            }
        }
        numbersAdapter = new SimpleTextAdapter(GameStandard.this,selectedNumbers,GameStandard.this);
        numbersList.setAdapter(numbersAdapter);
        if (selectedNumbers.size() > 0) {
            numbersLabel.setVisibility(View.VISIBLE);
            numbersList.setVisibility(View.VISIBLE);
        } else {
            numbersLabel.setVisibility(View.GONE);
            numbersList.setVisibility(View.GONE);
        }
    }
    /**
     * Clears the candidates and hides the list, then rebuilds them from the table that matches
     * digitType and the typed digits. For "odd" or "even" no table is chosen, so the list stays
     * empty and hidden.
     */
    void refreshBids() {
        selectedNumbers = new ArrayList<>();
        numbersList.setVisibility(View.GONE);
        numbersAdapter = new SimpleTextAdapter(this, selectedNumbers,GameStandard.this);
        numbersList.setAdapter(numbersAdapter);
        String bet = digitsInput.getText().toString().trim();

        if (digitType.equalsIgnoreCase("sp")) {
            loadSinglePana(bet);
        } else if (digitType.equalsIgnoreCase("dp")) {
            loadDoublePana(bet);
        } else if (digitType.equalsIgnoreCase("tp")) {
            loadTriplePana(bet);
        }
    }
    /**
     * Date part of the device clock, joined with gameOpen or gameClose to form today's cutoff.
     */
    private String todayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Current device time in the same pattern isBefore parses.
     */
    private String currentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Enables both buttons while the device time is before today's cutoff for the current session,
     * and disables them with "Bidding Closed" otherwise. Example: session "close", gameClose
     * 17:00:00 and device time 16:59:59 enables them. Any session other than "open" or "close"
     * changes nothing.
     */
    private void applyBiddingState() {
        if (session.equalsIgnoreCase("open")) {
            String com1 = todayDate() + " " + gameOpen;
            if (isBefore(currentDateTime(),com1)) {
                addBidButton.setEnabled(true);
                submitButton.setEnabled(true);
                addBidButton.setText("Add Bid");
                submitButton.setText("Submit Bid");
                addBidButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
                submitButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
            } else {
                addBidButton.setEnabled(false);
                submitButton.setEnabled(false);
                addBidButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
                submitButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
                addBidButton.setText("Bidding Closed");
                submitButton.setText("Bidding Closed");
            }
        } else if (session.equalsIgnoreCase("close")) {
            String com2 = todayDate() + " " + gameClose;
            if (isBefore(currentDateTime(),com2)) {
                addBidButton.setEnabled(true);
                submitButton.setEnabled(true);
                addBidButton.setText("Add Bid");
                submitButton.setText("Submit Bid");
                addBidButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
                submitButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
            } else {
                addBidButton.setEnabled(false);
                submitButton.setEnabled(false);
                addBidButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
                submitButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
                addBidButton.setText("Bidding Closed");
                submitButton.setText("Bidding Closed");
            }
        }
    }
    /**
     * Reformats an "HH:mm:ss" time into 12-hour "hh:mm" with no AM/PM marker, e.g. "15:30:00"
     * becomes "03:30". Returns null when parsing fails.
     */
    public String formatTime(String time) {
        final String OLD_FORMAT = "HH:mm:ss";
        final String NEW_FORMAT = "hh:mm";

        String oldDateString = time;
        String newDateString = null;

        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d;
        try {
            d = sdf.parse(oldDateString);
            sdf.applyPattern(NEW_FORMAT);
            newDateString = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDateString;
    }
    /**
     * Same as formatTime but adds the locale's AM/PM marker, e.g. "15:30:00" becomes "03:30 PM" in
     * an English locale.
     */
    public String formatTimeWithAmPm(String time) {
        final String OLD_FORMAT = "HH:mm:ss";
        final String NEW_FORMAT = "hh:mm a";

        String oldDateString = time;
        String newDateString = null;

        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d;
        try {
            d = sdf.parse(oldDateString);
            sdf.applyPattern(NEW_FORMAT);
            newDateString = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDateString;
    }
    /**
     * Uses US symbols so the decimal point is always "." and shows exactly one decimal digit with
     * no grouping. Example: 1500 gives "1500.0" and 12.345 gives "12.3".
     */
    public String formatPoints(double value) {
        try {
            // Use a DecimalFormatSymbols instance with a locale that
            // uses a period as the decimal separator
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat formatter = new DecimalFormat("##0.0", symbols);
            return formatter.format(value);
        } catch (NumberFormatException e) {
            return "" + value;
        }
    }
    /**
     * Splits the gap between the two times into days, hours, minutes and seconds, then adds them
     * back up, which drops any sub-second remainder. Example: 09:00:00 to 10:30:15 is 5415000 ms,
     * or 1h 30m 15s. When the target has passed, the duration is not positive, so CountDownTimer
     * finishes at once and calls applyBiddingState.
     */
    public void startCountdown(final TextView gtTv, String currentDateTime, String gtTime) {
        // Reset the display with a default placeholder
        gtTv.setText("00s");

        // Cancel any existing countdown timer if it's already running
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Define the date format
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDateTime2 = null;
        Date gtTime2 = null;
        try {
            currentDateTime2 = sdf2.parse(currentDateTime);
            gtTime2 = sdf2.parse(gtTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calculate the time difference in milliseconds
        long diff = gtTime2.getTime() - currentDateTime2.getTime();
        long seconds = diff / 1000 % 60;
        long minutes = diff / (60 * 1000) % 60;
        long hours = diff / (60 * 60 * 1000) % 24;
        long days = diff / (24 * 60 * 60 * 1000);

        // Convert the time difference back into milliseconds
        long millisInFuture = TimeUnit.DAYS.toMillis(days) +
                TimeUnit.MINUTES.toMillis(minutes) +
                TimeUnit.HOURS.toMillis(hours) +
                TimeUnit.SECONDS.toMillis(seconds);

        // Set up the new countdown timer
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));


                // hour and minute select the display format; the same values are recomputed inside
                // each format call.
                long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

                // Leading zero units are dropped. Example: 3725000 ms shows "01h 02m 05s", 125000
                // ms shows "02m 05s" and 9000 ms shows "09s".
                String timeText = hour > 0
                        ? String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                        : minute > 0
                        ? String.format("%02dm %02ds",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                        : String.format("%02ds",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                gtTv.setText(timeText);
            }

            @Override
            public void onFinish() {
                // Handle when countdown finishes
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the countdown reaches the cutoff, the buttons are re-evaluated so
                        // they switch to "Bidding Closed" without user action.
                        applyBiddingState();
                    }
                });
            }
        }.start();
    }

    /**
     * A click removes a bid only while the bid list is showing. The position indexes bids, which
     * the adapter shares, so the bid is removed once and the adapter is then told of it.
     */
    @Override
    public void onPositionClick(final int position) {
        if (bidList.getVisibility() == View.VISIBLE) {
            bids.remove(position);
            bidAdapter.removeItem(position);
            bidAdapter.refresh();
            // Once the last bid is removed, the list and its container are hidden again.
            if (bids.size() == 0) {
                bidList.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The wallet request may finish before the menu exists, so updateWalletView runs here to fill
     * in the badge at once.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet_item);

        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();

        walletMenuText = actionView.findViewById(R.id.wallet_text);
        updateWalletView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item with a custom action view does not report its own clicks, so taps are
                // forwarded by hand. onOptionsItemSelected handles only home, so this item goes to
                // the superclass.
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens GameType1 with the four game extras rather than simply going back.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = new Intent(GameStandard.this, GameType1.class);
            i.putExtra("gameId", gameId);
            i.putExtra("gameTitle", gameTitle);
            i.putExtra("gameOpen",gameOpen);
            i.putExtra("gameClose",gameClose);
            startActivity(i);
            overridePendingTransition(R.anim.enter_transition,R.anim.exit_transition);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the default back handling with the same GameType1 navigation the home button uses,
     * carrying the game extras.
     */
    @Override
    public void onBackPressed(){
        Intent i = new Intent(GameStandard.this, GameType1.class);
        i.putExtra("gameId", gameId);
        i.putExtra("gameTitle", gameTitle);
        i.putExtra("gameOpen",gameOpen);
        i.putExtra("gameClose",gameClose);
        startActivity(i);
        overridePendingTransition(R.anim.enter_transition,R.anim.exit_transition);
    }
    /**
     * When automatic time is turned off, a DateTimeChecker is created on every resume. A missing
     * setting is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(this.getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new DateTimeChecker(GameStandard.this);
            }
        } catch (Settings.SettingNotFoundException e) {

        }
    }

    /**
     * Reads the user and game data, wires the radios, inputs and buttons, and starts the first
     * load. The typeId extra picks the layout: "2" shows the odd/even radios and the server number
     * list, and "11" shows the digit input and pana radios.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_standard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        addBidButton = findViewById(R.id.add_bid_button);
        balanceText = findViewById(R.id.balance_text);

        SharedPreferences sharedPreferences = this.getSharedPreferences("teraSession", MODE_PRIVATE);
        // Every value defaults to "" when the session preferences lack it; only userId is sent to
        // the server here.
        userId = sharedPreferences.getString("uId", "");
        userFullName = sharedPreferences.getString("uFullName", "");
        userName = sharedPreferences.getString("uUserName", "");
        userMobile = sharedPreferences.getString("uMobile", "");
        userEmail = sharedPreferences.getString("uEmail", "");
        userRCode = sharedPreferences.getString("uRCode", "");
        userProfile = sharedPreferences.getString("uProfile", "");

        // Get intent
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");

            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }
        final TextView timerText = findViewById(R.id.timer_text);
        String time_text = ", "+ formatTime(gameOpen)+"-"+formatTimeWithAmPm(gameClose);
        TextView titleView = findViewById(R.id.game_title);
        titleView.setText(gameTitle+", "+typeTitle);
        titleView.setSelected(true);

        // typeTitle is rewritten after the header text is set. The header keeps the intent's
        // title, while the confirm dialog and sub_game use this value or whatever a pana radio
        // sets later.
        if (typeId.equalsIgnoreCase("2")) {
            typeTitle = "Single Digits";
        } else if (typeId.equalsIgnoreCase("11")) {
            typeTitle = "Single Pana";
        }
        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Date cd = Calendar.getInstance().getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String currentDate = sdf2.format(cd);
        numbersLabel = findViewById(R.id.numbers_label);
        dateText = findViewById(R.id.date_text);
        dateText.setText(currentDate);

        typeIconView = findViewById(R.id.type_icon);

        gameOptionsLayout = findViewById(R.id.game_options_layout);
        oddEvenLayout = findViewById(R.id.odd_even_layout);
        oddRadio = findViewById(R.id.odd_radio);
        evenRadio = findViewById(R.id.even_radio);
        sessionLayout = findViewById(R.id.session_layout);
        openRadio = findViewById(R.id.open_radio);
        closeRadio = findViewById(R.id.close_radio);

        panaLayout = findViewById(R.id.pana_layout);
        singlePanaRadio = findViewById(R.id.single_pana_radio);
        doublePanaRadio = findViewById(R.id.double_pana_radio);
        triplePanaRadio = findViewById(R.id.triple_pana_radio);

        infoLayout = findViewById(R.id.info_layout);
        bidListLayout = findViewById(R.id.bid_list_layout);
        // RECYCLER VIEW
        bidList = findViewById(R.id.bid_list);
        bidList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bids = new ArrayList<>();
        bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
        bidList.setAdapter(numbersAdapter);
        // end of recycler view

        if (!typeIcon.isEmpty()) {
            typeIconView.setImageResource(Integer.parseInt(typeIcon));
            typeIconView.setVisibility(View.VISIBLE);
        } else {
            typeIconView.setVisibility(View.GONE);
        }
        // Choosing a session drops the staged bids, restarts the countdown to that session's time
        // and updates the buttons.
        openRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadio.setChecked(true);
                closeRadio.setChecked(false);
                session = "open";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                if (session.equalsIgnoreCase("open")){
                    startCountdown(timerText,currentDateTime(),todayDate()+" "+gameOpen);
                }
                applyBiddingState();
            }
        });
        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadio.setChecked(false);
                closeRadio.setChecked(true);
                session = "close";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);

                if (session.equalsIgnoreCase("close")){
                    startCountdown(timerText,currentDateTime(),todayDate()+" "+gameClose);
                }
                applyBiddingState();
            }
        });
        // Choosing odd or even drops the staged bids and rebuilds candidates from numberItems
        // already loaded; the radios do not fetch numbers again.
        oddRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oddRadio.setChecked(true);
                evenRadio.setChecked(false);
                digitType = "odd";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                applyBiddingState();
                populateOddEven(digitType);
            }
        });
        evenRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oddRadio.setChecked(false);
                evenRadio.setChecked(true);
                digitType = "even";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                applyBiddingState();
                populateOddEven(digitType);
            }
        });
        // Each pana radio switches digitType and typeTitle and drops the staged bids first. With
        // no digits typed, the radio is unchecked again and no candidates are built, but the new
        // digitType remains.
        singlePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(true);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(false);
                digitType = "sp";
                typeTitle = "Single Pana";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                applyBiddingState();

                String get_complete_number = digitsInput.getText().toString().trim();
                if (get_complete_number.isEmpty()){
                    singlePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    refreshBids();
                }
            }
        });
        doublePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(true);
                triplePanaRadio.setChecked(false);
                digitType = "dp";
                typeTitle = "Double Pana";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                applyBiddingState();

                String get_complete_number = digitsInput.getText().toString().trim();
                if (get_complete_number.isEmpty()){
                    doublePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    refreshBids();
                }
            }
        });
        triplePanaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePanaRadio.setChecked(false);
                doublePanaRadio.setChecked(false);
                triplePanaRadio.setChecked(true);
                digitType = "tp";
                typeTitle = "Triple Pana";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameStandard.this, bids,GameStandard.this);
                bidList.setAdapter(bidAdapter);
                bidList.setVisibility(View.GONE);
                bidListLayout.setVisibility(View.GONE);
                applyBiddingState();

                String get_complete_number = digitsInput.getText().toString().trim();
                if (get_complete_number.isEmpty()){
                    triplePanaRadio.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    refreshBids();
                }
            }
        });

        submitButton = findViewById(R.id.submit_button);
        submitProgress = findViewById(R.id.submit_progress);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        noNetworkText = findViewById(R.id.no_network_text);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // RECYCLER VIEW
        numbersList = findViewById(R.id.numbers_list);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        // Flexbox wraps candidate numbers left to right in rows instead of a single column.
        numbersList.setLayoutManager(flexboxLayoutManager);
        selectedNumbers = new ArrayList<>();
        // end of recycler view

        digitsInputLayout = findViewById(R.id.digits_input_layout);

        pointsInput = findViewById(R.id.points_input);
        digitsInput = findViewById(R.id.digits_input);

        // Returning false lets the normal touch handling, such as focus and cursor placement,
        // still run after the keyboard request.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(pointsInput);
                return false;
            }
        });

        digitsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(digitsInput);
                return false;
            }
        });

        // Pull to refresh repeats the start-up work when the network is available: button state,
        // wallet, layout for the typeId and, for "2", a fresh number list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isConnected) {
                    noNetworkText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    noNetworkText.setVisibility(View.GONE);

                    applyBiddingState();
                    loadWallet(userId);

                    if (typeId.equalsIgnoreCase("2") || typeId.equalsIgnoreCase("11")){
                        if (typeId.equalsIgnoreCase("2")){
                            numbersList.setVisibility(View.VISIBLE);
                            gameOptionsLayout.setVisibility(View.VISIBLE);
                            digitsInputLayout.setVisibility(View.GONE);
                            oddEvenLayout.setVisibility(View.VISIBLE);
                            panaLayout.setVisibility(View.GONE);
                        } else if (typeId.equalsIgnoreCase("11")){
                            gameOptionsLayout.setVisibility(View.VISIBLE);

                            numbersList.setVisibility(View.GONE);
                            digitsInputLayout.setVisibility(View.VISIBLE);
                            oddEvenLayout.setVisibility(View.GONE);
                            panaLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (typeId.equalsIgnoreCase("2")){
                        numberItems = new ArrayList<>();
                        loadNumbers("Single%20Digits");
                    }
                    else if (typeId.equalsIgnoreCase("11")){
                        // For "11" only the server list is reset; pana candidates come from the
                        // built-in tables when a pana radio is chosen.
                        numberItems = new ArrayList<>();
                    }
                }
            }
        });

        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!isConnected) {
            noNetworkText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            noNetworkText.setVisibility(View.GONE);
            /**
             * Showing Swipe Refresh animation on activity create
             * As animation won't start on onCreate, post runnable is used
             */
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    applyBiddingState();
                    loadWallet(userId);
                    swipeRefresh.setRefreshing(true);

                    if (typeId.equalsIgnoreCase("2") || typeId.equalsIgnoreCase("11")){
                        if (typeId.equalsIgnoreCase("2")){
                            numbersList.setVisibility(View.VISIBLE);
                            gameOptionsLayout.setVisibility(View.VISIBLE);
                            digitsInputLayout.setVisibility(View.GONE);
                            oddEvenLayout.setVisibility(View.VISIBLE);
                            panaLayout.setVisibility(View.GONE);
                        } else if (typeId.equalsIgnoreCase("11")){
                            gameOptionsLayout.setVisibility(View.VISIBLE);

                            numbersList.setVisibility(View.GONE);
                            digitsInputLayout.setVisibility(View.VISIBLE);
                            oddEvenLayout.setVisibility(View.GONE);
                            panaLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (typeId.equalsIgnoreCase("2")){
                        numberItems = new ArrayList<>();
                        loadNumbers("Single%20Digits");
                    }
                    else if (typeId.equalsIgnoreCase("11")){
                        numberItems = new ArrayList<>();
                    }
                    if (session.equalsIgnoreCase("open")){
                        startCountdown(timerText,currentDateTime(),todayDate()+" "+gameOpen);
                    }
                    else if (session.equalsIgnoreCase("close")){
                        startCountdown(timerText,currentDateTime(),todayDate()+" "+gameClose);
                    }
                }
            });
        }
        // Add Bid checks the device clock against today's cutoff before calling addBid and shows a
        // session-specific toast otherwise.
        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.equalsIgnoreCase("open")) {
                    String com1 = todayDate() + " " + gameOpen;
                    if (isBefore(currentDateTime(),com1)) {
                        addBid();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (session.equalsIgnoreCase("close")) {
                    String com2 = todayDate() + " " + gameClose;
                    if (isBefore(currentDateTime(),com2)) {
                        addBid();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Submit repeats the device-clock check before checkWalletAndConfirm; the server-time
        // check follows later, after the dialog is confirmed.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.equalsIgnoreCase("open")) {
                    String com1 = todayDate() + " " + gameOpen;
                    if (isBefore(currentDateTime(),com1)) {
                        checkWalletAndConfirm();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (session.equalsIgnoreCase("close")) {
                    String com2 = todayDate() + " " + gameClose;
                    if (isBefore(currentDateTime(),com2)) {

                        checkWalletAndConfirm();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
