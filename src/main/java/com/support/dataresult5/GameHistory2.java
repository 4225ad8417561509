/*
 * Shows one user's bets in a market as a single-column list, for a picked day or with an empty
 * date. onCreate reads the game and market extras from the launch intent and the stored user id,
 * wires the date controls and starts a first load when the network is up. loadHistory empties the
 * list, always sends the date, the market key and the slot id, and turns each returned row into a HistoryItem.
 * Each item has no session, a declared flag taken from one field and a derived total. Back and the
 * home arrow open the screen named by "from", handing the market key and title back to it.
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

public class GameHistory2 extends AppCompatActivity {

    RecyclerView recyclerView;
    TransactionAdapter adapter;
    /**
     * Replaced on every load. A reply fills the list only while its own load's list is still the
     * one the field holds; the reply of a replaced load is dropped.
     */
    List<HistoryItem> items = new ArrayList<>();

    SwipeRefreshLayout swipeRefresh;
    TextView emptyView;
    TextView dateText;
    LinearLayout dateFilterLayout;

    boolean hasNetwork;
    RecyclerView.LayoutManager layoutManager;

    String userId;
    String gameId = "";
    String gameTitle = "";
    /**
     * The market key is sent with every query and handed back on navigation. If extras exist but
     * this key is missing, it becomes null and is appended to the URL as the text "null".
     */
    String marketKey = "";
    String marketTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.content_general);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            marketKey = getIntent().getStringExtra("gameMarketKey");
            marketTitle = getIntent().getStringExtra("gameMarketTitle");
        }

        // The action bar shows the market title.
        getSupportActionBar().setTitle(marketTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Falls back to an empty id if nothing was stored. The id is put into the URL unencoded.
        userId = sharedPreferences.getString("uId", "");

        emptyView = findViewById(R.id.empty_view);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Date text views
        dateText = findViewById(R.id._date);
        // Empty at start, so the first load sends an empty date.
        dateText.setText("");
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date text and the floating button open the same picker.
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
                        // Clearing the text first keeps later refreshes on an empty date as well.
                        dateText.setText("");
                        dateFilterLayout.setVisibility(View.GONE);
                        loadHistory(userId, "", gameId);
                    }
                }
        );


        recyclerView = findViewById(R.id.general_recycler);
        // A span count of 1 gives a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline pulls send nothing, so the spinner is stopped here directly.
                hasNetwork = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!hasNetwork) {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    emptyView.setVisibility(View.GONE);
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
            // Deferred through the view's queue until after onCreate returns. The reply and error
            // callbacks stop the spinner shown here.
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
     * Shows an empty list at once, then requests rows. The adapter is rebuilt only when a reply
     * arrives.
     */
    private void loadHistory(String uId, final String date, final String gameId) {
        String url = "";
        final List<HistoryItem> requested = items = new ArrayList<>();
        adapter = new TransactionAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // The date parameter is always present, so an empty date gives "&date=&market=" followed
        // by the key. With user id "7", key "K" and slot "S" the URL ends
        // "u_id=7&date=&market=K&g_id=S"; an empty slot asks for all slots of the market.
        url = "https://service.example/api_secure/starline_game.php?" +
                "type=view" +
                "&u_id=" + uId +
                "&date=" + date +
                "&market=" + marketKey +
                "&g_id=" + gameId;

        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        if (requested != items) {
                            return;
                        }
                        // Each row is parsed in its own try, so a missing key drops just that row.
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject result = response.getJSONObject(i);

                                String historyId = result.getString("id");
                                String from_time = result.getString("from_time");
                                String to_time = result.getString("to_time");
                                String game_name = result.getString("game_name");
                                String sub_game = result.getString("sub_game");
                                // The session is always empty here, so these rows carry no Open or
                                // Close label.
                                String session = "";
                                String digits_display = result.getString("digits_view");
                                String points = result.getString("points");
                                String point_per_price = result.getString("point_per_price");
                                String total_amt = result.getString("total_amt");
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

                                    total_amt = "" + (pricePerPointValue * pointsValue);
                                }

                                String winAmt = result.getString("Winamt");
                                // A JSON null reaches getString as "null" and is shown as "0".
                                if (winAmt == null || winAmt.equalsIgnoreCase("null")) {
                                    winAmt = "0";
                                }
                                String resultDeclared = "0";
                                String declared = result.getString("declare");
                                if (declared == null || declared.equalsIgnoreCase("null")) {
                                    declared = "0";
                                }

                                // Only the single declare flag decides: "1" gives "1", and
                                // anything else, including a mapped null, gives "0".
                                if (declared.equalsIgnoreCase("1")) {
                                    resultDeclared = "1";
                                } else {
                                    resultDeclared = "0";
                                }

                                // A row lacking date_time is dropped after its other fields were
                                // read.
                                String dateTime = result.getString("date_time");

                                items.add(new HistoryItem(historyId, from_time, to_time, game_name, sub_game, session, digits_display, points, point_per_price, total_amt, winAmt, resultDeclared, dateTime));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter over the filled list replaces the empty one.
                        adapter = new TransactionAdapter(GameHistory2.this, items);
                        recyclerView.setAdapter(adapter);
                        swipeRefresh.setRefreshing(false);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure just stops the spinner and leaves the empty list in place.
                        swipeRefresh.setRefreshing(false);
                    }
                });

        // Both the timeout and the retry count are 50000, and retry rethrows its argument.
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
        Volley.newRequestQueue(GameHistory2.this).add(jsonArrayRequest);
    }

    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(final TextView textView) {
        // The picker starts at today's date, in the dark Holo theme.
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(GameHistory2.this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month is zero-based and padded, so index 8 becomes "09", and day 3 becomes
                // "03".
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
                // Picking a day shows the filter row and reloads right away.
                dateFilterLayout.setVisibility(View.VISIBLE);
                textView.setText(selectedDate);
                loadHistory(userId, textView.getText().toString().trim(), gameId);
            }
        }, yy, mm, dd);
        datePickerDialog.show();
    }

    /**
     * Goes to the class named in "from", defaulting to the Dashboard class name. It passes the
     * market key and title back as "type_key" and "type_name", along with "from". If the class is
     * not found this activity finishes; otherwise it stays open.
     */
    private void returnToPrevious() {
        String fromInfo = "com.support.dataresult4.Dashboard";
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            fromInfo = getIntent().getStringExtra("from");
        }

        try {
            Class<?> cls = Class.forName(fromInfo);
            Intent myIntent = new Intent(this, cls);
            myIntent.putExtra("type_key", marketKey);
            myIntent.putExtra("type_name", marketTitle);
            myIntent.putExtra("from", fromInfo);
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs.
        returnToPrevious();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow behaves like back; super still runs and its result is returned.
        if (id == android.R.id.home) {
            returnToPrevious();
        }
        return super.onOptionsItemSelected(item);
    }


}
