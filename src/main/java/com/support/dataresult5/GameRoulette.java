/*
 * Runs one roulette slot's bid screen: onCreate reads the slot from the intent, builds the number
 * grid and bid list, starts the countdown and fetches the wallet balance. A picked number and the
 * typed points become a Bid in bids through addBid; taps on the list remove them, and submitBids
 * totals their cost before sendBids posts them. Each reply or network error refetches the balance
 * that submitBids checks against. Both the countdown and the biddingOpen check made at each add
 * and submit lead to closeBidding, which disables both buttons.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.support.dataresult.R;
import com.support.dataresult1.JsonStringParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Roulette bids for one slot, opened by RouletteGameAdapter with gameId, gameName, gameOpen,
 * gameClose and gameTime (HH:mm:ss, the slot's last minute). The player taps one of the wheel's
 * numbers (0 to 9), enters points and adds the bid; a tap on a bid's points removes it. Bids are
 * checked against point_minimum and, on submit, against the wallet at point_price, then posted
 * together for the slot. Adding and submitting stop at gameTime.
 */
public class GameRoulette extends AppCompatActivity implements ValueSelectListener, PositionClickListener {

    /**
     * The slot's details from the intent, each "" when the screen opens without extras; gameOpen
     * and gameClose are only sent on as from_time and to_time, while gameTime sets when bidding
     * closes.
     */
    String gameId = "", gameName = "", gameOpen = "", gameClose = "", gameTime = "";
    /**
     * selectedNumber stays empty until a number card is picked, and addBid refuses bids until
     * then; availableAmount is the raw text of the last balance reply.
     */
    String userId = "", availableAmount = "", selectedNumber = "";
    /**
     * The last parsed balance, 0 until the first reply; a reply that does not parse keeps the
     * previous value.
     */
    double walletBalance = 0;
    /**
     * The list DetailAdapter shows: addBid appends, onPositionClick removes and a successful send
     * clears it, each followed by notifyDataSetChanged so the rows stay in step.
     */
    List<Bid> bids = new ArrayList<>();
    DetailAdapter bidAdapter;
    RecyclerView bidList;
    TextView timeText, balanceText, numberText;
    EditText pointsInput;
    Button addBidButton, submitButton;
    ProgressBar progressBar;

    private String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Today's date with gameTime, the moment bidding closes. */
    private String closingDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + gameTime;
    }

    private boolean biddingOpen() {
        // Compares now with the closing moment through GameNormal.isAfter; addBid and submitBids
        // each call this first and close bidding when it returns false, so the time is checked
        // again at each tap, not only by the countdown.
        return GameNormal.isAfter(currentDateTime(), closingDateTime());
    }

    private void closeBidding() {
        timeText.setText("Bidding Closed");
        addBidButton.setEnabled(false);
        submitButton.setEnabled(false);
    }

    /** Counts down to gameTime on timeText, then closes bidding. */
    private void startCountdown() {
        long left = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Milliseconds from now to today's gameTime; if gameTime is null the parse throws,
            // left stays 0 and bidding closes at once, as it also does when the slot's time has
            // already passed today.
            left = format.parse(closingDateTime()).getTime() - new Date().getTime();
        } catch (Exception e) {
        }
        if (left <= 0) {
            closeBidding();
            return;
        }
        new CountDownTimer(left, 1000) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, split into hours, minutes and seconds; e.g. 3725000 ms gives
                // 3725 s and shows 01:02:05.
                long seconds = millisUntilFinished / 1000;
                timeText.setText(String.format("Bidding closes in %02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                closeBidding();
            }
        }.start();
    }

    private void fetchWalletBalance() {
        // Posts type "wallet" with the user's id and reads avail_amount from the JSON reply; a
        // reply without that key, a non-JSON reply or a network error leaves the balance text as
        // it was.
        StringRequest request = new StringRequest(Request.Method.POST, "https://portal.example/api_secure/check_avail_amount.php", new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("avail_amount")) {
                        availableAmount = jsonObject.getString("avail_amount");
                        // A missing amount arrives as the text "null"; it becomes "", which then
                        // fails to parse, so walletBalance keeps its previous value and the text
                        // shows that value again.
                        if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                            availableAmount = "";
                        }
                        try {
                            walletBalance = Double.parseDouble(availableAmount);
                        } catch (NumberFormatException e) {
                        }
                        balanceText.setText("Balance : ₹" + GameNormal.formatAmount(walletBalance));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        request.setRetryPolicy(retryPolicy());
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Each request waits up to 50000 ms, and retry rethrows the error, so the request is not
     * repeated and the error listener gets the first failure.
     */
    private RetryPolicy retryPolicy() {
        return new RetryPolicy() {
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
        };
    }

    /** Points below point_minimum (default "10") are refused, as on the other bid screens. */
    private void addBid() {
        // Both values come in as text, and a text that does not parse counts as 0; e.g. with
        // point_minimum "10", points "5" are refused and "10" is accepted, since only a smaller
        // value fails.
        String minimumPoints = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("point_minimum", "10");
        String points = pointsInput.getText().toString().trim();
        double pointsDouble = 0, minPointsDouble = 0;
        try {
            pointsDouble = Double.parseDouble(points);
        } catch (NumberFormatException e) {
        }
        try {
            minPointsDouble = Double.parseDouble(minimumPoints);
        } catch (NumberFormatException e) {
        }
        // The checks run in this order and only the first failing one is reported: bidding closed,
        // no number picked, empty points, then too few points.
        if (!biddingOpen()) {
            closeBidding();
        } else if (selectedNumber.isEmpty()) {
            Toast.makeText(this, "Select a Number", Toast.LENGTH_SHORT).show();
        } else if (points.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.requestFocus();
        } else if (pointsDouble < minPointsDouble) {
            Toast.makeText(this, "Points should be greater than " + minimumPoints, Toast.LENGTH_SHORT).show();
            pointsInput.requestFocus();
        } else {
            // The type is empty because roulette has no session; selectedNumber is not cleared
            // after adding, so further bids on the same number need only new points.
            bids.add(new Bid(selectedNumber, points, ""));
            bidAdapter.notifyDataSetChanged();
            pointsInput.setText("");
        }
    }

    /**
     * The cost is the points of all bids times point_price (default "1"); it must not exceed the
     * last wallet balance. The bids go out as "number-points-|" each, as on the other bid screens.
     */
    private void submitBids() {
        String perPointRs = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("point_price", "1");
        double totalPoints = 0, perPoint = 0;
        StringBuilder bidArray = new StringBuilder();
        for (Bid bid : bids) {
            try {
                totalPoints += Double.parseDouble(bid.getAmount());
            } catch (NumberFormatException e) {
            }
            // Each bid adds "number-points-type|"; with the empty roulette type, bids on 3 for 10
            // and on 7 for 25 give "3-10-|7-25-|".
            bidArray.append(bid.getNumber()).append("-").append(bid.getAmount()).append("-").append(bid.getType()).append("|");
        }
        try {
            perPoint = Double.parseDouble(perPointRs);
        } catch (NumberFormatException e) {
        }
        if (!biddingOpen()) {
            closeBidding();
        } else if (bids.isEmpty()) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (totalPoints * perPoint > walletBalance) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            sendBids(bidArray.toString());
        }
    }

    /** Posts the bids for this slot; a reply with error "false" empties the list. */
    private void sendBids(final String bidArray) {
        // The submit button is hidden while the request is out and both listeners bring it back,
        // so a second tap cannot post the same list twice.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://portal.example/api_secure/roulette_gaming.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                JSONObject responseJson = new JsonStringParser(response).parse();
                try {
                    Toast.makeText(GameRoulette.this, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Only an error value of "false" clears the list; any other reply, or one
                    // lacking msg or error, leaves the bids in place to resubmit.
                    if (responseJson.getString("error").equals("false")) {
                        bids.clear();
                        bidAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
                // The balance is refetched after each reply, so the next submitBids check uses the
                // amount left after this submission.
                fetchWalletBalance();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                fetchWalletBalance();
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
                params.put("game_name", gameName);
                params.put("sub_game", "Roulette");
                params.put("bid_array", bidArray);
                return params;
            }
        };
        request.setRetryPolicy(retryPolicy());
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onValueSelected(String value) {
        // The pick replaces any earlier one and is used for every bid added until another card is
        // picked.
        selectedNumber = value;
        numberText.setText("Number : " + value);
    }

    @Override
    public void onPositionClick(int position) {
        bids.remove(position);
        bidAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_roulette);

        // Without extras every slot field stays "", so the closing moment cannot be parsed and the
        // countdown closes bidding at once.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameName = getIntent().getStringExtra("gameName");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            gameTime = getIntent().getStringExtra("gameTime");
        }
        getSupportActionBar().setTitle(gameName);

        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = session.getString("uId", "");

        timeText = findViewById(R.id.time_text);
        balanceText = findViewById(R.id.balance_text);
        numberText = findViewById(R.id.selected_number);
        pointsInput = findViewById(R.id.input_points);
        addBidButton = findViewById(R.id.addBidBtn);
        submitButton = findViewById(R.id.submitBidBtn);
        progressBar = findViewById(R.id.bidProgress);

        // The wheel's numbers, 0 to 9, as cards to pick from.
        List<Bid> numbers = new ArrayList<>();
        // Each number is a Bid holding only its digit; five columns lay the ten out in two rows.
        for (int i = 0; i < 10; i++) {
            numbers.add(new Bid(String.valueOf(i), "", ""));
        }
        RecyclerView numberGrid = findViewById(R.id.number_grid);
        numberGrid.setLayoutManager(new GridLayoutManager(this, 5));
        numberGrid.setAdapter(new SelectableCardAdapter(this, numbers, this));

        bidList = findViewById(R.id.bidList);
        bidList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        bidAdapter = new DetailAdapter(this, bids, this);
        bidList.setAdapter(bidAdapter);

        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBid();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBids();
            }
        });

        // The countdown starts only after the views are bound, since closeBidding may run at once
        // and touches timeText and both buttons.
        startCountdown();
        fetchWalletBalance();
    }
}
