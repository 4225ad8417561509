/*
 * Shows one user's bet history for a single game, optionally filtered to one day, in a one-column
 * list with pull-to-refresh. The game id and title come from the launching intent, and the user id
 * comes from shared preferences. Opening the screen, pulling to refresh, picking a date and
 * clearing the date all go through loadHistory, which swaps in a new empty list and adapter, then
 * fills the list from a JSON array fetched with Volley. The date text view holds the current
 * filter, so a refresh reuses whatever date is shown there. Back and the action-bar Up button both
 * go through returnToPrevious.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmeria.royalGames.R;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistory3 extends AppCompatActivity {
    /**
     * gameId and gameTitle start as empty strings, and onCreate replaces both whenever the
     * launching intent has any extras.
     */
    String userId, gameId = "", gameTitle = "";
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    TextView offlineText;
    boolean connected;
    ReportAdapter adapter;
    /**
     * Each loadHistory call replaces this with a new list, so the list's identity also marks which
     * request is the latest.
     */
    List<HistoryItem> historyList = new ArrayList<>();
    TextView dateText;
    LinearLayout filterLayout;

    /**
     * Starts the screen named by the "from" extra, or the dashboard when that extra is absent,
     * instead of just popping this activity, which is not finished here.
     */
    private void returnToPrevious() {
        // The fallback target is given as a class name string because the class is loaded by name
        // through Class.forName below.
        String previousClass = "com.support.dataresult4.Dashboard";
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("from")) {
                previousClass = getIntent().getStringExtra("from");
            }
        }
        try {
            Intent previousActivity = new Intent(this, Class.forName(previousClass));
            // The target receives its own class name under "from".
            previousActivity.putExtra("from", previousClass);
            startActivity(previousActivity);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (ClassNotFoundException e) {
            // If the name cannot be resolved to a class, this screen just closes.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        returnToPrevious();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed to the same target as Back, and the super result is still returned for
        // every item.
        if(item.getItemId() == android.R.id.home) {
            returnToPrevious();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the list at once, then fetches rows for the given user, date and game and appends
     * them on the main thread when the response arrives. An empty date is sent as an empty query
     * value. Whether or not the request succeeds, both listeners stop the refresh spinner.
     */
    private void loadHistory(final String userId, final String date, final String gameId) {
        // The local reference captures which list this request belongs to, so a later call that
        // swaps historyList can be detected in the callback.
        final List<HistoryItem> requested = historyList = new ArrayList<>();
        adapter = new ReportAdapter(this, historyList);
        // A fresh adapter on the empty list makes the old rows disappear while the request is in
        // flight.
        recyclerView.setAdapter(adapter);
        String url = "https://service.example/api_secure/roulette_gaming.php?type=view&date="+date+"&g_id="+gameId+"&u_id="+userId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(JSONArray response) {
                // A newer loadHistory has replaced the list since this request was sent, so this
                // stale response is dropped. Without this check, rows for an old date would be
                // mixed into the current results.
                if (requested != historyList) {
                    return;
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject item = response.getJSONObject(i);
                        String transactionId = item.getString("id"),
                                fromTime = item.getString("from_time"),
                                toTime = item.getString("to_time"),
                                gameName = item.getString("game_name"),
                                betType = item.getString("sub_game"),
                                label = "",
                                chosenDigit = item.getString("digits_view"),
                                points = item.getString("points"),
                                individualPrice = item.getString("point_per_price"),
                                totalPrice = item.getString("total_amt");
                        // Recompute the total from points and price when the server gives none
                        if(totalPrice == null || totalPrice.equalsIgnoreCase("null") || totalPrice.equalsIgnoreCase("0")) {
                            // Values that fail to parse stay 0, so the total becomes "0.0". For
                            // example, points "10" and price "9.5" give "95.0".
                            double pointValue = 0, priceValue = 0;
                            try {
                                pointValue = Double.parseDouble(points);
                            } catch (NumberFormatException e) {}
                            try {
                                priceValue = Double.parseDouble(individualPrice);
                            } catch (NumberFormatException e) {}
                            totalPrice = "" + (pointValue * priceValue);
                        }
                        String winnings = item.getString("Winamt");
                        // A JSON null read as a string comes back as the text "null", which is
                        // shown as zero winnings.
                        if(winnings == null || winnings.equalsIgnoreCase("null")) {
                            winnings = "0";
                        }
                        String result = item.getString("declare");
                        if(result == null || result.equalsIgnoreCase("null")) {
                            result = "0";
                        }
                        // Only a declare value of "1" gives status "1". Any other value, such as
                        // "2" or "0", gives "0".
                        String resultStatus = "0";
                        if(result.equalsIgnoreCase("1")) {
                            resultStatus = "1";
                        }
                        String timestamp = item.getString("date_time");
                        // The label is always empty here.
                        historyList.add(new HistoryItem(transactionId, fromTime, toTime, gameName, betType, label, chosenDigit, points, individualPrice, totalPrice, winnings, resultStatus, timestamp));
                    } catch (JSONException jsone) {
                        // A row with a missing key is skipped, and the remaining rows are still
                        // parsed.
                        jsone.printStackTrace();
                    }
                }
                // A new adapter is set once all rows are added, so the whole list is redrawn.
                adapter = new ReportAdapter(GameHistory3.this, historyList);
                recyclerView.setAdapter(adapter);
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
            }
        });
        // retry rethrows the error, so Volley does not retry and a timeout goes straight to the
        // error listener. Timeouts are in milliseconds, so this allows 50 seconds.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {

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
        });
        Volley.newRequestQueue(GameHistory3.this).add(jsonArrayRequest);
    }

    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(TextView textView) {
        final Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(GameHistory3.this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker view, int year, int monthIndex, int dayOfMonth) {
                String selectedDate = "";
                // The picker reports months starting from 0, so 1 is added before formatting.
                int month = monthIndex + 1;
                String day = "";
                // Day and month are zero-padded to two digits. For example, month index 2 and day
                // 7 give "03" and "07".
                if(dayOfMonth < 10) {
                    day += 0;
                }
                day += dayOfMonth;
                String monthText = "";
                if(month < 10) {
                    monthText += "0" + month;
                } else {
                    monthText = "" + month;
                }
                selectedDate = year+"-"+monthText+"-"+day;
                filterLayout.setVisibility(View.VISIBLE);
                textView.setText(selectedDate);
                // The date is read back from the text view, the same source that refresh uses, so
                // later pulls keep this filter.
                loadHistory(userId, textView.getText().toString().trim(), gameId);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots of this screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.game_history3);
        if(getIntent().getExtras() != null) {
            // getStringExtra returns null for a missing key, so any extras bundle that lacks these
            // keys leaves gameId and gameTitle null rather than empty.
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }
        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // When no session id is stored, an empty user id is sent.
        userId = getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");
        offlineText = findViewById(R.id.offline_text);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        dateText = findViewById(R.id.date_text);
        dateText.setText("");
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateText);
            }
        });
        filterLayout = findViewById(R.id.filter_layout);
        TextView removeFilterText = findViewById(R.id.remove_filter);
        removeFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the date first so that later refreshes also load without a date filter.
                dateText.setText("");
                filterLayout.setVisibility(View.GONE);
                loadHistory(userId, "", gameId);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        // A grid with a span of 1 lays items out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked again on each pull. When offline, the spinner is stopped
                // and no request is sent.
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (connected) {
                    offlineText.setVisibility(View.GONE);
                    if(dateText.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, "", gameId);
                    } else {
                        loadHistory(userId, dateText.getText().toString().trim(), gameId);
                    }
                } else {
                    offlineText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // The same check runs at startup, so an offline launch shows the offline text and loads
        // nothing until a refresh.
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            offlineText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            offlineText.setVisibility(View.GONE);
            // Posted so it runs after the layout pass, when setRefreshing(true) can show the
            // spinner. At this point the date is still empty, so the first load has no date
            // filter.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    if(dateText.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, "", gameId);
                    } else {
                        loadHistory(userId, dateText.getText().toString().trim(), gameId);
                    }
                }
            });
        }
    }
}
