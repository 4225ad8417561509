/*
 * Runs a single bid entry screen whose inputs depend on the type id passed in the launching
 * intent. Type "17" pairs a digit with a pana and chooses an open or close session, and type "18"
 * pairs two panas with no session. onCreate reads the stored user session and intent extras, shows
 * the matching fields, loads suggestion lists and the wallet balance, and counts down to today's
 * open time. A submit click checks the device clock, then submitBid validates the snapshot fields
 * against the fetched lists, minimum points and wallet. Then showConfirmDialog, checkServerTime
 * and placeBid run in that order, reading the same field snapshots.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.R;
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
 * All fields are shared between onCreate, the click handlers and the Volley callbacks, which
 * Volley delivers on the main thread, so no locking is used.
 */
public class GameHFSangam extends AppCompatActivity
{
    /**
     * Filled from the launching intent only when it carries extras; otherwise these keep their
     * empty defaults.
     */
    String gameId="";
    String gameTitle="";
    String gameOpenTime="";
    String gameCloseTime="";
    String typeId="";
    String typeTitle="";
    String typeIcon="";
    boolean isConnected;
    SwipeRefreshLayout refreshLayout;
    TextView offlineText;
    TextView dateText;
    /**
     * Chooses which pair of inputs counts for type "17": "open" by default, "close" after the
     * close radio, and "" for type "18". It is also posted as the session parameter.
     */
    String session = "open";
    LinearLayout sessionLayout;
    RadioButton openRadio, closeRadio;
    ImageView typeImage;
    LinearLayout panelLayout;
    AutoCompleteTextView openDigitInput,closePanaInput,openPanaInput,closeDigitInput;
    EditText pointsInput;
    Button submitButton;
    ProgressBar progressBar;
    /**
     * Snapshots taken by submitBid. showConfirmDialog and placeBid read these later instead of the
     * views, so submitBid must run first for the dialog and the request to carry the values that
     * were validated.
     */
    String openDigit = "",closeDigit = "",openPana = "",closePana = "",points = "";
    /**
     * availableAmount holds the raw wallet string from fetchWallet and is what submitBid compares
     * against. Until the wallet response arrives it is empty, so parsing fails, the wallet value
     * stays 0.0 and any positive total is refused as low points.
     */
    String userId, fullName, userName, mobile, email, referralCode , profileImage ,availableAmount = "";
    TextView walletText;
    TextView balanceText;
    /**
     * Parsed wallet value used by the toolbar text and the confirm dialog; a value of 0 hides the
     * toolbar text.
     */
    double walletBalance = 0.0;

    /**
     * Each list is replaced by a new empty list when its load method starts. Until the response
     * fills it, containsNumber finds nothing and every digit or pana entry is rejected as invalid.
     */
    private ArrayList<TextItem> subGameOpenNumbers;
    private ArrayList<TextItem> subGameCloseNumbers;
    private ArrayList<TextItem> openPanaNumbers;
    private ArrayList<TextItem> closePanaNumbers;
    private SearchableArrayAdapter subGameOpenAdapter;
    private SearchableArrayAdapter subGameCloseAdapter;
    private SearchableArrayAdapter openPanaAdapter;
    private SearchableArrayAdapter closePanaAdapter;

    /**
     * Returns the marker "find" when any item's text equals the number ignoring case, else an
     * empty string; callers test isEmpty() instead of a boolean. For example, "5" against items
     * "0".."9" gives "find", while any number against an empty list gives "".
     */
    private String containsNumber(String number, List<TextItem> list) {
        String found = "";
        for(TextItem item: list){
            if(number.equalsIgnoreCase(item.getText())){
                found = "find";
                break;
            }
        }
        return found;
    }

    /**
     * Reads every input, then checks the fields for the current type id and session in a fixed
     * order. The first failing check shows a toast, focuses the field and returns, and only a
     * fully valid entry opens the confirm dialog. A type id other than "17" or "18" does nothing.
     */
    private void submitBid() {
        openDigit = openDigitInput.getText().toString().trim();
        closeDigit = closeDigitInput.getText().toString().trim();
        openPana = openPanaInput.getText().toString().trim();
        closePana = closePanaInput.getText().toString().trim();
        points = pointsInput.getText().toString().trim();
        // Pricing comes from the "orgDetails" preferences, with a price of "1" and a minimum of
        // "10" when the keys are absent.
        SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String pointPriceStr, pointMin;
        double pointPrice = 0.0,pointValue=0.0,wPoint=0.0,pointTotal;
        double minpoint=0.0;
        pointPriceStr = orgDetails.getString("point_price", "1");
        pointMin= orgDetails.getString("point_minimum", "10");
        //points
        try {
            // An unparsable entry leaves pointValue at 0.0. Text such as "abc" passes the empty
            // check but then fails the minimum check whenever the minimum is above zero.
            pointValue = Double.parseDouble(points);
        } catch (NumberFormatException nfe) {
        }
        //point price
        try {
            pointPrice = Double.parseDouble(pointPriceStr);
        } catch (NumberFormatException nfe) {
        }
        //minimum
        try {
            minpoint = Double.parseDouble(pointMin);
        } catch (NumberFormatException nfe) {
        }
        // Cost of the bid: for example, price 1 and 50 points give 50.0, and price 2.5 with 40
        // points gives 100.0.
        pointTotal  = pointPrice * pointValue;// total points

        try {
            // The wallet check uses the raw string from fetchWallet, not walletBalance, so an
            // empty or "null" wallet response yields 0.0 here.
            wPoint = Double.parseDouble(availableAmount);
        } catch (NumberFormatException nfe) {
        }

        // Type "17" validates a different pair of fields per session, a digit against the
        // single-digit list and a pana against the pana list.
        if(typeId.equalsIgnoreCase("17"))
        {
            if(session.equalsIgnoreCase("open"))
            {
                // Both lookups run before the empty checks. An empty entry still gets its own
                // "Enter" message because the empty check comes first.
                String openDigitFound = containsNumber(openDigit,subGameOpenNumbers);
                String closePanaFound = containsNumber(closePana,closePanaNumbers);

                if(openDigit.isEmpty())
                {
                    Toast.makeText(GameHFSangam.this,"Enter Open Digit",Toast.LENGTH_SHORT).show();
                    openDigitInput.setCursorVisible(true);
                    openDigitInput.requestFocus();
                    return;
                }

                // The digit must be exactly one character and present in the fetched list; the
                // input's length filter already caps it at one.
                if((openDigit.length()!=1) || openDigitFound.isEmpty())
                {
                    Toast.makeText(GameHFSangam.this,"Invalid Open Digit",Toast.LENGTH_SHORT).show();
                    openDigitInput.setCursorVisible(true);
                    openDigitInput.requestFocus();
                    return;
                }

                if(closePana.isEmpty())
                {
                    Toast.makeText(GameHFSangam.this,"Enter Close Pana",Toast.LENGTH_SHORT).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                }

                // The length check comes before the list lookup, so a two-digit entry reports
                // invalid without depending on the fetched list.
                if(closePana.length()!=3)
                {
                    Toast.makeText(GameHFSangam.this,"Invalid Close Pana",Toast.LENGTH_SHORT).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                }

                if(closePanaFound.isEmpty())
                {
                    Toast.makeText(GameHFSangam.this,"Invalid Close Pana",Toast.LENGTH_LONG).show();
                    closePanaInput.setCursorVisible(true);
                    closePanaInput.requestFocus();
                    return;
                }
                if(points.isEmpty())
                {
                    Toast.makeText(GameHFSangam.this,"Enter Points",Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                }
                // The test is strictly less than, so a value equal to the minimum passes: with the
                // default minimum of 10, entering 10 is accepted and 9 is refused.
                if (pointValue < minpoint)
                {
                    Toast.makeText(GameHFSangam.this,"Points should be greater than "+pointMin,Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                }
                // Equality passes: with a wallet of 100 and price 1, 100 points are allowed and
                // 101 are refused with this toast.
                if (pointTotal > wPoint)
                {
                    Toast.makeText(GameHFSangam.this,"Low points in wallet!",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Nothing is posted yet; the dialog's confirm button starts the server time check.
                showConfirmDialog();
            }
            else if(session.equalsIgnoreCase("close"))
            {
                // Close session mirrors the open one with the roles swapped: an open pana of three
                // characters and a close digit of one.
                String openPanaFound = containsNumber(openPana,openPanaNumbers);
                String closeDigitFound = containsNumber(closeDigit,subGameCloseNumbers);

                if(openPana.isEmpty())
                {
                    Toast.makeText(this,"Enter Open Pana",Toast.LENGTH_SHORT).show();
                    openPanaInput.setCursorVisible(true);
                    openPanaInput.requestFocus();
                    return;
                }

                if((openPana.length()!=3) || openPanaFound.isEmpty())
                {
                    Toast.makeText(this,"Invalid Open Pana",Toast.LENGTH_SHORT).show();
                    openPanaInput.setCursorVisible(true);
                    openPanaInput.requestFocus();
                    return;
                }

                if(closeDigit.isEmpty())
                {
                    Toast.makeText(this,"Enter Close Digit",Toast.LENGTH_SHORT).show();
                    closeDigitInput.setCursorVisible(true);
                    closeDigitInput.requestFocus();
                    return;
                }

                if((closeDigit.length()!=1) || closeDigitFound.isEmpty())
                {
                    Toast.makeText(this,"Invalid Close Digit",Toast.LENGTH_SHORT).show();
                    closeDigitInput.setCursorVisible(true);
                    closeDigitInput.requestFocus();
                    return;
                }


                if(points.isEmpty())
                {
                    Toast.makeText(this,"Enter Points",Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                }
                if (pointValue < minpoint)
                {
                    Toast.makeText(GameHFSangam.this,"Points should be greater than "+pointMin,Toast.LENGTH_SHORT).show();
                    pointsInput.setCursorVisible(true);
                    pointsInput.requestFocus();
                    return;
                }
                if (pointTotal > wPoint)
                {
                    Toast.makeText(GameHFSangam.this,"Low points in wallet!",Toast.LENGTH_SHORT).show();
                    return;
                }

                showConfirmDialog();
            }
        }
        else if(typeId.equalsIgnoreCase("18"))
        {
            // Type "18" needs two panas, both three characters long and both found in the same
            // fetched pana list, plus the same points and wallet checks.
            String openPanaFound = containsNumber(openPana,openPanaNumbers);
            String closePanaFound = containsNumber(closePana,closePanaNumbers);

            if(openPana.isEmpty())
            {
                Toast.makeText(this,"Enter Open Pana",Toast.LENGTH_SHORT).show();
                openPanaInput.setCursorVisible(true);
                openPanaInput.requestFocus();
                return;
            }

            if((openPana.length()!=3) || openPanaFound.isEmpty())
            {
                Toast.makeText(this,"Invalid Open Pana",Toast.LENGTH_SHORT).show();
                openPanaInput.setCursorVisible(true);
                openPanaInput.requestFocus();
                return;
            }

            if(closePana.isEmpty())
            {
                Toast.makeText(this,"Enter Close Pana",Toast.LENGTH_SHORT).show();
                closePanaInput.setCursorVisible(true);
                closePanaInput.requestFocus();
                return;
            }

            if((closePana.length()!=3) || closePanaFound.isEmpty())
            {
                Toast.makeText(this,"Invalid Close Pana",Toast.LENGTH_SHORT).show();
                closePanaInput.setCursorVisible(true);
                closePanaInput.requestFocus();
                return;
            }

            if(points.isEmpty())
            {
                Toast.makeText(this,"Enter Points",Toast.LENGTH_SHORT).show();
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();
                return;
            }
            if (pointValue < minpoint)
            {
                Toast.makeText(GameHFSangam.this,"Points should be greater than "+pointMin,Toast.LENGTH_SHORT).show();
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();
                return;
            }
            if (pointTotal > wPoint)
            {
                Toast.makeText(GameHFSangam.this,"Low points in wallet!",Toast.LENGTH_SHORT).show();
                return;
            }


            showConfirmDialog();
        }

    }

    /**
     * walletText is null until the options menu is created, so this returns quietly until then.
     * Both onCreateOptionsMenu and fetchWallet call it, so whichever finishes last shows the
     * value. Visibility is changed only when it differs.
     */
    private void updateWalletView() {
        if (walletText != null) {
            if (walletBalance == 0) {
                if (walletText.getVisibility() != View.GONE) walletText.setVisibility(View.GONE);
            } else {
                walletText.setText(formatAmount(walletBalance));
                if (walletText.getVisibility() != View.VISIBLE) walletText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the submit button and shows progress while asking the server for its date and time. If
     * the server time is still before today's open time, the bid is placed; otherwise the
     * bid-closed alert appears.
     */
    private void checkServerTime() {

        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://bidserver.example/api_secure/date_time.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("date") && jsonObject.has("time")) {
                        String serverDate = jsonObject.getString("date");
                        String serverTime = jsonObject.getString("time");
                        String serverDateTime = serverDate + " " + serverTime;
                        // The open time is joined to the server's date, not the device's, so a
                        // wrong device clock does not affect this check. For example, server "D
                        // 10:15:00" against open "D 11:00:00" places the bid, and "D 11:00:00"
                        // against the same open time shows the alert.
                        String gameOpenDateTime = serverDate+ " " +gameOpenTime;

                        // isBefore needs both strings in yyyy-MM-dd HH:mm:ss form; a parse failure
                        // returns false, which is treated as closed.
                        if (isBefore(serverDateTime.trim(), gameOpenDateTime.trim())) {
                            placeBid(submitButton,progressBar);
                        } else {
                            showBidClosed();
                        }

                    }
                } catch (JSONException e) {
                    // An unparsable response is handled the same as a closed bidding window.
                    showBidClosed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error is also shown as closed, so a bid is never placed
                // without a successful time check.
                showBidClosed();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // The time request posts no parameters.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Because retry() rethrows, Volley makes a single attempt and the first failure goes
        // straight to the error listener; the returned timeout applies to that attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }
        });
        // A new request queue is created on every call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(getBaseContext());
        queue.add(stringRequest);
    }

    /**
     * Shows a summary of the single pending bid in a dialog that cannot be dismissed by back or
     * outside touch, so only the two buttons close it. The amount is recomputed from the points
     * snapshot and the stored price, and the balance after the bid is wallet minus amount. For
     * example, wallet 500, 50 points at price 1 shows 50.0, 500.0 and 450.0.
     */
    private void showConfirmDialog() {

        final Dialog dialog = new Dialog(GameHFSangam.this);
        dialog.setContentView(R.layout.dialog_confirm_bid);

        dialog.setCancelable(false);

        TextView betTitle = dialog.findViewById(R.id.game_title);
        TextView betCount = dialog.findViewById(R.id.bid_count);
        TextView betAmount = dialog.findViewById(R.id.bid_amount);
        TextView betWallet = dialog.findViewById(R.id.wallet_amount);
        TextView betBalance = dialog.findViewById(R.id.balance_amount);

        double mpointValue=0.0,mpointPrice = 0.0,mpointTotal=0.0,mwPoint=0.0,mwbalance;
        String pointPriceStr = "1";

        SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        pointPriceStr = orgDetails.getString("point_price", "1");

        //points
        try {
            mpointValue = Double.parseDouble(points);
        } catch (NumberFormatException nfe) {
        }
        //point price
        try {
            mpointPrice = Double.parseDouble(pointPriceStr);
        } catch (NumberFormatException nfe) {
        }

        mpointTotal  = mpointPrice * mpointValue;// total points

        try {
            // Uses walletBalance rather than the availableAmount string used in submitBid; the
            // round trip through a string gives back the same double.
            mwPoint = Double.parseDouble(String.valueOf(walletBalance));
        } catch (NumberFormatException nfe) {
        }

        mwbalance = mwPoint-mpointTotal;

        betTitle.setText(gameTitle+" ("+typeTitle+")");
        // Each submission carries exactly one bid, so the count is fixed at 1.
        betCount.setText("1");
        betAmount.setText(" " +formatPoints(mpointTotal));
        betWallet.setText(" " +formatPoints(mwPoint));
        betBalance.setText(" " +formatPoints(mwbalance));

        Button confirmButton = dialog.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Confirming does not post the bid directly; the server time must first confirm
                // the window is still open.
                checkServerTime();
            }
        });

        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // Fullscreen flags and the background colour are applied before show() so the dialog
        // appears with them.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        dialog.show();

    }

    /**
     * Posts a wallet request for the given user and, when the response has avail_amount, stores
     * the raw string, updates the balance label and toolbar value, and stops the refresh
     * indicator.
     */
    private void fetchWallet(final String uId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://bidserver.example/api_secure/check_avail_amount.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.has("avail_amount")) {
                        availableAmount = jsonObject.getString("avail_amount");
                        // A literal "null" string is treated like a missing value, so later
                        // parsing fails and the check in submitBid sees 0.0.
                        if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                            availableAmount = "";
                        }
                        // The label is reset first, so a value that fails to parse shows 0.0 while
                        // walletBalance keeps its previous number.
                        balanceText.setText("Balance : ₹0.0");
                        //wallet
                        try {
                            walletBalance = Double.parseDouble(availableAmount);
                            // For example, "1234.5" becomes 1234.5 and is shown as "Balance :
                            // ₹1,234", because formatAmount drops the fraction.
                            balanceText.setText("Balance : ₹" + formatAmount(walletBalance));
                        } catch (NumberFormatException nfe) {
                        }

                        refreshLayout.setRefreshing(false);

                        updateWalletView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On error only the refresh indicator is stopped; the previous balance stays on
                // screen.
                refreshLayout.setRefreshing(false);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id", uId);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getBaseContext());
        queue.add(stringRequest);

    }

    /**
     * Shows progress while the bid posts. The buttons passed in are the activity's own, and the
     * response handler restores them before acting on the result.
     */
    private void placeBid(final Button submitButton, final ProgressBar progressBar) {

        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Uri.Builder builder = Uri.parse("https://bidserver.example/api_secure/game.php").buildUpon();
        builder.appendQueryParameter("type", "start");
        builder.appendQueryParameter("u_id", userId);
        builder.appendQueryParameter("g_id", gameId);
        builder.appendQueryParameter("from_time", gameOpenTime);
        builder.appendQueryParameter("to_time", gameCloseTime);
        builder.appendQueryParameter("game_name", gameTitle);
        builder.appendQueryParameter("sub_game", typeTitle);
        builder.appendQueryParameter("total_amt", typeTitle);
        if(typeId.equalsIgnoreCase("17")){
            if(session.equalsIgnoreCase("open")){
                builder.appendQueryParameter("digits", openDigit);
                builder.appendQueryParameter("digits2", closePana);
            }else if(session.equalsIgnoreCase("close")){
                builder.appendQueryParameter("digits", openPana);
                builder.appendQueryParameter("digits2", closeDigit);
            }
        }else if(typeId.equalsIgnoreCase("18")){
            builder.appendQueryParameter("digits", openPana);
            builder.appendQueryParameter("digits2", closePana);
        }
        builder.appendQueryParameter("points", points);
        builder.appendQueryParameter("session", session);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bidserver.example/api_secure/game.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                // The raw response goes through JsonStringParser, and the "error" and "msg" fields
                // are read from the object it returns.
                JsonStringParser parser = new JsonStringParser(response);

                JSONObject jsonObject = parser.parse();

                try {
                    // The button and spinner are restored before the result is read, so they
                    // recover even if a field is missing and the JSONException path runs.
                    submitButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    // The server reports success as the string "false" in "error"; its message is
                    // shown as a toast in both cases.
                    if (jsonObject.getString("error").equals("false")){
                        Toast.makeText(GameHFSangam.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                        // On success the screen is started again with the same intent and extras,
                        // which gives empty inputs for the next bid.
                        startActivity(getIntent());
                    }else {
                        Toast.makeText(GameHFSangam.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    // The wallet is refetched after every outcome, accepted or rejected, so the
                    // shown balance follows the server.
                    fetchWallet(userId);

                } catch (JSONException e) {
                    // A malformed response still refreshes the wallet, since the bid may have been
                    // recorded anyway.
                    fetchWallet(userId);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                fetchWallet(userId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // The digits and digits2 pair is chosen by the same type and session rules used in
                // submitBid. For example, type "17" in the close session sends the open pana as
                // digits and the close digit as digits2.
                Map<String, String> args = new HashMap<String, String>();
                args.put("type", "start");
                args.put("u_id", userId);
                args.put("g_id",gameId);
                args.put("from_time", gameOpenTime);
                args.put("to_time", gameCloseTime);
                args.put("game_name", gameTitle);
                args.put("sub_game", typeTitle);
                if(typeId.equalsIgnoreCase("17")){
                    if(session.equalsIgnoreCase("open")){
                        args.put("digits", openDigit);
                        args.put("digits2", closePana);
                    }else if(session.equalsIgnoreCase("close")){
                        args.put("digits", openPana);
                        args.put("digits2", closeDigit);
                    }
                }else if(typeId.equalsIgnoreCase("18")){
                    args.put("digits", openPana);
                    args.put("digits2", closePana);
                }
                args.put("points", points);
                args.put("session", session);

                return args;
            }
        };
        // Same single-attempt policy as the other requests, with its own timeout value.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        // This queue is built on the activity context, while the time and wallet requests use the
        // base context.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);
    }

    /**
     * The alert cannot be cancelled, so the only way out is Ok, which opens Dashboard with the
     * custom transition.
     */
    private void showBidClosed() {
        // Show alert dialog
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i1 = new Intent(GameHFSangam.this, Dashboard.class);
                        startActivity(i1);
                        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Does nothing for a disabled or unfocusable field. Posting to the view lets the touch finish
     * and focus settle before the keyboard is requested.
     */
    private void showKeyboard(final EditText ettext) {
        // Pops up the keyboard.
        if (!ettext.isEnabled() || !ettext.isFocusable()) return;

        ettext.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(ettext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }

    /**
     * Truncates toward zero with longValue, then groups the digits. DecimalFormat uses the last
     * grouping size, three here, so 1234567.9 becomes "1,234,567", using the default locale's
     * separator.
     */
    public static String formatAmount(Number amount){

        long longVal = amount.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");

        String formattedAmount = formatter.format(longVal);

        return formattedAmount;
    }

    /**
     * Replaces both pana lists, then fetches the list for the given type. Each entry's "number"
     * goes into the open and the close list, and new adapters are set on the two views passed in.
     * Entries missing "number" are skipped, and the refresh indicator stops on success or error.
     */
    private void loadPanaNumbers(String type,AutoCompleteTextView openpana,AutoCompleteTextView closepana)
    {
        openPanaNumbers = new ArrayList<>();
        closePanaNumbers = new ArrayList<>();

        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest("https://bidserver.example/api_secure/number_master.php?type="+type,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // The same value goes into both lists so the open and close fields
                                // are checked against identical sets.
                                openPanaNumbers.add(new TextItem(jsonObject.getString("number")));
                                closePanaNumbers.add(new TextItem(jsonObject.getString("number")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //Set the Arraylist into the Adapter class.
                        openPanaAdapter = new SearchableArrayAdapter(GameHFSangam.this,R.layout.item_number, openPanaNumbers);
                        //Pass the Adapter to the Autocompletetextview.
                        openpana.setAdapter(openPanaAdapter);

                        // A separate adapter per field keeps each view's filtering independent
                        // even though the data is the same.
                        closePanaAdapter = new SearchableArrayAdapter(GameHFSangam.this,R.layout.item_number, closePanaNumbers);
                        //Pass the Adapter to the Autocompletetextview.
                        closepana.setAdapter(closePanaAdapter);

                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });

        //Increase timeout
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        //Add Volly Request Queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same pattern as loadPanaNumbers but keyed by sub_game. The value is placed in the URL as
     * given, so callers pass it already encoded.
     */
    private void loadSubGameNumbers(String subgame,AutoCompleteTextView opendigit,AutoCompleteTextView closedigit)
    {
        subGameOpenNumbers = new ArrayList<>();
        subGameCloseNumbers = new ArrayList<>();

        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest("https://bidserver.example/api_secure/number_master.php?sub_game="+subgame,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Both digit lists receive every number, so the open and close
                                // digit fields accept the same set.
                                subGameOpenNumbers.add(new TextItem(jsonObject.getString("number")));
                                subGameCloseNumbers.add(new TextItem(jsonObject.getString("number")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //Set the Arraylist into the Adapter class.
                        subGameOpenAdapter = new SearchableArrayAdapter(GameHFSangam.this,R.layout.item_number, subGameOpenNumbers);
                        //Pass the Adapter to the Autocompletetextview.
                        opendigit.setAdapter(subGameOpenAdapter);

                        subGameCloseAdapter = new SearchableArrayAdapter(GameHFSangam.this,R.layout.item_number, subGameCloseNumbers);
                        //Pass the Adapter to the Autocompletetextview.
                        closedigit.setAdapter(subGameCloseAdapter);

                        // This and the pana load both stop the indicator, so it stops when the
                        // first of the two responses arrives.
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
            }
        });

        //Increase timeout
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        //Add Volly Request Queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Enables the submit button only while the device clock is strictly before today's open time.
     * For example, with open 11:00:00 the button is enabled at 10:59:59 and shows "Bidding Closed"
     * from 11:00:00 on, since equal times are not before.
     */
    private void updateSubmitState() {
        String now = nowDateTime();
        String open = todayDate() + " " + gameOpenTime;

        if(!isBefore(now, open)){
            this.submitButton.setEnabled(false);
            this.submitButton.setBackground(getResources().getDrawable(R.drawable.button_disabled));
            this.submitButton.setText("Bidding Closed");
        }else{
            this.submitButton.setEnabled(true);
            this.submitButton.setText("Submit Bid");
            this.submitButton.setBackground(getResources().getDrawable(R.drawable.button_enabled));
        }
    }

    /**
     * Uses the device clock and default time zone; checkServerTime is the only check that uses
     * server time.
     */
    private String todayDate(){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Produces the same pattern isBefore parses, so its output can be compared with todayDate()
     * plus an HH:mm:ss open time.
     */
    private String nowDateTime(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Returns true only when toDate is strictly later than fromDate. For example, ("D 10:00:00",
     * "D 10:00:01") is true and equal strings are false. Any parse failure also returns false, so
     * a malformed open time reads as closed.
     */
    public static boolean isBefore(String fromDate, String toDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date dateFrom = sdf.parse(fromDate);
            Date dateTo = sdf.parse(toDate);

            return dateTo.after(dateFrom);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Converts 24-hour "HH:mm:ss" to 12-hour "hh:mm" with no AM/PM: "13:30:00" becomes "01:30". It
     * returns null when parsing fails.
     */
    public String toShortTime(String istTime)
    {
        String outputText = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm");
        try {
            Date date = inputFormat.parse(istTime);
            outputText = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputText;
    }
    /**
     * Same conversion with the locale's AM/PM marker: "13:30:00" gives "01:30 PM" in an English
     * locale. It returns null on parse failure.
     */
    public String toTimeWithAmPm(String istTime)
    {
        String outputText = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        try {
            Date date = inputFormat.parse(istTime);
            outputText = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputText;
    }
    /**
     * Always one decimal place with US symbols, so the separator is a dot whatever the device
     * locale, and there is no grouping. For example, 450 gives "450.0", 12.34 gives "12.3" and
     * 1234.5 gives "1234.5".
     */
    public String formatPoints(double n){
        try{
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat formatter = new DecimalFormat("##0.0",otherSymbols);
            return formatter.format(n);
        }catch(NumberFormatException nfe){
            return n+"";
        }
    }
    /**
     * Counts down on the given view from current to endTime, both in yyyy-MM-dd HH:mm:ss. The
     * difference is split into days, hours, minutes and seconds and summed back, which drops any
     * sub-second part. When the end time has passed, the total is zero or negative and
     * CountDownTimer finishes at once.
     */
    public void startCountdown(final TextView view, String current, String endTime) {
        view.setText("00s");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = fmt.parse(current);
            date2 = fmt.parse(endTime);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // For example, 10:00:00 to 11:05:30 gives 3,930,000 ms: 0 days, 1 hour, 5 minutes and 30
        // seconds.
        long millis = date2.getTime() - date1.getTime();
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = (millis / (1000 * 60 * 60)) % 24;
        long day = millis / (1000 * 60 * 60 * 24);

        long convertedTime = TimeUnit.DAYS.toMillis(day)
                + TimeUnit.MINUTES.toMillis(minute) + TimeUnit.HOURS.toMillis(hour)
                + TimeUnit.SECONDS.toMillis(second);
        new CountDownTimer(convertedTime, 1000) {
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
                                .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // hr and min only choose the display form: 3,930,000 ms shows "01h 05m 30s",
                // 90,000 ms shows "01m 30s" and 9,000 ms shows "09s". Whole days are folded into
                // the hour count.
                long hr = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
                        .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

                String hhmmss;
                if(hr>0) {
                    hhmmss = String.format("%02dh %02dm %02ds",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
                                    .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }else if(min>0){
                    hhmmss  = String.format("%02dm %02ds",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
                                    .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }else{
                    hhmmss = String.format("%02ds",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }

                view.setText(hhmmss);
            }
            // When the count ends, the submit state is refreshed on the UI thread, which disables
            // the button once the open time is reached.
            public void onFinish() {
                GameHFSangam.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSubmitState();
                    }
                });
            }
        }.start();
    }
    /**
     * Back always opens GameType1 with the game extras instead of the default back handling, and
     * this screen is not finished.
     */
    @Override
    public void onBackPressed() {

        Intent i1 = new Intent(GameHFSangam.this,GameType1.class);
        i1.putExtra("gameId", gameId);
        i1.putExtra("gameTitle", gameTitle);
        i1.putExtra("gameOpen", gameOpenTime);
        i1.putExtra("gameClose", gameCloseTime);
        startActivity(i1);
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    /**
     * Sets up the toolbar, user and game data, and the fields for the type id, then wires the
     * handlers. If the network is available, the first wallet and state refresh runs after layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_hf_sangam);

        Toolbar toolbar =  findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // User details come from the "teraSession" preferences, with empty strings when a key is
        // absent.
        SharedPreferences settings = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = settings.getString("uId", "");
        fullName = settings.getString("uFullName", "");
        userName = settings.getString("uUserName", "");
        mobile = settings.getString("uMobile", "");
        email = settings.getString("uEmail", "");
        referralCode = settings.getString("uRCode", "");
        profileImage = settings.getString("uProfile", "");

        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        balanceText =findViewById(R.id.balance_text);
        offlineText = findViewById(R.id.offline_text);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpenTime = getIntent().getStringExtra("gameOpen");
            gameCloseTime = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        TextView gameTime = findViewById(R.id.game_time);
        // toShortTime and toTimeWithAmPm expect HH:mm:ss strings, as the open and close extras are
        // used elsewhere in that form.
        String gameTimeValue = ", "+toShortTime(gameOpenTime)+"-"+toTimeWithAmPm(gameCloseTime);

        TextView gameType = findViewById(R.id.game_title);
        gameType.setText(gameTitle+", "+typeTitle);
        gameType.setSelected(true);
        //time and date

        Date today = Calendar.getInstance().getTime();
        // The heading date uses the device's locale and clock, separate from the yyyy-MM-dd
        // strings used for comparisons.
        String todayText = (new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault())).format(today);
        dateText = findViewById(R.id.date_text);
        dateText.setText(todayText);

        LinearLayout openDigitLayout =findViewById(R.id.open_digit_layout);
        LinearLayout closePanaLayout =findViewById(R.id.close_pana_layout);
        LinearLayout openPanaLayout =findViewById(R.id.open_pana_layout);
        LinearLayout closeDigitLayout =findViewById(R.id.close_digit_layout);
        typeImage = findViewById(R.id.type_image);
        panelLayout = findViewById(R.id.panel_layout);

        pointsInput = findViewById(R.id.points_input);
        openDigitInput = findViewById(R.id.open_digit_input);
        closePanaInput = findViewById(R.id.close_pana_input);
        openPanaInput = findViewById(R.id.open_pana_input);
        closeDigitInput = findViewById(R.id.close_digit_input);

        // A threshold of 1 shows suggestions after the first typed character.
        openDigitInput.setThreshold(1);
        closePanaInput.setThreshold(1);
        openPanaInput.setThreshold(1);
        closeDigitInput.setThreshold(1);

        // Each touch listener returns false so the normal touch handling, including focus and the
        // dropdown, still runs after the keyboard request.
        openDigitInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(openDigitInput);
                return false;
            }
        });

        closePanaInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(closePanaInput);
                return false;
            }
        });

        openPanaInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(openPanaInput);
                return false;
            }
        });

        closeDigitInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(closeDigitInput);
                return false;
            }
        });

        sessionLayout = findViewById(R.id.session_layout);
        openRadio = findViewById(R.id.open_radio);
        closeRadio = findViewById(R.id.close_radio);
        submitButton  = findViewById(R.id.submit_button);
        progressBar = findViewById(R.id.progress_bar);

        // typeIcon is parsed as an integer drawable resource id passed in by the previous screen.
        if(!typeIcon.isEmpty()){
            typeImage.setImageResource(Integer.parseInt(typeIcon));
            typeImage.setVisibility(View.VISIBLE);
        }else{
            typeImage.setVisibility(View.GONE);
        }

        // Type "17" starts in the open session layout, showing open digit and close pana, while
        // both length filters are set on all four fields for when the close radio is chosen.
        if(typeId.equalsIgnoreCase("17")){
            openDigitLayout.setVisibility(View.VISIBLE);
            closePanaLayout.setVisibility(View.VISIBLE);
            openPanaLayout.setVisibility(View.GONE);
            closeDigitLayout.setVisibility(View.GONE);

            // One filter array is shared by the two digit fields and another by the two pana
            // fields; the filters are stateless, so sharing is harmless.
            InputFilter[] FilterArray1 = new InputFilter[1];
            FilterArray1[0] =  new InputFilter.LengthFilter(1);
            openDigitInput.setFilters(FilterArray1);
            closeDigitInput.setFilters(FilterArray1);

            InputFilter[] FilterArray2 = new InputFilter[1];
            FilterArray2[0] =  new InputFilter.LengthFilter(3);
            openPanaInput.setFilters(FilterArray2);
            closePanaInput.setFilters(FilterArray2);

            // nmber auto suggestions
            loadSubGameNumbers("Single%20Digits",openDigitInput,closeDigitInput);
            loadPanaNumbers("sangam",openPanaInput,closePanaInput);

        }else if(typeId.equalsIgnoreCase("18")){
            openDigitLayout.setVisibility(View.GONE);
            closePanaLayout.setVisibility(View.VISIBLE);
            openPanaLayout.setVisibility(View.VISIBLE);
            closeDigitLayout.setVisibility(View.GONE);
            // Type "18" clears the session and hides the radios, so an empty session value is
            // posted with the bid.
            session = "";
            sessionLayout.setVisibility(View.GONE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] =  new InputFilter.LengthFilter(3);
            openPanaInput.setFilters(FilterArray);
            closePanaInput.setFilters(FilterArray);

            loadPanaNumbers("sangam",openPanaInput,closePanaInput);
        }

        // Each radio sets both radios by hand and swaps which field pairs are visible. Typed text
        // in the hidden fields is kept but ignored, because submitBid reads only the pair for the
        // current session.
        openRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openRadio.setChecked(true);
                closeRadio.setChecked(false);
                openDigitLayout.setVisibility(View.VISIBLE);
                closePanaLayout.setVisibility(View.VISIBLE);
                openPanaLayout.setVisibility(View.GONE);
                closeDigitLayout.setVisibility(View.GONE);

                session = "open";
                // Refreshing the submit state here keeps the button consistent if the open time
                // passed while the screen was idle.
                updateSubmitState();
            }
        });

        closeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openRadio.setChecked(false);
                closeRadio.setChecked(true);
                openDigitLayout.setVisibility(View.GONE);
                closePanaLayout.setVisibility(View.GONE);
                openPanaLayout.setVisibility(View.VISIBLE);
                closeDigitLayout.setVisibility(View.VISIBLE);

                session = "close";
                updateSubmitState();
            }
        });

        // The device clock is checked first for a quick refusal; the server time is checked again
        // after confirmation.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String now = nowDateTime();
                String open = todayDate() + " " + gameOpenTime;
                if(!isBefore(now, open)){
                    Toast.makeText(GameHFSangam.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }else{
                    submitBid();
                }
            }
        });

        // A pull-to-refresh reruns the state check, wallet fetch and number list loads when
        // online, reapplying the same length filters. Each load stops the indicator when it
        // completes, and other type ids stop it here directly.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isConnected) {
                    offlineText.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                } else {
                    offlineText.setVisibility(View.GONE);

                    updateSubmitState();
                    fetchWallet(userId);
                    if(typeId.equalsIgnoreCase("17")){
                        InputFilter[] FilterArray1 = new InputFilter[1];
                        FilterArray1[0] =  new InputFilter.LengthFilter(1);
                        openDigitInput.setFilters(FilterArray1);
                        closeDigitInput.setFilters(FilterArray1);

                        InputFilter[] FilterArray2 = new InputFilter[1];
                        FilterArray2[0] =  new InputFilter.LengthFilter(3);
                        openPanaInput.setFilters(FilterArray2);
                        closePanaInput.setFilters(FilterArray2);

                        // nmber auto suggestions
                        loadSubGameNumbers("Single%20Digits",openDigitInput,closeDigitInput);
                        loadPanaNumbers("sangam",openPanaInput,closePanaInput);
                    }else if(typeId.equalsIgnoreCase("18")){
                        InputFilter[] FilterArray2 = new InputFilter[1];
                        FilterArray2[0] =  new InputFilter.LengthFilter(3);
                        openPanaInput.setFilters(FilterArray2);
                        closePanaInput.setFilters(FilterArray2);

                        loadPanaNumbers("sangam",openPanaInput,closePanaInput);
                    }else{
                        refreshLayout.setRefreshing(false);
                    }

                }
            }
        });


        // The first load is posted to the refresh layout so it runs after the views are laid out.
        // The number lists were already requested in the type branches above, so only the state,
        // wallet and countdown start here.
        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!isConnected) {
            offlineText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateSubmitState();
                    fetchWallet(userId);

                    // The countdown targets today's open time by the device clock and, on
                    // finishing, disables submission through updateSubmitState.
                    startCountdown(gameTime, nowDateTime(), todayDate() + " " + gameOpenTime);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The wallet item uses a custom action view, and walletText is assigned only here. This is
        // why updateWalletView checks for null before the menu exists.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        final MenuItem walletItem = menu.findItem(R.id.wallet_item);
        walletItem.setVisible(true);
        View walletView = walletItem.getActionView();
        walletText = walletView.findViewById(R.id.wallet_text);
        updateWalletView();

        // Clicks on the action view are forwarded to onOptionsItemSelected, which handles only the
        // home id, so the wallet item falls through to the default handling.
        walletView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View walletView) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button mirrors onBackPressed, opening GameType1 with the same four game extras
        // before the default handling runs.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            Intent i1 = new Intent(GameHFSangam.this,GameType1.class);
            i1.putExtra("gameId", gameId);
            i1.putExtra("gameTitle", gameTitle);
            i1.putExtra("gameOpen", gameOpenTime);
            i1.putExtra("gameClose", gameCloseTime);
            startActivity(i1);
            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When the device's automatic time setting is off, a DateTimeChecker is created with
            // this activity; a missing setting is ignored.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new DateTimeChecker(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

}
