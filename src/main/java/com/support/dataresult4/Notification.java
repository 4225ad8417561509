/*
 * Lists notifications fetched from the server in a vertical RecyclerView. onCreate sets up the
 * toolbar and layout manager and calls loadNotifications. That method shows the progress bar,
 * fetches a JSON array, turns each object into a FeedItem, and hands the list to a new
 * PagingAdapter with this activity as its callback. On error, both the progress bar and the list
 * are hidden. Back and the toolbar home item close this screen and open Dashboard.
 */
package com.support.dataresult4;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evmeria.royalGames.R;
import com.support.dataresult1.FeedItem;
import com.support.dataresult1.JsonArrayRequest;
import com.support.dataresult1.PagingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity implements PagingAdapter.AdapterCallback {

    ProgressBar progressBar;
    RecyclerView recyclerView;
    List<FeedItem> notifications;
    PagingAdapter adapter;
    RelativeLayout layout;

    private void loadNotifications() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // A new empty list is made on each load, so a repeated load never appends to an earlier
        // result.
        notifications = new ArrayList<>();
        // An empty map is passed as the request's headers argument.
        Map<String, String> headers = new HashMap<>();

        // Request a JSON array from the provided URL.
        String url = "https://portal.example/api_secure/notifications.php";
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // display response
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // Each object must have all six keys. getString throws for a missing one,
                        // so that object is skipped while the others are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jObjResult = response.getJSONObject(i);
                                FeedItem item = new FeedItem();
                                item.setId(jObjResult.getString("id"));
                                item.setTitle(jObjResult.getString("title"));
                                item.setContent(jObjResult.getString("content"));
                                item.setImage(jObjResult.getString("image"));
                                // not_time and not_date are stored as the strings received,
                                // without parsing.
                                item.setTime(jObjResult.getString("not_time"));
                                item.setDate(jObjResult.getString("not_date"));
                                // adding to list of notifications
                                notifications.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is built once, after the loop, from the full list; an empty
                        // reply gives an empty but visible list.
                        adapter = new PagingAdapter(Notification.this, notifications, Notification.this, recyclerView);
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Both views are hidden, leaving only the root layout; nothing retries or tells
                // the user.
                recyclerView.setVisibility(View.GONE);
            }
        }, headers);
        // retry rethrows the first error, so there are no retries; the timeout is 500000 ms.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        // Add the request to the RequestQueue.
        Volley.newRequestQueue(Notification.this).add(request);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(getBaseContext(), Dashboard.class);
        startActivity(i);
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        //INIT TOOLBAR
        getSupportActionBar().setTitle("Admin Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = findViewById(R.id.root_layout);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Stays hidden until loadNotifications shows it.
        progressBar.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Vertical and not reversed, so items appear top to bottom in the order of the reply.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        loadNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            Intent i = new Intent(getBaseContext(), Dashboard.class);
            startActivity(i);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }
}
