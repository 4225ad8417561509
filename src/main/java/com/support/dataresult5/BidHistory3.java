/*
 * Shows the roulette bid history in a two-column grid, with pull-to-refresh. The screen setup and
 * the network-gated first load follow the same pattern as the other history screens. Each element
 * of the returned JSON array gives five fields: id, from_time, to_time, declare and close. The
 * first four are read as text, and a JSON null in from_time, to_time or declare becomes an empty
 * string. Leaving always goes to RouletteGame with no extras.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import app.games.R;
import app.games.list.GameHistoryAdapter2;
import app.games.list.GameItem;

import com.support.dataresult1.NetworkUtils;
import com.support.dataresult4.RouletteGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory3 extends AppCompatActivity {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    List<GameItem> bidList = new ArrayList<>();
    /**
     * A different adapter class than the other history screens, built around the five-field
     * GameItem constructor.
     */
    GameHistoryAdapter2 adapter;
    RecyclerView.LayoutManager layoutManager;


    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Starts RouletteGame with no extras and applies the close animation pair, leaving this
     * activity on the back stack.
     */
    private void navigateBack() {
        Intent intent = new Intent(this, RouletteGame.class);
        startActivity(intent);
        BidHistory3.this.overridePendingTransition(R.anim.anim_activity_close_enter, R.anim.anim_activity_close_exit);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bid_history);

        // The title is fixed because this screen takes nothing from its intent.
        getSupportActionBar().setTitle("Roulette Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        bidList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(BidHistory3.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);


        swipeRefreshLayout = findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A swipe made offline just stops the spinner, and the existing rows stay.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    loadBids();
                }
            }
        });

        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // Posted so the spinner shows once the view is laid out; the network is checked again
            // at that point, since it may have changed.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(true);
                        loadBids();
                    }
                }
            });
        }

    }


    /**
     * The grid is emptied right away by binding an empty list; the success callback then rebinds a
     * filled one.
     */
    private void loadBids() {
        final List<GameItem> requested = bidList = new ArrayList<>();
        adapter = new GameHistoryAdapter2(BidHistory3.this, recyclerView, bidList);
        recyclerView.setAdapter(adapter);
        // Takes no parameters; every load fetches the same list.
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest("https://bids.example/api_secure/roulette_game.php", new Response.Listener<JSONArray>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(JSONArray jsonArray) {
                if (requested != bidList) {
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        // getString on a JSON null yields the text "null", which is mapped to ""
                        // here and for to_time and declare below.
                        String from_time = jsonObject.getString("from_time");
                        if (from_time == null || from_time.equalsIgnoreCase("null")) {
                            from_time = "";
                        }
                        // Each getString throws if its key is absent, which skips the whole
                        // element; a row without declare is dropped even if its times are present.
                        String to_time = jsonObject.getString("to_time");
                        if (to_time == null || to_time.equalsIgnoreCase("null")) {
                            to_time = "";
                        }
                        String declare = jsonObject.getString("declare");
                        if (declare == null || declare.equalsIgnoreCase("null")) {
                            declare = "";
                        }
                        // close is not normalized, so a JSON null reaches the item as the text
                        // "null".
                        String close = jsonObject.getString("close");

                        // Argument order matters: id, from_time, to_time, declare, close.
                        bidList.add(new GameItem(id, from_time, to_time, declare, close));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                adapter = new GameHistoryAdapter2(BidHistory3.this, recyclerView, bidList);
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner and hides the grid. The toast is skipped once the activity is
                // finishing or destroyed, since the error may come back after the screen has
                // closed.
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(BidHistory3.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each attempt gets 50000 ms (50 s). Because retry rethrows, every error routed to this
        // policy ends the request; the returned count of 50000 is informational only.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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

        // A new queue is created per load, tied to this activity.
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow does the same as back, and the result from super is still returned.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                navigateBack();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
