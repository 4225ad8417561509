/*
 * Shows a two-column grid of bid-history entries fetched as a JSON array, with pull-to-refresh to
 * fetch them again. onCreate sets up the grid and the refresh control, then posts a first load if
 * the network is reachable. Each swipe runs the same load under the same network check. A load
 * clears the grid, sends one Volley request, and on success binds a new adapter built from each
 * element's id and name1. On failure it hides the grid and shows a toast. Back and the up arrow
 * both launch the History screen rather than finishing this one.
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
import app.games.list.GameHistoryAdapter;
import app.games.list.GameItem;

import com.support.dataresult1.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory1 extends AppCompatActivity {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new list on every load; a response fills it only while its own load's list is
     * still the one installed, and the response of a replaced load is dropped.
     */
    List<GameItem> bidList = new ArrayList<>();
    GameHistoryAdapter adapter;
    RecyclerView.LayoutManager layoutManager;


    /**
     * Does not call super, so back never finishes this activity; it only starts History on top of
     * it.
     */
    @Override
    public void onBackPressed() {
        navigateBack();

    }

    /**
     * Starts a fresh History instance and swaps in the close animation pair; this activity is not
     * finished and stays on the back stack.
     */
    private void navigateBack() {
        Intent intent = new Intent(this, History.class);
        startActivity(intent);
        BidHistory1.this.overridePendingTransition(R.anim.anim_activity_close_enter, R.anim.anim_activity_close_exit);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bid_history);

        getSupportActionBar().setTitle("Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        bidList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerview);
        // Two cells per row.
        layoutManager = new GridLayoutManager(BidHistory1.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);


        swipeRefreshLayout = findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A swipe made while offline only stops the spinner the swipe started; nothing is fetched
        // and the current grid is left as it is.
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

        // The first load happens only if the network is reachable at creation; offline, the grid
        // stays empty until a later swipe finds a connection.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // Posting delays the spinner and the load until the view has been laid out. The
            // network is checked again because the earlier check may be stale by then.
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
     * Binding an adapter over a new empty list clears the grid while the request is in flight; the
     * success callback later binds another adapter over the filled list.
     */
    private void loadBids() {
        final List<GameItem> requested = bidList = new ArrayList<>();
        adapter = new GameHistoryAdapter(BidHistory1.this, recyclerView, bidList);
        recyclerView.setAdapter(adapter);
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest("https://bids.example/api_secure/game_name.php", new Response.Listener<JSONArray>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(JSONArray jsonArray) {
                if (requested != bidList) {
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // The try is inside the loop, so an element without id or name1 throws and is
                    // skipped on its own: three elements with the second lacking name1 yield two
                    // items.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name1");
                        bidList.add(new GameItem(id, name));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                adapter = new GameHistoryAdapter(BidHistory1.this, recyclerView, bidList);
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner and hides the grid. The toast is shown only while the activity
                // is alive, because the error can arrive after the screen has closed.
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(BidHistory1.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each attempt may wait up to 50000 ms (50 s). The count returned here is only reported;
        // the retry decision rests in retry. Because retry rethrows, every error Volley passes to
        // this policy ends the request.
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

        // Builds a new request queue on every load, bound to this activity's context.
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow acts like back, but the call still falls through to super, and super's
        // result is returned.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                navigateBack();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
