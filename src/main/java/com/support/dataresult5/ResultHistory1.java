/*
 * Shows the result history for one starline market, passed in as type_key and type_name extras, as
 * a vertical list with pull-to-refresh. onCreate wires the list and refresh layout and starts the
 * first load; loadStarlineResults fetches a JSON array, turns each element into a GameItem and
 * installs a fresh ResultListAdapter. The items field is shared with the response callback, which
 * uses it to tell whether its load is still the latest. Back and the up arrow both start a new
 * StarlineGame screen with the same market extras.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmeria.royalGames.R;
import app.games.list.GameItem;
import app.games.list.ResultListAdapter;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.NetworkUtils;
import com.support.dataresult4.StarlineGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory1 extends AppCompatActivity {

    /**
     * Holds the rows of the latest load; every call to loadStarlineResults assigns a new list
     * here, and the response callback compares its own list against this reference.
     */
    List<GameItem> items = new ArrayList<>();
    ResultListAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Both stay empty unless the launching intent has extras; if an extra is present but lacks one
     * of these keys, getStringExtra yields null, which then shows in the title and is passed on
     * when navigating back.
     */
    String marketKey = "", typeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r);

        //Get Data Intents
        if (getIntent().getExtras() != null) {
            marketKey = getIntent().getStringExtra("type_key");
            typeName = getIntent().getStringExtra("type_name");
        }

        // The title is built from the market name, e.g. a typeName of Morning gives Morning Result
        // History.
        getSupportActionBar().setTitle(typeName + " Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        items = new ArrayList<>();
        recyclerView = findViewById(R.id.u2);
        layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh = findViewById(R.id.z2);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    loadStarlineResults();
                }
            }
        });
        // Both branches clear the spinner first; with a network, the first load is posted to the
        // refresh layout's queue so it runs once the view is attached, and the network is checked
        // again at that moment.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(true);
                        loadStarlineResults();
                    }
                }
            });
        }

    }

    /**
     * Super is not called, so back does not finish this activity; it starts a new StarlineGame
     * screen on top instead.
     */
    @Override
    public void onBackPressed() {
        openStarlineGame();
    }

    private void openStarlineGame() {
        Intent intent = new Intent(ResultHistory1.this, StarlineGame.class);
        intent.putExtra("type_key", marketKey);
        intent.putExtra("type_name", typeName);
        startActivity(intent);
        overridePendingTransition(R.anim.b, R.anim.e);
    }

    private void loadStarlineResults() {
        // A fresh list and adapter are set before the request starts, so old rows disappear at
        // once and the response fills a new list; the response of a load replaced by a later one
        // is dropped.
        final List<GameItem> requested = items = new ArrayList<>();
        adapter = new ResultListAdapter(this, recyclerView, items);
        recyclerView.setAdapter(adapter);
        String url = "https://results.example/api_secure/starline_game_name.php?market=" + marketKey;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // References are compared, not contents: any later load assigns a new list to
                // items, so an older callback returns here without touching the view.
                if (requested != items) {
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);

                        // A missing key in any element throws JSONException, which skips only that
                        // element; the loop goes on with the rest.
                        String gameId = object.getString("id"),
                                itemType = object.getString("market"),
                                itemOpenTime = object.getString("name1"),
                                itemResult = "", itemClose = object.getString("force_close"), itemGameDate = object.getString("game_date");
                        String openPana = object.getString("open_pana");
                        String openDigit = object.getString("open_digit");
                        if (itemOpenTime == null || itemOpenTime.equalsIgnoreCase("null")) itemOpenTime = "";
                        if (!itemOpenTime.isEmpty()) {
                            // E.g. 10:30 becomes 10:30:00, while an empty or null time stays
                            // empty.
                            itemOpenTime += ":00";
                        }
                        // && binds tighter than ||, so this tests both empty or both null; pana
                        // 123 with digit 6 gives 123-6, pana null with digit 5 gives ***-5, and a
                        // mix of empty and null reaches the else branch and still yields ***-*.
                        if (openPana.isEmpty() && openDigit.isEmpty() ||
                                openPana.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null")) {
                            itemResult = "***-*";
                        } else {
                            if(openPana.equalsIgnoreCase("null") || openPana.isEmpty()) openPana = "***";
                            if(openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) openDigit = "*";
                            itemResult = openPana + "-" + openDigit;
                        }

                        // Every row carries this screen's typeName, not a value from the response.
                        items.add(new GameItem(gameId, typeName, itemType, itemOpenTime, itemResult, itemClose, itemGameDate));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is rebuilt over the filled list so the new rows are drawn, and only
                // then is the spinner cleared.
                adapter = new ResultListAdapter(ResultHistory1.this, recyclerView, items);
                recyclerView.setAdapter(adapter);
                swipeRefresh.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load hides the list; the toast is skipped once the activity is
                // finishing or destroyed, since the callback can arrive after the screen has
                // closed.
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(ResultHistory1.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Volley reads getCurrentTimeout in milliseconds, so one attempt waits up to 50 seconds;
        // retry rethrows the error, so a first failure goes straight to the error listener without
        // a second attempt.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // A new request queue is created on every load, including each pull to refresh.
        Volley.newRequestQueue(this).add(jsonArrayRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int selected = item.getItemId();
        // The up arrow leads to the same StarlineGame screen as back, and the event is still
        // passed on to super.
        if (selected == android.R.id.home) {
            openStarlineGame();
        }
        return super.onOptionsItemSelected(item);
    }

}
