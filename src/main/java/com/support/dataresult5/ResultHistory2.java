/*
 * Shows today's roulette results as a vertical list with pull-to-refresh. onCreate wires the list
 * and refresh layout and starts the first load; loadRouletteResults requests the results declared
 * on the device's current date, builds a GameItem per JSON element, reverses their order and
 * installs a fresh TimeSlotAdapter. The items field is shared with the response callback, which
 * uses it to drop responses from loads that a later one replaced. Back and the up arrow both start
 * a new RouletteGame screen.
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
import app.games.list.TimeSlotAdapter;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.NetworkUtils;
import com.support.dataresult4.RouletteGame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory2 extends AppCompatActivity {

    /**
     * Holds the rows of the latest load; each loadRouletteResults call assigns a new list, which
     * the response callback checks against.
     */
    List<GameItem> items = new ArrayList<>();
    TimeSlotAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r);

        // The title is fixed, and no intent extras are read by this screen.
        getSupportActionBar().setTitle("Roulette Result History");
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
                    loadRouletteResults();
                }
            }
        });
        // The spinner is cleared in both branches; with a network, the first load is posted to the
        // refresh layout's queue and the network is checked again when it runs.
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
                        loadRouletteResults();
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back starts a new RouletteGame screen on top rather than
        // finishing this one.
        openRouletteGame();
    }

    /**
     * No extras are passed, unlike the starline history screen.
     */
    private void openRouletteGame() {
        Intent intent = new Intent(ResultHistory2.this, RouletteGame.class);
        startActivity(intent);
        overridePendingTransition(R.anim.b, R.anim.e);
    }

    private void loadRouletteResults() {
        // Formats the device's current date in its default time zone as a four-digit year with
        // zero-padded month and day; this date selects which day's results the request asks for.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date());
        // The old rows vanish as soon as the empty list gets an adapter; a later call swaps items
        // for another list, so this load's response is then ignored by the reference check below.
        final List<GameItem> requested = items = new ArrayList<>();
        adapter = new TimeSlotAdapter(this, recyclerView, items);
        recyclerView.setAdapter(adapter);
        String url = "https://results.example/api_secure/roulette_game.php?declared=" + date;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                if (requested != items) {
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {

                    try {
                        JSONObject object = response.getJSONObject(i);

                        String gameId = object.getString("id");
                        String itemOpenTime = object.getString("from_time");
                        String itemCloseTime = object.getString("to_time");
                        String itemResult = object.getString("declare");
                        String itemClose = object.getString("close");
                        // A null or the text null, in any case, becomes an empty string for the
                        // two times and the result; the close value is passed on unchanged.
                        if (itemOpenTime == null || itemOpenTime.equalsIgnoreCase("null")) itemOpenTime = "";
                        if (itemCloseTime == null || itemCloseTime.equalsIgnoreCase("null")) itemCloseTime = "";
                        if (itemResult == null || itemResult.equalsIgnoreCase("null")) itemResult = "";

                        items.add(new GameItem(gameId, itemOpenTime, itemCloseTime, itemResult, itemClose));

                    } catch (JSONException e) {
                        // A bad or incomplete element is skipped and the loop continues with the
                        // next one.
                        e.printStackTrace();
                    }
                }

                // The order of the response is reversed, so the element received last is listed
                // first.
                Collections.reverse(items);

                recyclerView.setVisibility(View.VISIBLE);
                adapter = new TimeSlotAdapter(ResultHistory2.this, recyclerView, items);
                recyclerView.setAdapter(adapter);
                swipeRefresh.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(ResultHistory2.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Volley takes getCurrentTimeout in milliseconds, giving one attempt up to 50 seconds;
        // retry rethrows, so any failure reaches the error listener after a single attempt.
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
        // The request is added to a new request queue for this activity.
        Volley.newRequestQueue(this).add(jsonArrayRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int selected = item.getItemId();
        // The up arrow leads to the same RouletteGame screen as back, and the event is still
        // handed to super.
        if (selected == android.R.id.home) {
            openRouletteGame();
        }
        return super.onOptionsItemSelected(item);
    }


}
