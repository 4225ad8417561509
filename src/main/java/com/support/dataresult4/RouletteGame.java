/*
 * Lists roulette game rounds fetched from the server and lets the user pull to refresh them. Each
 * refresh, from the swipe gesture or the one posted at startup, checks connectivity first. It then
 * calls loadWallet, which stores the balance in availableAmount and walletBalance, and loadGames,
 * which rebuilds the games list and a RouletteGameAdapter from a JSON array. loadGames stops the
 * refresh spinner on both success and failure. Text links open bid and result history screens, and
 * back or home launch RouletteWheel.
 */
package com.support.dataresult4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evmeria.royalGames.R;
import app.games.list.GameItem;
import app.games.list.RouletteGameAdapter;

import com.support.dataresult1.NetworkUtils;
import com.support.dataresult5.BidHistory3;
import com.support.dataresult5.ResultHistory2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouletteGame extends AppCompatActivity {

    TextView bidHistoryText, resultHistoryText;
    String userId = "", availableAmount = "";
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RouletteGameAdapter adapter;
    /**
     * Replaced by a new list on each loadGames, so rows never pile up across refreshes.
     */
    List<GameItem> games = new ArrayList<>();
    double walletBalance = 0.0;

    /**
     * Current local time as HH:mm:ss, for example "14:05:09". Appended to the games URL, it makes
     * the address differ from one second to the next.
     */
    private String currentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /**
     * GET request whose reply is a JSON array of rounds. The list and adapter are reset before the
     * request, so old rows disappear while loading.
     */
    private void loadGames() {

        games = new ArrayList<>();

        adapter = new RouletteGameAdapter(this, recyclerView, games);
        recyclerView.setAdapter(adapter);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://portal.example/api_secure/roulette_game.php?time=" + currentTime() + "&andmore", new Response.Listener<JSONArray>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(JSONArray array) {

                recyclerView.setVisibility(View.VISIBLE);
                // Parsing json array response
                // loop through each json object
                for (int i = 0; i < array.length(); i++) {
                    try {

                        JSONObject jsonObject = array.getJSONObject(i);

                        String gameId = jsonObject.getString("id");

                        String fromTime = jsonObject.getString("from_time");
                        // On Android, getString returns the text "null" for a JSON null, and this
                        // turns it into an empty field. A missing key throws instead.
                        if (fromTime == null || fromTime.equalsIgnoreCase("null")) fromTime = "";

                        String toTime = jsonObject.getString("to_time");
                        if (toTime == null || toTime.equalsIgnoreCase("null")) toTime = "";

                        String displayResult = jsonObject.getString("declare");

                        if (displayResult == null || displayResult.equalsIgnoreCase("null")) displayResult = "";

                        String status = jsonObject.getString("close");

                        games.add(new GameItem(gameId, fromTime, toTime, displayResult, status));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter is built over the filled list rather than notifying the earlier
                // one.
                adapter = new RouletteGameAdapter(RouletteGame.this, recyclerView, games);
                recyclerView.setAdapter(adapter);
                // dismiss the refresh dialog when loading is complete
                swipeRefresh.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // dismiss the refresh dialog when error occurred
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                // The toast is skipped when the reply arrives after the screen has begun closing.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(RouletteGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Timeout of 50,000 ms. retry rethrows, so the first failure goes to the error listener.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });

        Volley.newRequestQueue(this).add(jsonArrayRequest);

    }

    /**
     * Posts type "wallet" with the user id. A JSON null becomes "", which fails to parse and
     * leaves walletBalance at its previous value. Network errors are ignored.
     */
    private void loadWallet(final String userId) {
        Request<String> stringRequestPost = new StringRequest(Request.Method.POST, "https://portal.example/api_secure/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.has("avail_amount")) {
                        availableAmount = jsonObject.getString("avail_amount");

                        if (availableAmount == null || availableAmount.equalsIgnoreCase("null")) {
                            availableAmount = "";
                        }

                        try {
                            walletBalance = Double.parseDouble(availableAmount);
                        } catch (NumberFormatException ignored) {}
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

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

        // Timeout of 5,000,000 ms, about 83 minutes, with no retry because retry rethrows.
        stringRequestPost.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });
        Volley.newRequestQueue(getBaseContext()).add(stringRequestPost);
    }

    /**
     * Starts RouletteWheel with a slide-out animation without calling finish, so this screen stays
     * in the back stack.
     */
    @Override
    public void onBackPressed() {

        Intent activityIntent = new Intent(getBaseContext(), RouletteWheel.class);
        startActivity(activityIntent);
        overridePendingTransition(R.anim.side_slide_out_left, R.anim.stay_still);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette_game);

        getSupportActionBar().setTitle("Roulette Game");

        SharedPreferences preferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = preferences.getString("uId", "");

        bidHistoryText = (TextView) findViewById(R.id.bid_history);
        resultHistoryText = (TextView) findViewById(R.id.results_history);

        bidHistoryText.setText("Roulette Bid History");
        resultHistoryText.setText("Roulette Result History");

        // Both history screens open with no extras.
        bidHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RouletteGame.this, BidHistory3.class);
                startActivity(intent);

            }
        });

        resultHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RouletteGame.this, ResultHistory2.class);
                startActivity(intent);

            }
        });

        games = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Adding the refresh listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With no network the spinner is stopped at once and nothing is requested.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {

                    swipeRefresh.setRefreshing(false);

                } else {

                    loadWallet(userId);

                    loadGames();

                }
            }
        });

        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {

            swipeRefresh.setRefreshing(false);

        } else {

            swipeRefresh.setRefreshing(false);

            // The first load is posted to the refresh layout so that setRefreshing(true) runs once
            // the view is attached and the spinner shows. Connectivity is checked again when the
            // posted task runs.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {

                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {

                        swipeRefresh.setRefreshing(false);

                    } else {

                        swipeRefresh.setRefreshing(true);

                        loadWallet(userId);

                        loadGames();

                    }
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Same target as onBackPressed: start RouletteWheel without finishing this screen.
        if (id == android.R.id.home) {

            Intent activityIntent = new Intent(getBaseContext(), RouletteWheel.class);
            startActivity(activityIntent);
            overridePendingTransition(R.anim.side_slide_out_left, R.anim.stay_still);

        }

        return super.onOptionsItemSelected(item);

    }

}
