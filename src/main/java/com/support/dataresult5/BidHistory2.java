/*
 * Lists the bid history of one market in a two-column grid, with pull-to-refresh. The market is
 * identified by type_key and type_name from the launching intent; type_key filters the server
 * query and type_name fills the title. The load and refresh flow matches the other history
 * screens. Each returned name1 is turned into a display time by appending ":00", and each GameItem
 * also carries the market key and name. Leaving returns to StarlineGame with the same two extras
 * so that screen reopens on the same market.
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
import app.games.list.GameItem;
import app.games.list.MarketHistoryAdapter;

import com.support.dataresult1.NetworkUtils;
import com.support.dataresult4.StarlineGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory2 extends AppCompatActivity {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    List<GameItem> bidList = new ArrayList<>();
    MarketHistoryAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Both default to empty strings and are kept for the whole lifetime of the activity, because
     * the query and the back navigation reuse them.
     */
    String typeKey = "";
    String typeName = "";


    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Sends type_key and type_name back so StarlineGame receives the market this screen was opened
     * for; this activity is not finished.
     */
    private void navigateBack() {
        Intent intent = new Intent(this, StarlineGame.class);
        intent.putExtra("type_key", typeKey);
        intent.putExtra("type_name", typeName);
        startActivity(intent);
        BidHistory2.this.overridePendingTransition(R.anim.anim_activity_close_enter, R.anim.anim_activity_close_exit);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bid_history);

        // If the intent carries any extras, both fields take whatever the extras hold, which is
        // null for an absent key. With no extras at all they keep their empty defaults.
        if (getIntent().getExtras() != null) {
            typeKey = getIntent().getStringExtra("type_key");
            typeName = getIntent().getStringExtra("type_name");
        }
        // For example, a typeName of "Morning" gives "Morning Bid History"; with the empty default
        // the title is " Bid History".
        getSupportActionBar().setTitle(typeName + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bidList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(BidHistory2.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);


        swipeRefreshLayout = findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // An offline swipe only stops its own spinner; the grid keeps whatever it last showed.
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
            // Deferred until after layout so the spinner can show; connectivity is checked again
            // inside the runnable before loading.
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
     * Clears the grid first by binding an empty list, then fills a new adapter when the response
     * arrives.
     */
    private void loadBids() {
        final List<GameItem> requested = bidList = new ArrayList<>();
        adapter = new MarketHistoryAdapter(BidHistory2.this, recyclerView, bidList);
        recyclerView.setAdapter(adapter);
        // typeKey is concatenated into the query exactly as it is stored, so the response is
        // limited to that market.
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest("https://bids.example/api_secure/starline_game_name.php?market=" + typeKey, new Response.Listener<JSONArray>() {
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
                        String name = jsonObject.getString("name1");

                        // org.json returns a JSON null as the text "null", so that text is treated
                        // as a missing name.
                        if (name == null || name.equalsIgnoreCase("null")) {
                            name = "";
                        }
                        // Only non-empty names get the suffix: "14" becomes "14:00", while a
                        // missing name stays "" instead of becoming ":00".
                        if (!name.isEmpty()) {
                            name = name + ":00";
                        }
                        // Every item also carries the market key and name from this screen, so all
                        // rows belong to the same market.
                        bidList.add(new GameItem(id, name, typeKey, typeName));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                adapter = new MarketHistoryAdapter(BidHistory2.this, recyclerView, bidList);
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the grid and shows a toast only if the activity is still alive when the
                // error arrives.
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(BidHistory2.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Allows 50 s per attempt. retry rethrows, so each error Volley hands to this policy ends
        // the request; the 50000 count is only reported back.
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

        // A new request queue is created on each load.
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow is handled like back, and the event is still passed to super.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                navigateBack();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
