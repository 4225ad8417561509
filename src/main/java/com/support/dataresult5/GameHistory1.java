/*
 * Shows one user's bet history for a game as a single-column list, optionally narrowed to one
 * picked day. onCreate reads the game from the launch intent and the user id from stored
 * preferences. It then wires the date text, the floating button and the clear control, and starts
 * a first load when the network is up. loadHistory empties the list and builds the query URL; when
 * a JSON array comes back, it turns each row into a HistoryItem with a normalised session, a
 * declared flag and a total amount. Back and the home arrow both open the screen named by the
 * "from" extra.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.support.dataresult1.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistory1 extends AppCompatActivity {

    RecyclerView recyclerView;
    HistoryAdapter adapter;
    /**
     * loadHistory assigns a fresh list on every call. A reply adds rows only while its own load's
     * list is still the one this field holds; the reply of a replaced load is dropped.
     */
    List<HistoryItem> items = new ArrayList<>();

    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    TextView dateText;
    LinearLayout dateFilterLayout;

    /**
     * Set by every network check and read only right after it, so an older result never decides a
     * later step.
     */
    boolean hasNetwork;
    RecyclerView.LayoutManager layoutManager;

    String userId;
    /**
     * Both start empty so a launch without extras still has strings. When extras exist but a key
     * is missing, getStringExtra yields null instead.
     */
    String gameId = "";
    String gameTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window secure, which keeps its contents out of screenshots and non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.content_general);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }

        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Falls back to an empty id if nothing was stored. The id goes into the query URL as is,
        // without encoding.
        userId = sharedPreferences.getString("uId", "");

        emptyView = findViewById(R.id.empty_view);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Date text views
        dateText = findViewById(R.id._date);
        // Starting empty keeps the first load and every refresh unfiltered until a day is picked.
        dateText.setText("");
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the date text or the floating button opens the same picker, and both
                // write into this text view.
                showDatePicker(dateText);
            }
        });
        dateFilterLayout = findViewById(R.id.date_layout);

        FloatingActionButton fab = findViewById(R.id.fabdate);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateText);
            }
        });

        TextView clearDate = findViewById(R.id.clr);
        clearDate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is cleared before the reload so later pull-to-refresh calls
                        // also read an empty filter and stay unfiltered.
                        dateText.setText("");
                        dateFilterLayout.setVisibility(View.GONE);
                        loadHistory(userId, "", gameId);
                    }
                }
        );

        recyclerView = findViewById(R.id.general_recycler);
        // A span count of 1 lays the rows out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The network is checked again on each pull. When offline nothing is requested, so
                // the spinner must be stopped here or it would keep turning.
                hasNetwork = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!hasNetwork) {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // An empty filter passes "" so loadHistory builds the URL without a date
                    // parameter.
                    if (dateText.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, "", gameId);
                    } else {
                        loadHistory(userId, dateText.getText().toString().trim(), gameId);
                    }
                }
            }
        });

        hasNetwork = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!hasNetwork) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            emptyView.setVisibility(View.GONE);
            // Posting defers the first load until the view's message queue runs, after onCreate
            // returns. The spinner shown here is turned off by the reply or error callback.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    if (dateText.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, "", gameId);
                    } else {
                        loadHistory(userId, dateText.getText().toString().trim(), gameId);
                    }
                }
            });
        }


    }


    /**
     * Replaces the shown list with an empty one at once, so old rows vanish while the request
     * runs. The reply callback later attaches a new adapter over the filled list.
     */
    private void loadHistory(String uId, final String date, final String gameId) {
        String url = "";
        final List<HistoryItem> requested = items = new ArrayList<>();
        adapter = new HistoryAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // With user id "7" and a picked day, the URL ends "type=view&u_id=7&date=" followed by
        // that day in year-month-day form and "&g_id=" with the game id (empty: all games). With
        // an empty date the date parameter is left off.
        if (!date.isEmpty()) {
            url = "https://service.example/api_secure/game.php?" +
                    "type=view" +
                    "&u_id=" + uId +
                    "&date=" + date +
                    "&g_id=" + gameId;
        } else {
            url = "https://service.example/api_secure/game.php?" +
                    "type=view" +
                    "&u_id=" + uId +
                    "&g_id=" + gameId;
        }


        // Built with the URL, a callback that receives the JSON array and a callback that receives
        // the failure.
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        if (requested != items) {
                            return;
                        }
                        // Each row has its own try, so a row missing any key read below is logged
                        // and skipped while the other rows are still added. getString throws for a
                        // missing key.
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject result = response.getJSONObject(i);

                                String historyId = result.getString("id");
                                String from_time = result.getString("from_time");
                                String to_time = result.getString("to_time");
                                String game_name = result.getString("game_name");
                                String sub_game = result.getString("sub_game");
                                String session = result.getString("session");
                                // "Double Pana" in any case becomes an empty session, and "open"
                                // or "close" in any case are capitalised for display.
                                if (session.equalsIgnoreCase("Double Pana")) {
                                    session = "";
                                }
                                if (session.equalsIgnoreCase("open")) {
                                    session = "Open";
                                }
                                if (session.equalsIgnoreCase("close")) {
                                    session = "Close";
                                }
                                String digits_display = result.getString("digits_view");
                                String points = result.getString("points");
                                String point_per_price = result.getString("point_per_price");
                                String total_amt = result.getString("total_amt");
                                String winAmt = result.getString("Winamt");
                                // A JSON null comes back from getString as the text "null", so it
                                // is mapped to "0".
                                if (winAmt == null || winAmt.equalsIgnoreCase("null")) {
                                    winAmt = "0";
                                }
                                String resultDeclared = "0";
                                String openDeclared = result.getString("declare");
                                String closeDeclared = result.getString("declare1");
                                // The open and close declare flags get the same "null" handling,
                                // so the comparisons below never see the text "null".
                                if (openDeclared == null || openDeclared.equalsIgnoreCase("null")) {
                                    openDeclared = "0";
                                }
                                if (closeDeclared == null || closeDeclared.equalsIgnoreCase("null")) {
                                    closeDeclared = "0";
                                }

                                // Open bets need the open result, close bets the close result, others both
                                if (session.equalsIgnoreCase("open")) {
                                    if (openDeclared.equalsIgnoreCase("1")) {
                                        resultDeclared = "1";
                                    } else {
                                        resultDeclared = "0";
                                    }
                                } else if (session.equalsIgnoreCase("close")) {
                                    if (closeDeclared.equalsIgnoreCase("1")) {
                                        resultDeclared = "1";
                                    } else {
                                        resultDeclared = "0";
                                    }
                                } else {
                                    if (openDeclared.equalsIgnoreCase("1") && closeDeclared.equalsIgnoreCase("1")) {
                                        resultDeclared = "1";
                                    } else {
                                        resultDeclared = "0";
                                    }
                                }

                                // Compute the total from points and price when the server gives none
                                if (total_amt == null || total_amt.equalsIgnoreCase("null") || total_amt.equalsIgnoreCase("0")) {
                                    double pointsValue = 0;
                                    double pricePerPointValue = 0;

                                    try {
                                        pointsValue = Double.parseDouble(points);
                                    } catch (NumberFormatException e) {
                                    }

                                    try {
                                        pricePerPointValue = Double.parseDouble(point_per_price);
                                    } catch (NumberFormatException e) {
                                    }

                                    total_amt = (pricePerPointValue * pointsValue) + "";
                                }

                                // Read last, so a row without date_time is dropped after all its
                                // other fields were already parsed.
                                String dateTime = result.getString("date_time");

                                items.add(new HistoryItem(historyId, from_time, to_time, game_name, sub_game, session, digits_display, points, point_per_price, total_amt, winAmt, resultDeclared, dateTime));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter over the filled list is attached rather than notifying the
                        // empty one set at the start.
                        adapter = new HistoryAdapter(GameHistory1.this, items);
                        recyclerView.setAdapter(adapter);
                        swipeRefresh.setRefreshing(false);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the spinner stops. The list stays the empty one set when
                        // the load began.
                        swipeRefresh.setRefreshing(false);
                    }
                });

        // The retry policy returns 50000 for both the timeout and the retry count and retry rethrows
        // the error passed to it.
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
        // Queued last, after both callbacks are in place.
        Volley.newRequestQueue(GameHistory1.this).add(jsonArrayRequest);
    }

    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(final TextView textView) {
        // The picker opens on today's date from the device calendar.
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(GameHistory1.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, so 1 is added. Month index 0 becomes "01"
                // after padding, and day 7 becomes "07", giving a fixed two-digit year-month-day
                // form.
                month = month + 1;
                String formattedDayOfMonth = "" + day;
                if (day < 10) {
                    formattedDayOfMonth = "0" + day;
                }

                String formattedMonth = "" + month;
                if (month < 10) {
                    formattedMonth = "0" + month;
                }

                String selectedDate = year + "-" + formattedMonth + "-" + formattedDayOfMonth;
                // The filter row with its clear control appears only once a day is chosen. The
                // load starts right away, without waiting for a pull.
                dateFilterLayout.setVisibility(View.VISIBLE);
                textView.setText(selectedDate);
                loadHistory(userId, textView.getText().toString().trim(), gameId);
            }
        }, yy, mm, dd);
        datePickerDialog.show();
    }

    /**
     * Opens the activity class named by the "from" extra, or the Dashboard class name when the
     * extra is absent, and passes that name on as "from". If no such class exists, this activity
     * finishes instead. When the new one does start, this activity is not finished.
     */
    private void returnToPrevious(){
        String fromInfo = "com.support.dataresult4.Dashboard";
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")){
            fromInfo = getIntent().getStringExtra("from");
        }

        try {
            Class<?> cls = Class.forName(fromInfo);
            Intent myIntent = new Intent(this, cls);
            myIntent.putExtra("from", fromInfo);
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default back handling never runs and returnToPrevious
        // decides what happens.
        returnToPrevious();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow goes the same way as back, but super is still called and its result
        // returned.
        if (id == android.R.id.home) {
            returnToPrevious();
        }
        return super.onOptionsItemSelected(item);
    }


}
