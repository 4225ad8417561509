/*
 * Lets a signed-in user build a list of number-and-points bids for one game and sub-game, then
 * send the whole list to the server in one POST. onCreate reads the session and intent extras,
 * sets the digit length and loads the allowed numbers for the type id, starts a countdown to the
 * open or close time, and fetches the wallet. Add Bid checks the input and appends it to bids.
 * Submit then runs validateBids, showConfirmDialog, checkBidWindow and sendBids in that order. The
 * radio buttons, buttons and countdown all read the shared bidMode and bids; a mode switch clears
 * the list.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult.R;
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
 * Registered as the PositionClickListener of every DetailAdapter it creates, so a click on a row
 * comes back to onPositionClick and removes that bid.
 */
public class GameNormal extends AppCompatActivity implements PositionClickListener {

    /** One request queue for every request of this screen. */
    RequestQueue requestQueue;
    /**
     * gameOpen and gameClose are "HH:mm:ss" times. They are appended to today's date ("yyyy-MM-dd
     * HH:mm:ss") for every time-window check and for the countdown target.
     */
    String gameId = "";
    String gameTitle = "";
    String gameOpen = "";
    String gameClose = "";
    /**
     * typeId picks the digit length and the number list in onCreate and the refresh listener.
     * typeIcon is parsed as an int and used directly as an image resource id.
     */
    String typeId = "";
    String typeTitle = "";
    String typeIcon = "";
    EditText pointsInput;

    AutoCompleteTextView numberInput;
    private SearchableArrayAdapter numberAdapter;
    /**
     * Allowed numbers for the current type. It fills asynchronously in loadNumberList; until then
     * findNumber matches nothing, so every Add Bid is rejected as "Invalid Digits".
     */
    private ArrayList<TextItem> numberList=new ArrayList<>();
    LinearLayout inputRow, openRow;
    RadioButton openRadio, closeRadio;
    RecyclerView bidList;
    LinearLayout bidListContainer;

    Button addBidButton, submitButton;
    DetailAdapter bidAdapter;
    SwipeRefreshLayout refreshLayout;
    TextView offlineText;
    JsonStringParser responseParser;
    JSONObject responseJson;
    /**
     * "open" or "close" picks which time (gameOpen or gameClose) gates bidding. onCreate sets it
     * to "" for type ids 4 and 5, and every check then falls back to gameOpen. It is also stored
     * in each Bid and sent as the bid's type.
     */
    String bidMode = "open";
    String userId, userName, userFullName, userMobile, userEmail, referralCode, userProfile;
    TextView menuBalance;
    /**
     * walletBalance is the parsed balance shown in the menu and the confirm dialog.
     * availableAmount (below) is the raw server string that validateBids parses on its own.
     */
    double walletBalance = 0;
    ImageView gameIcon;
    TextView dateLabel;
    TextView balanceText;
    ProgressBar progressBar;
    boolean connected;
    /**
     * Only one countdown runs at a time: startCountdown cancels the previous timer before
     * replacing this field.
     */
    CountDownTimer countDownTimer;
    String availableAmount = "";
    /**
     * Pending bids shown in bidList. The radio handlers replace this list with a new empty one,
     * and a new adapter is built to match.
     */
    List<Bid> bids = new ArrayList<>();
    String matchedNumber = "";
    /**
     * bidArray and totalPointsText are rebuilt by validateBids on each submit. showConfirmDialog
     * and sendBids then read them, so they must not be called before validateBids.
     */
    String bidArray = "";
    String totalPointsText = "";
    String bidUrl = "https://api.example/api_secure/multibid_game.php";

    /**
     * menuBalance stays null until onCreateOptionsMenu inflates the menu, so calls made before
     * that (for example from an early wallet response) do nothing. onCreateOptionsMenu calls this
     * again to catch up. A zero balance hides the view, and any other value shows it, grouped and
     * with the fraction dropped.
     */
    private void updateMenuBalance() {
        if (menuBalance != null) {
            if (walletBalance == 0) {
                if (menuBalance.getVisibility() == View.GONE) return;
                menuBalance.setVisibility(View.GONE);
            } else {
                menuBalance.setText(formatAmount(walletBalance));
                if (menuBalance.getVisibility() == View.VISIBLE) return;
                menuBalance.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns both buttons on or off from the device clock. In "close" mode the target is today's
     * gameClose; in "open" and any other mode it is gameOpen. The buttons stay enabled while that
     * time is still ahead. Example: gameOpen "15:00:00" at 14:30 gives "Add Bid"; at 15:00 or
     * later both show "Bidding Closed" on a gray background.
     */
    private void updateBidButtons() {
        if (bidMode.equalsIgnoreCase("open")) {
            if (isAfter(currentDateTime(), (currentDate() + " " + gameOpen))) {
                addBidButton.setEnabled(true);
                submitButton.setEnabled(true);
                addBidButton.setText("Add Bid");
                submitButton.setText("Submit Bid");
                addBidButton.setBackground(getResources().getDrawable(R.drawable.round_btn_purple));
                submitButton.setBackground(getResources().getDrawable(R.drawable.round_btn_purple));
            } else {
                addBidButton.setEnabled(false);
                submitButton.setEnabled(false);
                addBidButton.setText("Bidding Closed");
                submitButton.setText("Bidding Closed");
                addBidButton.setBackground(getResources().getDrawable(R.drawable.bg_gray));
                submitButton.setBackground(getResources().getDrawable(R.drawable.bg_gray));
            }
        } else if (bidMode.equalsIgnoreCase("close")) {
                if (isAfter(currentDateTime(), (currentDate() + " " + gameClose))) {
                    addBidButton.setEnabled(true);
                    submitButton.setEnabled(true);
                    addBidButton.setText("Add Bid");
                    submitButton.setText("Submit Bid");
                    addBidButton.setBackground(getResources().getDrawable(R.drawable.round_btn_purple));
                    submitButton.setBackground(getResources().getDrawable(R.drawable.round_btn_purple));
                } else {
                    addBidButton.setEnabled(false);
                    submitButton.setEnabled(false);
                    addBidButton.setText("Bidding Closed");
                    submitButton.setText("Bidding Closed");
                    addBidButton.setBackground(getResources().getDrawable(R.drawable.bg_gray));
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_gray));
                }

        } else {
            if (isAfter(currentDateTime(), (currentDate() + " " + gameOpen))) {
                addBidButton.setEnabled(true);
                submitButton.setEnabled(true);
                addBidButton.setText("Add Bid");
                submitButton.setText("Submit Bid");
                addBidButton.setBackground(getResources().getDrawable(R.drawable.round_btn_purple));
                submitButton.setBackground(getResources().getDrawable(R.drawable.round_btn_purple));
            } else {
                addBidButton.setEnabled(false);
                submitButton.setEnabled(false);
                addBidButton.setText("Bidding Closed");
                submitButton.setText("Bidding Closed");
                addBidButton.setBackground(getResources().getDrawable(R.drawable.bg_gray));
                submitButton.setBackground(getResources().getDrawable(R.drawable.bg_gray));
            }
        }
    }


    /**
     * Both helpers read the device clock in the default time zone. Their formats match what
     * isAfter and startCountdown parse.
     */
    private String currentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    private String currentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    /**
     * Returns true only when the second time is strictly later than the first; equal times give
     * false. Example: ("2024-01-01 14:00:00", "2024-01-01 15:00:00") gives true. Any parse
     * failure, including an empty or partial string, also gives false, which callers treat as a
     * closed window.
     */
    public static boolean isAfter(String datetimeString1, String datetimeString2) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date datetime1 = simpleDateFormat.parse(datetimeString1);
            Date datetime2 = simpleDateFormat.parse(datetimeString2);
            return datetime2.after(datetime1);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Final gate before sending. It takes the date and time from the server rather than the
     * device, so a changed device clock cannot reopen a window. The bids are sent only if the
     * server time is still before today's gameOpen (for "" or "open") or gameClose (for "close").
     * A missing field, bad JSON, a network error or any other mode leaves the compared string
     * empty. In each of these cases the "Bid Time Closed" alert is shown instead.
     */
    private void checkBidWindow(final String mode) {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/api_secure/date_time.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("date") && jsonObject.has("time")) {
                                String date = jsonObject.getString("date");
                                String time = jsonObject.getString("time");
                                // The server's date is reused for the target time, so both sides
                                // of the comparison share the same day.
                                String serverDateTime = (date + " " + time).trim();
                                String checkDateTime = "";
                                if (mode.isEmpty()) {
                                    checkDateTime = (date + " " + gameOpen).trim();
                                } else if (mode.equalsIgnoreCase("open")) {
                                    checkDateTime = (date + " " + gameOpen).trim();
                                } else if (mode.equalsIgnoreCase("close")) {
                                    checkDateTime = (date + " " + gameClose).trim();
                                }
                                if (!isAfter(serverDateTime, checkDateTime.trim())) {
                                    //Bid Time Closed
                                    showBidClosedAlert();
                                } else {
                                    sendBids(submitButton, progressBar);
                                }
                            } else {
                                showBidClosedAlert();
                            }
                        } catch (JSONException e) {
                            showBidClosedAlert();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBidClosedAlert();
            }
        }) {
            // The server needs no parameters here; the POST body is empty.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The timeout is 5000 * 1000 = 5,000,000 ms, and retry() rethrows the error.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(request);
    }

    /**
     * The alert cannot be dismissed without pressing Ok, which opens the Dashboard. Because of
     * this, a closed window always leads the user off this screen.
     */
    private void showBidClosedAlert() {
        new AlertDialog.Builder(GameNormal.this, R.style.darkenBackgroundDialog)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameNormal.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                })
                .setCancelable(false)
                .show();

    }

    /**
     * Reads bidArray-derived totals from totalPointsText, so validateBids must run first. Cost is
     * total points times the stored point_price (default "1"; unparsable counts as 0). Example:
     * bids of 100 and 50 points at price 1 against a balance of 500 show 150.0 spent and 350.0
     * remaining.
     */
    @SuppressLint("SetTextI18n")
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.bid_confirm_dialog);
        dialog.setCancelable(false);

        TextView gameView = dialog.findViewById(R.id.popupTitle);
        TextView entriesView = dialog.findViewById(R.id.bidEntriesView);
        TextView pointsView = dialog.findViewById(R.id.bidPointsView);
        TextView balanceView = dialog.findViewById(R.id.bidBalanceView);
        TextView remainView = dialog.findViewById(R.id.bidRemainView);

        SharedPreferences pref = this.getSharedPreferences("orgDetails", MODE_PRIVATE);
        String perPointRs = pref.getString("point_price", "1");
        double totalPointsDouble = 0;
        try {
            totalPointsDouble = Double.parseDouble((totalPointsText));
        } catch (NumberFormatException e) {
            totalPointsDouble = 0;
        }
        double perPointAmount = 0;
        try {
            perPointAmount = Double.parseDouble((perPointRs));
        } catch (NumberFormatException e) {
            perPointAmount = 0;
        }
        double totalPoints_Amt = perPointAmount * totalPointsDouble;
        double balanceDouble = 0;
        try {
            // walletBalance is already a double, so this round trip through a String only copies
            // it.
            balanceDouble = Double.parseDouble(String.valueOf((walletBalance)));
        } catch (NumberFormatException e) {
            balanceDouble = 0;
        }
        double remainDouble = balanceDouble - totalPoints_Amt;
        gameView.setText(gameTitle + " (" + typeTitle + ")");
        entriesView.setText(bids.size() + "");
        pointsView.setText(" " + formatPoints(totalPoints_Amt));
        balanceView.setText(" " + formatPoints(balanceDouble));
        remainView.setText(" " + formatPoints(remainDouble));

        // Confirming does not send at once; it first re-checks the window against server time in
        // checkBidWindow.
        dialog.findViewById(R.id.bidConfirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkBidWindow(bidMode);
            }
        });
        dialog.findViewById(R.id.bidCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorAccent);
        dialog.show();
    }

    /**
     * Fetches the user's available amount and updates the balance label and the menu. The label is
     * set to 0.0 first so that an unparsable amount still shows a value. walletBalance keeps its
     * previous value in that case. The refresh spinner stops only when "avail_amount" is present
     * or the request fails; a response without that key leaves it spinning.
     */
    private void fetchWalletBalance(final String userId) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/api_secure/check_avail_amount.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("avail_amount")) {
                                availableAmount = jsonObject.getString("avail_amount");
                                // The server may return JSON null, which getString turns into the
                                // text "null". It is mapped to "" so that validateBids parses it
                                // to 0.
                                if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                                    availableAmount = "";
                                }
                                balanceText.setText("Balance : ₹" + "0.0");
                                try {
                                    walletBalance = Double.parseDouble(availableAmount);
                                    balanceText.setText("Balance : ₹" + formatAmount(walletBalance));
                                } catch (NumberFormatException e) {
                                }
                                refreshLayout.setRefreshing(false);
                                updateMenuBalance();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };
        // Same shape as the other policies here: a 5,000,000 ms timeout, and retry() rethrows, so
        // a failed attempt goes straight to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(request);
    }

    /**
     * Posts all pending bids as one bid_array field, along with the user, game and window times,
     * to bidUrl. The button is swapped for the progress bar until a response or error arrives.
     * Every outcome, including a parse failure, ends by refreshing the wallet so the balance
     * reflects any deduction.
     */
    private void sendBids(final Button button, final ProgressBar bar) {
        button.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        final Uri.Builder builder = Uri.parse("https://api.example/api_secure/multibid_game.php").buildUpon();
        builder.appendQueryParameter("type", "start");
        builder.appendQueryParameter("u_id", userId);
        builder.appendQueryParameter("g_id", gameId);
        builder.appendQueryParameter("from_time", gameOpen);
        builder.appendQueryParameter("to_time", gameClose);
        builder.appendQueryParameter("game_name", gameTitle);
        builder.appendQueryParameter("sub_game", typeTitle);
        builder.appendQueryParameter("bid_array", bidArray);

        StringRequest request = new StringRequest(Request.Method.POST, bidUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        responseParser = new JsonStringParser(response);
                        responseJson = responseParser.parse();
                        try {
                            button.setVisibility(View.VISIBLE);
                            bar.setVisibility(View.GONE);
                            // The server signals success with the string "false" in "error". A
                            // non-empty "bid_error" is shown in preference to "msg" even on
                            // success.
                            if (responseJson.getString("error").equals("false")) {
                                if (!responseJson.getString("bid_error").isEmpty()) {
                                    Toast.makeText(GameNormal.this, responseJson.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GameNormal.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                // After a successful post, this activity is started again with its
                                // own intent. The new screen keeps the same game extras but starts
                                // with an empty bid list.
                                GameNormal.this.startActivity(GameNormal.this.getIntent());
                            } else {
                                Toast.makeText(GameNormal.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            fetchWalletBalance(userId);
                        } catch (JSONException e) {
                            fetchWalletBalance(userId);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                button.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
                fetchWalletBalance(userId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("from_time", gameOpen);
                params.put("to_time", gameClose);
                params.put("game_name", gameTitle);
                params.put("sub_game", typeTitle);
                params.put("bid_array", bidArray);
                return params;
            }
        };
        // Timeout is 50,000 ms, and retry() rethrows the error.
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);
    }

    /**
     * Sums the amounts of all bids as doubles. Empty or unparsable amounts add nothing. The result
     * is the double's text, so "100" and "50" give "150.0", and no bids give "0.0".
     */
    private String totalBidPoints() {
        double points = 0;
        for (Bid bid : bids) {
            if (!(bid.getAmount().isEmpty())) {
                try {
                    points = points + Double.parseDouble((bid.getAmount()));
                } catch (NumberFormatException e) {
                    points = points + 0;
                }
            }
        }
        return points + "";
    }

    /**
     * Encodes each bid as number-amount-type followed by "|". Example: (5, 100, open) and (7, 50,
     * open) give "5-100-open|7-50-open|", with a trailing separator. An empty list gives "".
     */
    private String buildBidArray() {
        StringBuilder bids_objects = new StringBuilder();
        for (Bid bid : bids) {
            bids_objects.append(bid.getNumber()).append("-").append(bid.getAmount()).append("-").append(bid.getType()).append("|");
        }
        return (bids.size() != 0) ? bids_objects + "" : "";
    }

    /**
     * Returns the marker "find" when the needle equals any item's text, ignoring case, and ""
     * otherwise. Callers only test for empty.
     */
    private String findNumber(String needle, List<TextItem> list) {
        String found = "";
        for (TextItem item : list) {
            if (needle.equalsIgnoreCase(item.getText())) {
                found = "find";
                break;
            }
        }
        return found;
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported, with focus moved to the
     * field at fault. The order is: digits present, digit length fits the type id, digits in the
     * loaded number list, points present, points at least point_minimum (default "10"). Example:
     * with minimum 10, 5 points are rejected and 10 are accepted. Unparsable points count as 0, so
     * they fail the minimum check unless the minimum is also 0.
     */
    private void addBid() {
        SharedPreferences pref = this.getSharedPreferences("orgDetails", MODE_PRIVATE);
        String minimumPoints = pref.getString("point_minimum", "10");
        String mode = bidMode;
        String digit = numberInput.getText().toString().trim();
        String points = pointsInput.getText().toString().trim();
        matchedNumber = findNumber(digit, numberList);
        double pointsDouble = 0;
        try {
            pointsDouble = Double.parseDouble((points));
        } catch (NumberFormatException e) {
            pointsDouble = 0;
        }
        double minPointsDouble = 0;
        try {
            minPointsDouble = Double.parseDouble((minimumPoints));
        } catch (NumberFormatException e) {
            minPointsDouble = 0;
        }
        if (digit.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if ((typeId.equalsIgnoreCase("3") && digit.length() != 1)
                || (typeId.equalsIgnoreCase("4") && digit.length() != 2)
                || (typeId.equalsIgnoreCase("5") && digit.length() != 2)
                || (typeId.equalsIgnoreCase("8") && digit.length() != 3)
                || (typeId.equalsIgnoreCase("9") && digit.length() != 3)
                || (typeId.equalsIgnoreCase("10") && digit.length() != 3)) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        }else if (matchedNumber.isEmpty()) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_LONG).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();
        } else if (points.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else if (pointsDouble < minPointsDouble) {
            Toast.makeText(this, "Points should be greater than " + minimumPoints, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {
            pointsInput.setText("");
            numberInput.setText("");
            // The bid takes the current bidMode as its type. The adapter is rebuilt on every add
            // rather than notified.
            bids.add(new Bid(digit, points, mode));
            bidAdapter = new DetailAdapter(this, bids, this);
            bidList.setAdapter(bidAdapter);
            bidList.setVisibility(View.VISIBLE);
            bidListContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds bidArray and totalPointsText from the current bids, then decides what to show. An
     * empty list shows a toast. A cost (points times point_price) above the parsed availableAmount
     * shows "Low points in wallet!". Otherwise the confirm dialog opens. An empty or unparsable
     * availableAmount counts as 0, so any positive cost is refused until the wallet has loaded.
     */
    private void validateBids() {
        bidArray = "";
        totalPointsText = "";
        bidArray = buildBidArray();
        totalPointsText = totalBidPoints();

        SharedPreferences pref = this.getSharedPreferences("orgDetails", MODE_PRIVATE);
        String perPointRs = pref.getString("point_price", "1");
        double totalPointsDouble = 0;
        try {
            totalPointsDouble = Double.parseDouble((totalPointsText));
        } catch (NumberFormatException e) {
            totalPointsDouble = 0;
        }
        double perPointAmount = 0;
        try {
            perPointAmount = Double.parseDouble((perPointRs));
        } catch (NumberFormatException e) {
            perPointAmount = 0;
        }
        double totalPoints_Amt = perPointAmount * totalPointsDouble;
        double balDouble = 0;
        try {
            balDouble = Double.parseDouble(availableAmount);
        } catch (NumberFormatException e) {
            balDouble = 0;
        }
        if (bids.size() == 0) {
            Toast.makeText(GameNormal.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (totalPoints_Amt > balDouble) {
            Toast.makeText(GameNormal.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * longValue drops the fraction without rounding (1500.75 becomes 1500) before the grouping
     * pattern is applied.
     */
    public static String formatAmount(Number amount) {
        long amt = amount.longValue();
        DecimalFormat f = new DecimalFormat("#,##,###");
        return f.format(amt);
    }

    /**
     * Replaces numberList with a new list and fills it from the server's JSON array, reading each
     * element's "number". Elements without it are skipped. The autocomplete adapter is rebuilt
     * only on success; on error the list stays empty and every digit entry fails the membership
     * check. The sub_game argument is passed already URL-encoded (%20 for spaces).
     */
    void loadNumberList(String sub_game) {
        numberList = new ArrayList<>();
        JsonArrayRequest request = new JsonArrayRequest("https://api.example/api_secure/number_master.php?sub_game=" + sub_game,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String data = jsonObject.getString("number");
                                numberList.add(new TextItem(data));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        numberAdapter = new SearchableArrayAdapter(GameNormal.this, R.layout.auto_adapter, numberList);
                        numberInput.setAdapter(numberAdapter);
                        refreshLayout.setRefreshing(false);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);
    }

    /**
     * Called by DetailAdapter with the clicked row. The bid is removed from the shared list, and
     * the list and its container are hidden once it becomes empty.
     */
    @Override
    public void onPositionClick(int position) {
        bids.remove(position);
        bidAdapter.notifyItemRemoved(position);
        bidAdapter.notifyDataSetChanged();
        bidListContainer.setVisibility((bids.size() == 0) ? View.GONE : View.VISIBLE);
        bidList.setVisibility((bids.size() == 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Back and the toolbar home button both start GameType1 with only the game extras; the type
     * extras are not passed back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, GameType1.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard3);
        // The queue created here is the only one; every request method in this class adds to it.
        requestQueue = Volley.newRequestQueue(getBaseContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Session values saved at login. Only userId is used by the requests here; an empty
        // default reaches the server as an empty user_id.
        SharedPreferences session = this.getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = session.getString("uId", "");
        userFullName = session.getString("uFullName", "");
        userName = session.getString("uUserName", "");
        userMobile = session.getString("uMobile", "");
        userEmail = session.getString("uEmail", "");
        referralCode = session.getString("uRCode", "");
        userProfile = session.getString("uProfile", "");

        refreshLayout = findViewById(R.id.mainSwipeRefresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        offlineText = findViewById(R.id.mainOfflineText);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }
       final TextView countdownView = findViewById(R.id.popupTimeText);

        // formatOpenTime and formatCloseTime return null if the times do not parse, and the
        // concatenation then contains "null".
        String time = ", "+formatOpenTime(gameOpen)+"-"+formatCloseTime(gameClose);
        TextView txtView = findViewById(R.id.popupTitle);
        txtView.setText(gameTitle + ", " + typeTitle);
        txtView.setSelected(true);
         balanceText = findViewById(R.id.wallet);

        Date date = Calendar.getInstance().getTime();
        String today = new SimpleDateFormat("MMM, dd  yyyy", java.util.Locale.getDefault()).format(date);

        bidListContainer = findViewById(R.id.bidListContainer);
        addBidButton = findViewById(R.id.addBidBtn);
        bidList = findViewById(R.id.bidList);
        bidList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        bids = new ArrayList<>();
        bidAdapter = new DetailAdapter(this, bids, this);
        bidList.setAdapter(bidAdapter);
         gameIcon = findViewById(R.id.popupIcon);
        pointsInput = findViewById(R.id.input_points);
        inputRow = findViewById(R.id.input_row);
        numberInput = findViewById(R.id.input_number);
        // Suggestions start after one typed character.
        numberInput.setThreshold(1);
        if (!typeIcon.isEmpty()) {
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }
        openRow = findViewById(R.id.open_row);
        openRadio = findViewById(R.id.open_radio);
        closeRadio = findViewById(R.id.close_radio);

        // Returning false leaves the touch to the view's normal handling; the keyboard request is
        // only added on top.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(pointsInput);
                return false;
            }
        });
        numberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(numberInput);
                return false;
            }
        });
        // Each type id sets the mode, the maximum typed length and the server list to load. Ids 3,
        // 8, 9 and 10 keep "open" mode and show the open/close row. Ids 4 and 5 clear the mode and
        // hide the row. Any other id loads no list, so Add Bid can never pass the membership
        // check.
        if (typeId.equalsIgnoreCase("3")) {
            bidMode = "open";
            inputRow.setWeightSum(2.0f);
            openRow.setVisibility(View.VISIBLE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(1);
            numberInput.setFilters(FilterArray);
            loadNumberList("Single%20Digits");
        } else if (typeId.equalsIgnoreCase("4")) {
            bidMode = "";
            inputRow.setWeightSum(1.0f);
            openRow.setVisibility(View.GONE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(2);
            numberInput.setFilters(FilterArray);
            loadNumberList("Jodi%20Digits");
        } else if (typeId.equalsIgnoreCase("5")) {
            bidMode = "";
            inputRow.setWeightSum(1.0f);
            openRow.setVisibility(View.GONE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(2);
            numberInput.setFilters(FilterArray);
            loadNumberList("Red%20Bracket");
        } else if (typeId.equalsIgnoreCase("8")) {
            bidMode = "open";
            inputRow.setWeightSum(2.0f);
            openRow.setVisibility(View.VISIBLE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);
            numberInput.setFilters(FilterArray);
            loadNumberList("Single%20Pana");
        } else if (typeId.equalsIgnoreCase("9")) {
            bidMode = "open";
            inputRow.setWeightSum(2.0f);
            openRow.setVisibility(View.VISIBLE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);
            numberInput.setFilters(FilterArray);
            loadNumberList("Double%20Pana");
        } else if (typeId.equalsIgnoreCase("10")) {
            bidMode = "open";
            inputRow.setWeightSum(2.0f);
            openRow.setVisibility(View.VISIBLE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);
            numberInput.setFilters(FilterArray);
            loadNumberList("Triple%20Pana");
        }
        inputRow.setWeightSum(1.0f);
         dateLabel = findViewById(R.id.popupDateText);
        submitButton = findViewById(R.id.submitBidBtn);
        progressBar = findViewById(R.id.bidProgress);
        dateLabel.setText(today);

        // Switching mode discards every pending bid, because each bid carries the mode it was
        // added under. It then restarts the countdown toward the matching time and refreshes the
        // buttons.
        openRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRadio.setChecked(true);
                closeRadio.setChecked(false);
                bidMode = "open";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameNormal.this, bids, GameNormal.this);
                bidList.setAdapter(bidAdapter);

                bidListContainer.setVisibility(View.GONE);
                bidList.setVisibility(View.GONE);
                if (bidMode.equalsIgnoreCase("open")) {
                    startCountdown(countdownView,currentDateTime(), currentDate()+" "+gameOpen);

                }
                updateBidButtons();
            }
        });
        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRadio.setChecked(false);
                closeRadio.setChecked(true);
                bidMode = "close";
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameNormal.this, bids, GameNormal.this);
                bidList.setAdapter(bidAdapter);
                bidListContainer.setVisibility(View.GONE);
                bidList.setVisibility(View.GONE);
                if (bidMode.equalsIgnoreCase("close")) {
                    startCountdown(countdownView,currentDateTime(), currentDate()+" "+gameClose);
                }
                updateBidButtons();
            }
        });

        // A pull re-checks connectivity, button state and wallet, then reloads the number list.
        // For type ids 3 and 4 the spinner is stopped at the end of this listener. Offline, only
        // the offline label is shown.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (connected) {
                    offlineText.setVisibility(View.GONE);
                    updateBidButtons();
                    fetchWalletBalance(userId);
                    if (typeId.equalsIgnoreCase("3")) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(1);
                        numberInput.setFilters(filterArray);
                        loadNumberList("Single%20Digits");
                    } else if (typeId.equalsIgnoreCase("4")) {
                        bidMode = "";
                        openRow.setVisibility(View.GONE);
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(2);
                        numberInput.setFilters(filterArray);
                        loadNumberList("Jodi%20Digits");
                    }
                    // for the pana types the spinner stays until the number list has loaded
                    if (typeId.equalsIgnoreCase("8")) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(3);
                        numberInput.setFilters(filterArray);
                        loadNumberList("Single%20Pana");
                        return;
                    } else if (typeId.equalsIgnoreCase("9")) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(3);
                        numberInput.setFilters(filterArray);
                        loadNumberList("Double%20Pana");
                        return;
                    } else if (typeId.equalsIgnoreCase("10")) {
                        InputFilter[] filterArray = new InputFilter[1];
                        filterArray[0] = new InputFilter.LengthFilter(3);
                        numberInput.setFilters(filterArray);
                        loadNumberList("Triple%20Pana");
                        return;
                    }
                } else {
                    offlineText.setVisibility(View.VISIBLE);
                }
                refreshLayout.setRefreshing(false);
            }
        });
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            offlineText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
            // Posting defers this work until the view can process queued messages, after onCreate
            // has returned. The countdown target follows bidMode, with gameOpen for the empty
            // mode.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateBidButtons();
                    fetchWalletBalance(userId);
                    if (bidMode.equalsIgnoreCase("open")) {
                        startCountdown(countdownView, currentDateTime(), currentDate() + " " + gameOpen);

                    } else if (bidMode.equalsIgnoreCase("close")) {
                        startCountdown(countdownView, currentDateTime(), currentDate() + " " + gameClose);

                    } else {
                        startCountdown(countdownView, currentDateTime(), currentDate()+" "+gameOpen);

                    }
                }
            });

        }

        // Both click handlers repeat the device-time window check, so a press after the deadline
        // shows a toast even before the countdown has disabled the buttons.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bidMode.equalsIgnoreCase("open")) {
                    if (isAfter(currentDateTime(), (currentDate() + " " + gameOpen))) {
                        validateBids();
                    } else {
                        Toast.makeText(GameNormal.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (bidMode.equalsIgnoreCase("close")) {
                    if (isAfter(currentDateTime(), (currentDate() + " " + gameClose))) {
                        validateBids();
                    } else {
                        Toast.makeText(GameNormal.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isAfter(currentDateTime(), (currentDate() + " " + gameOpen))) {
                        validateBids();
                    } else {
                        Toast.makeText(GameNormal.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bidMode.equalsIgnoreCase("open")) {
                    if (isAfter(currentDateTime(), (currentDate() + " " + gameOpen))) {
                        addBid();
                    } else {
                        Toast.makeText(GameNormal.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (bidMode.equalsIgnoreCase("close")) {
                    if (isAfter(currentDateTime(), (currentDate() + " " + gameClose))) {
                        addBid();
                    } else {
                        Toast.makeText(GameNormal.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isAfter(currentDateTime(), (currentDate() + " " + gameOpen))) {
                        addBid();
                    } else {
                        Toast.makeText(GameNormal.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * The wallet action view is custom, so taps on it are forwarded by hand. onOptionsItemSelected
     * handles only the home id, so for this item the tap only reaches super.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem menuItem = menu.findItem(R.id.acction_wallet);
        menuItem.setVisible(true);
        menuBalance = menuItem.getActionView().findViewById(R.id.balance_main);
        updateMenuBalance();
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, GameType1.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to the screen. When automatic network time is off, the activity is
     * handed to DateTimeChecker. A missing setting is ignored and the check is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new DateTimeChecker(GameNormal.this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }


    /**
     * Only enabled, focusable fields get the request. It is posted so it runs after the current
     * touch has been handled and the field can take focus.
     */
    private void showKeyboard(final EditText view) {
        if ((view.isEnabled() && view.isFocusable())) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) (getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Converts 24-hour "HH:mm:ss" to a 12-hour clock without a marker, for example "15:30:00" to
     * "03:30". formatCloseTime below adds the AM/PM marker, giving "09:45 PM" for "21:45:00" in an
     * English locale. Both print the stack trace and return null on a parse failure.
     */
    public String formatOpenTime(String time) {
        SimpleDateFormat input = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("hh:mm");
        String s = null;
        try {
            s = output.format(input.parse(time));

        } catch (ParseException e) {
            e.printStackTrace();
        }return s;

    }
    public String formatCloseTime(String time) {
        SimpleDateFormat input = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("hh:mm a");
        String s = null;
        try {
            s = output.format(input.parse(time));

        } catch (ParseException e) {
            e.printStackTrace();
        }return s;

    }


    /**
     * US symbols force a dot as the decimal separator whatever the device locale. The pattern
     * always keeps one fraction digit, so 250 gives "250.0" and -40 gives "-40.0".
     */
    public String formatPoints(double points) {
        String pointsString = points + "";
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("##0.0", symbols);
            return df.format(points);
        } catch (NumberFormatException e) {
            return pointsString;
        }
    }

    /**
     * Counts down from startCurrent to endFinal, redrawing countdownView each second. When it ends
     * it calls updateBidButtons so the buttons close as soon as the deadline passes. The
     * difference is split into days, hours, minutes and seconds and added back together, which
     * drops the leftover milliseconds. Example: 3,725,500 ms gives 0 d, 1 h, 2 m, 5 s, for
     * 3,725,000 ms.
     */
    public void startCountdown(TextView countdownView, String startCurrent, String endFinal) {
        countdownView.setText("00s");

        // Cancelling first keeps an older timer from overwriting the text or calling
        // updateBidButtons later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(startCurrent);
            d2 = sdf.parse(endFinal);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        long millisInFuture = TimeUnit.DAYS.toMillis(diffDays) +
                TimeUnit.MINUTES.toMillis(diffMinutes) +
                TimeUnit.HOURS.toMillis(diffHours) +
                TimeUnit.SECONDS.toMillis(diffSeconds);

        countDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onFinish() {
                // Handle timer finish
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBidButtons();
                    }
                });
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // The hours value is not reduced modulo 24, so 26 hours still show as "26h". Only
                // the minutes and seconds are remainders.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));


                // The largest non-zero unit picks the format. Example: 3,725,000 ms shows "01h 02m
                // 05s", 125,000 ms shows "02m 05s", and 9,000 ms shows "09s".
                String timeText = (hours > 0) ? String.format("%02dh %02dm %02ds",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) :
                        (minutes > 0) ? String.format("%02dm %02ds",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) : String.format("%02ds",
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                countdownView.setText(timeText);
            }
        }.start();
    }


}
