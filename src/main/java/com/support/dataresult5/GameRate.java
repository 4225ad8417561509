/*
 * Shows a list of payout rates for either the standard or the starline game set, chosen with two
 * radio buttons. loadRates fetches a JSON array with Volley and, for each object, turns its
 * per-point fields into title and value rows. Most values are the minimum bid times the per-point
 * figure, truncated to an int. The shared rateType field decides which set of fields is read, and
 * the radio handlers, pull-to-refresh and the first load all call loadRates after setting it. Back
 * and Up both open the dashboard.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmeria.royalGames.R;
import com.android.volley.VolleyError;

import com.support.dataresult1.NetworkUtils;
import com.support.dataresult4.Dashboard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRate extends AppCompatActivity {
    /**
     * This must be "standard" or "starline", compared ignoring case. Any other value makes
     * loadRates add no rows.
     */
    String rateType = "standard";
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    TextView offlineText;
    boolean connected;
    PaginatedAdapter adapter;
    /**
     * Replaced by each loadRates call. The response callback appends to whichever list this field
     * holds at that moment.
     */
    List<ListItem> rateList = new ArrayList<>();
    RadioButton standardRadio, starlineRadio;

    @Override
    public void onBackPressed() {
        // Starts the dashboard instead of finishing, so this activity is not closed here.
        Intent previousActivity = new Intent(getBaseContext(), Dashboard.class);
        startActivity(previousActivity);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up opens the dashboard as Back does, and the super result is still returned.
        if(item.getItemId() == android.R.id.home) {
            Intent previousActivity = new Intent(getBaseContext(), Dashboard.class);
            startActivity(previousActivity);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an empty list at once, then fills it from the response. Each JSON object adds eight
     * rows in standard mode or four in starline mode, in a fixed order. Both the success and error
     * paths stop the spinner.
     */
    private void loadRates() {
        rateList = new ArrayList<>();
        adapter = new PaginatedAdapter(GameRate.this, recyclerView, rateList);
        recyclerView.setAdapter(adapter);
        String gameRateUrl = "https://service.example/api_secure/organisation.php";
        com.android.volley.toolbox.JsonArrayRequest jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(gameRateUrl, new com.android.volley.Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Every object in the array adds its rows to the same list, so a response with two
                // objects shows each game type twice.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        String gameTitle = "",
                                gameRateValue = "",
                                perPrice = jsonObject.getString("point_per_price");
                        // A missing or "null" price becomes "1", and a missing or "null" minimum
                        // bid becomes "10".
                        if(perPrice == null || perPrice.equalsIgnoreCase("null") || perPrice.isEmpty()) {
                            perPrice = "1";
                        }
                        String minimumBid = jsonObject.getString("min_bid_point");
                        if(minimumBid == null || minimumBid.equalsIgnoreCase("null") || minimumBid.isEmpty()) {
                            minimumBid = "10";
                        }
                        double pricePerPoint = 1;
                        try {
                            pricePerPoint = Double.parseDouble(perPrice);
                        } catch (NumberFormatException nfepp) {}

                        // If the minimum bid text does not parse, this stays 0 and every
                        // multiplied rate below shows 0.
                        double minimumBidPoint = 0;
                        try {
                            minimumBidPoint = Double.parseDouble(minimumBid);
                        } catch (NumberFormatException nfepp) {}

                        // Each rate is parsed on its own, and a value that fails to parse counts
                        // as 0 for that row only. A missing key, however, throws JSONException and
                        // stops this object's rows at that point.
                        if(rateType.equalsIgnoreCase("standard")) {
                            double sd = 0;
                            String singleDigits = jsonObject.getString("sd_per_point");
                            try {
                                sd = Double.parseDouble(singleDigits);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Single Digits";
                            // The cast truncates toward zero. For example, a minimum bid of 10 and
                            // sd 9.55 give 95.5, which is shown as "95".
                            gameRateValue = (int) (minimumBidPoint * sd) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double jd = 0;
                            String jodiDigits = jsonObject.getString("jd_per_point");
                            try {
                                jd = Double.parseDouble(jodiDigits);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Jodi Digits";
                            gameRateValue = ((int) (minimumBidPoint * jd)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double sp = 0;
                            String singlePana = jsonObject.getString("sp_per_point");
                            try {
                                sp = Double.parseDouble(singlePana);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Single Pana";
                            gameRateValue = ((int) (minimumBidPoint * sp)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double dp = 0;
                            String doublePana = jsonObject.getString("dp_per_point");
                            try {
                                dp = Double.parseDouble(doublePana);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Double Pana";
                            gameRateValue = ((int) (minimumBidPoint * dp)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double tp = 0;
                            String triplePana = jsonObject.getString("tp_per_point");
                            try {
                                tp = Double.parseDouble(triplePana);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Triple Pana";
                            gameRateValue = ((int) (minimumBidPoint * tp)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            // Half Sangam shows the per-point rate as it is
                            double hs = 0;
                            // Because this value is a double and not cast, it is shown with a
                            // decimal part. For example, "1000" is shown as "1000.0".
                            String halfSangam = jsonObject.getString("hs_per_point");
                            try {
                                hs = Double.parseDouble(halfSangam);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Half Sangam";
                            gameRateValue = (hs) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double fs = 0;
                            String fullSangam = jsonObject.getString("fs_per_point");
                            try {
                                fs = Double.parseDouble(fullSangam);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Full Sangam";
                            gameRateValue = ((int) (minimumBidPoint * fs)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double rb = 0;
                            String redBracket = jsonObject.getString("rb_per_point");
                            try {
                                rb = Double.parseDouble(redBracket);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Red Bracket";
                            gameRateValue = ((int) (minimumBidPoint * rb)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));
                        }

                        // Starline reads its own m1 fields and uses the same minimum-bid
                        // multiplication and truncation as the standard rows.
                        if(rateType.equalsIgnoreCase("starline")) {
                            double m1d = 0;
                            String m1dR = jsonObject.getString("m1d_per_point");
                            try {
                                m1d = Double.parseDouble(m1dR);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Single Digits";
                            gameRateValue = ((int) (minimumBidPoint * m1d)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double m1sp = 0;
                            String m1spR = jsonObject.getString("m1sp_per_point");
                            try {
                                m1sp = Double.parseDouble(m1spR);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Single Pana";
                            gameRateValue = ((int) (minimumBidPoint * m1sp)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double m1dp = 0;
                            String m1dpR = jsonObject.getString("m1dp_per_point");
                            try {
                                m1dp = Double.parseDouble(m1dpR);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Double Pana";
                            gameRateValue = ((int) (minimumBidPoint * m1dp)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));

                            double m1tp = 0;
                            String m1tpR = jsonObject.getString("m1tp_per_point");
                            try {
                                m1tp = Double.parseDouble(m1tpR);
                            } catch (NumberFormatException nfe) {}
                            gameTitle = "Triple Pana";
                            gameRateValue = ((int) (minimumBidPoint * m1tp)) + "";
                            rateList.add(new ListItem(gameTitle, gameRateValue));
                        }

                        // The adapter is rebuilt after each object, so the list is redrawn once
                        // per object with all rows added so far.
                        adapter = new PaginatedAdapter(GameRate.this, recyclerView, rateList);
                        recyclerView.setAdapter(adapter);
                        swipeRefresh.setRefreshing(false);
                    } catch (JSONException jsone) {
                        // When an object fails, the rows it added before the missing key stay in
                        // the list, and the adapter is not rebuilt for that object.
                        jsone.printStackTrace();
                    }
                }
                // Also stops the spinner for an empty array, where the loop body never runs.
                swipeRefresh.setRefreshing(false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
            }
        });
        // Rethrowing in retry means a failed or timed-out request is not resent and goes to the
        // error listener. The timeout is 50 seconds in milliseconds.
        jsonArrayRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        com.android.volley.toolbox.Volley.newRequestQueue(GameRate.this).add(jsonArrayRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_rate);
        getSupportActionBar().setTitle("Game Rate");
        standardRadio = findViewById(R.id.standard_radio);
        starlineRadio = findViewById(R.id.starline_radio);
        // Both radio states are set explicitly, so only one of the two shows as checked.
        standardRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rateType is set before loadRates, because the response callback reads it to
                // choose which fields to parse.
                standardRadio.setChecked(true);
                starlineRadio.setChecked(false);
                rateType = "standard";
                loadRates();
            }
        });
        starlineRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standardRadio.setChecked(false);
                starlineRadio.setChecked(true);
                rateType = "starline";
                loadRates();
            }
        });
        offlineText = findViewById(R.id.offline_text);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = findViewById(R.id.recycler_view);
        // A vertical, non-reversed linear layout gives a single scrolling column of rate rows.
        layoutManager = new LinearLayoutManager(GameRate.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped and the current list is left as it is.
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (connected) {
                    offlineText.setVisibility(View.GONE);
                    loadRates();
                } else {
                    offlineText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // If the device is offline at launch, nothing is loaded until the user pulls to refresh or
        // picks a radio button.
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            offlineText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
            // Posted so it runs after layout, when setRefreshing(true) can show the spinner. The
            // first load uses the default "standard" set.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    loadRates();
                }
            });
        }
    }
}
