/*
 * Builds a screen that lists the games for one market, shows the user's wallet balance in the
 * toolbar and shows a scrolling line of play rates. onCreate reads the market key and name from
 * the launching intent and the user id from shared preferences, then wires three navigation
 * buttons and a pull-to-refresh list. Each refresh fires three independent requests: loadWallet,
 * loadGames and loadRates. Their callbacks write into shared fields (walletAmount, gameList,
 * adapter) and into views, and only loadGames turns the refresh spinner off. The wallet label
 * exists only after the options menu is built, so refreshWalletView is called both from the wallet
 * callback and from menu creation, whichever comes last.
 */
package com.support.dataresult4;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmeria.royalGames.R;
import app.games.list.GameItem;
import app.games.list.GameListAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.NetworkUtils;
import com.support.dataresult5.GameHistory2;
import com.support.dataresult5.ResultHistory1;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarlineGame extends AppCompatActivity {

    TextView historyButton, resultButton, chartButton;
    SwipeRefreshLayout swipeRefresh;
    TextView walletText;
    TextView rateText;

    /**
     * Read once in onCreate from the "teraSession" preferences; an empty string is sent when no
     * "uId" was stored.
     */
    String userId = "";
    /**
     * Raw "avail_amount" text from the last wallet reply; "null" is normalised to "", which then
     * fails to parse and leaves walletAmount unchanged.
     */
    String availAmount = "";

    RecyclerView recyclerView;
    GameListAdapter adapter;
    List<GameItem> gameList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;

    /**
     * Market key from the launching intent; it is appended to the games URL and forwarded to the
     * history and result screens.
     */
    String typeKey = "";
    String typeName = "";
    /**
     * Parsed balance shown in the toolbar; zero hides the label rather than showing "0.00".
     */
    double walletAmount = 0.0;

    /**
     * Does not call super, so this screen is not finished here; Dashboard is started on top with
     * the back transition.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    // Shortens large numbers with a k/M/B/T/P/E suffix.
    public static String formatCount(Number num) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long value = num.longValue();
        int index = (int) Math.floor(Math.log10(value));
        int base = index / 3;
        // Below 1000 (index under 3), or past the last suffix (index 21 or more), the full number
        // is printed with grouping, e.g. 950 becomes "950.00". Zero and negatives also land here,
        // since their index is not 3 or more.
        if (index >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(value / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0.00").format(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_game);

        // getStringExtra returns null when extras exist but a key is absent, so the "" defaults
        // hold only when there are no extras at all.
        if (getIntent().getExtras() != null) {
            typeKey = getIntent().getStringExtra("type_key");
            typeName = getIntent().getStringExtra("type_name");
        }

        getSupportActionBar().setTitle("Starline Game");

        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = sharedPreferences.getString("uId", "");

        historyButton = findViewById(R.id.game_history);
        resultButton = findViewById(R.id.game_result);
        chartButton = findViewById(R.id.game_chart);
        rateText = findViewById(R.id.play_rate);
        // Selecting the TextView is what lets a marquee-style label scroll; the rate string set
        // later can be longer than the view.
        rateText.setSelected(true);

        historyButton.setText("Game\nHistory");
        resultButton.setText("Game\nResult");
        chartButton.setText("Game\nChart");

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History opens with an empty gameId and this market's key and name, plus this
                // class's name under "from" so the next screen knows where it came from.
                Intent intent = new Intent(StarlineGame.this, GameHistory2.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Starline Bid History");
                intent.putExtra("gameMarketKey", typeKey);
                intent.putExtra("gameMarketTitle", typeName);
                intent.putExtra("from", StarlineGame.class.getCanonicalName());
                startActivity(intent);
                overridePendingTransition(R.anim.open_transition, R.anim.open_transition);
            }
        });

        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarlineGame.this, ResultHistory1.class);
                intent.putExtra("type_key", typeKey);
                intent.putExtra("type_name", typeName);
                startActivity(intent);
            }
        });

        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart screen gets a fixed backend URL and a title built from the market
                // name, e.g. "Main Result Chart" for typeName "Main".
                Intent intent = new Intent(StarlineGame.this, GChart.class);
                intent.putExtra("title", typeName + " Result Chart");
                intent.putExtra("url", "https://backend.example/back_end/starline_chart.php");
                intent.putExtra("from", StarlineGame.class.getCanonicalName());
                intent.putExtra("type_key", typeKey);
                intent.putExtra("type_name", typeName);
                startActivity(intent);
            }
        });

        // Replaced again on every loadGames call; this first list only exists until the first
        // request starts.
        gameList = new ArrayList<>();
        recyclerView = findViewById(R.id.game_recycler);
        layoutManager = new LinearLayoutManager(StarlineGame.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // The listener passed to setOnRefreshListener runs on a pull gesture. Offline, it only
        // stops the spinner; online, it reloads all three sources, and the spinner stays on until
        // loadGames answers.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    loadWallet(userId);
                    loadGames();
                    loadRates();
                }
            }
        });

        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            // The first load is posted so it runs after onCreate returns and the layout exists.
            // Network availability is checked again inside, because it may have changed by then.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(true);
                        loadWallet(userId);
                        loadGames();
                        loadRates();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.wallet_menu, menu);

        // The wallet entry uses a custom action view; walletText is only non-null from this point
        // on, which is why refreshWalletView checks for null.
        final MenuItem wallet = menu.findItem(R.id.wallet_item);
        wallet.setVisible(true);

        View actionView = wallet.getActionView();
        walletText = actionView.findViewById(R.id.wallet_text);
        // Catches up with a balance that may have arrived before the menu was built.
        refreshWalletView();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the action view are forwarded as a selection of the wallet item.
                // onOptionsItemSelected handles only the home id, so this passes through to super.
                onOptionsItemSelected(wallet);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Finishes this screen and then opens Dashboard, unlike onBackPressed, which leaves it
            // on the stack.
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshWalletView() {
        // Safe to call before the menu exists; the value is then shown later by
        // onCreateOptionsMenu.
        if (walletText != null) {
            if (walletAmount == 0) {
                if (walletText.getVisibility() != View.GONE) {
                    walletText.setVisibility(View.GONE);
                }
            } else {
                walletText.setText(formatCount(walletAmount));
                if (walletText.getVisibility() != View.VISIBLE) {
                    walletText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadWallet(final String userId) {
        // The form fields returned by getParams() below are type=wallet and user_id. The reply string is
        // parsed as a JSON object, and only a reply containing "avail_amount" changes anything.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api_secure/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.has("avail_amount")) {
                        availAmount = jo.getString("avail_amount");
                        if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                            availAmount = "";
                        }
                        // A value that does not parse keeps the previous walletAmount, yet the
                        // view is still refreshed with that old value.
                        try {
                            walletAmount = Double.parseDouble(availAmount);
                        } catch (NumberFormatException e) {
                        }
                        refreshWalletView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        // The retry policy returns 5000000 as both timeout and retry count; its retry ends the request.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }

    private void loadRates() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://backend.example/api_secure/organisation.php", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray jsonArray) {
                // Every element overwrites rateText, so only the last object that parses without a
                // JSONException decides what is shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);

                        // getString throws when a key is missing, which skips this element through
                        // the catch below and leaves the text unchanged.
                        String pointPerPrice = jsonObject.getString("point_per_price");
                        String minBidPoint = jsonObject.getString("min_bid_point");

                        // Missing or "null" values fall back to 1 point per price and a minimum
                        // bid of 10, so the base price defaults to 10.
                        if (pointPerPrice == null || pointPerPrice.equalsIgnoreCase("null") || pointPerPrice.isEmpty()) {
                            pointPerPrice = "1";
                        }
                        if (minBidPoint == null || minBidPoint.equalsIgnoreCase("null") || minBidPoint.isEmpty()) {
                            minBidPoint = "10";
                        }

                        double pp = 0;
                        double mbp = 0;

                        try {
                            // Text that is present but not numeric leaves the value at 0, so the
                            // base price and every computed price show ₹0.
                            pp = Double.parseDouble(pointPerPrice);
                        } catch (NumberFormatException e) {
                            //ignore exception
                        }
                        try {
                            mbp = Double.parseDouble(minBidPoint);
                        } catch (NumberFormatException e) {
                            //ignore exception
                        }

                        // Example: point_per_price "1" and min_bid_point "10" give 10.0; the int
                        // cast truncates, so 2.5 × 3 = 7.5 shows as ₹7.
                        double basePrice = pp * mbp;
                        int base_price = (int) basePrice;

                        String m1dPerPoint = jsonObject.getString("m1d_per_point");
                        double m1D = 0.0;
                        try {
                            m1D = Double.parseDouble(m1dPerPoint);
                        } catch (NumberFormatException e) {
                            //ignore exception
                        }
                        // The win amount is the multiplier times the unrounded base. Example:
                        // m1d_per_point "9.5" with base 10.0 gives ₹95. The same pattern repeats
                        // for single, double and triple pana.
                        int m1Price = (int) (m1D * basePrice);

                        String m1spPerPoint = jsonObject.getString("m1sp_per_point");
                        double m1Sp = 0.0;
                        try {
                            m1Sp = Double.parseDouble(m1spPerPoint);
                        } catch (NumberFormatException e) {
                        }
                        int m1spPrice = (int) (m1Sp * basePrice);

                        String m1dpPerPoint = jsonObject.getString("m1dp_per_point");
                        double m1Dp = 0.0;
                        try {
                            m1Dp = Double.parseDouble(m1dpPerPoint);
                        } catch (NumberFormatException e) {
                        }
                        int m1dpPrice = (int) (m1Dp * basePrice);

                        String m1tpPerPoint = jsonObject.getString("m1tp_per_point");
                        double m1tp = 0.0;
                        try {
                            m1tp = Double.parseDouble(m1tpPerPoint);
                        } catch (NumberFormatException e) {
                        }
                        int m1TpPrice = (int) (m1tp * basePrice);

                        // One line for all four bet types, each as "minimum - win", e.g. "Single
                        // Digit : ₹10 - ₹95, ...".
                        String playRateText = "Single Digit : ₹" + base_price + " - ₹" + m1Price + ", "
                                + "Single Pana : ₹" + base_price + " - ₹" + m1spPrice + ", "
                                + "Double Pana : ₹" + base_price + " - ₹" + m1dpPrice + ", "
                                + "Triple Pana : ₹" + base_price + " - ₹" + m1TpPrice;

                        rateText.setText(playRateText);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The same pair of values, 50000, is also used by loadGames.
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
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }

    private void loadGames() {
        // A new empty list and adapter are set before the request, so the old rows disappear while
        // the reload runs. The callback fills this same list.
        gameList = new ArrayList<>();
        adapter = new GameListAdapter(StarlineGame.this, recyclerView, gameList);
        recyclerView.setAdapter(adapter);
        // The market key goes into the query string unencoded; typeName is not sent, only copied
        // into each GameItem.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://backend.example/api_secure/starline_game_name.php?market=" + typeKey, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray jsonArray) {
                recyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String market = jsonObject.getString("market");
                        // Example: "name1" of "9" becomes "9:00"; an empty or "null" name stays
                        // empty with no suffix.
                        String name = jsonObject.getString("name1");
                        if (name == null || name.equalsIgnoreCase("null")) {
                            name = "";
                        }
                        if (!name.isEmpty()) {
                            name = name + ":00";
                        }
                        String openPana = jsonObject.getString("open_pana");
                        String openDigit = jsonObject.getString("open_digit");
                        String gameResult;
                        // Only when both parts are empty, or both are "null", is the whole result
                        // masked as "***-*". Otherwise each missing part is masked on its own,
                        // e.g. pana "123" with digit "null" gives "123-*".
                        if ((openPana.isEmpty() && openDigit.isEmpty()) || (openPana.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null"))) {
                            gameResult = "***-*";
                        } else {
                            if (openPana.equalsIgnoreCase("null") || openPana.isEmpty()) {
                                openPana = "***";
                            }
                            if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) {
                                openDigit = "*";
                            }
                            gameResult = openPana + "-" + openDigit;
                        }
                        // These getString calls throw if the key is absent, and that element is
                        // then skipped rather than added with blanks.
                        String forceClose = jsonObject.getString("force_close");
                        String gameDate = jsonObject.getString("game_date");

                        gameList.add(new GameItem(id, typeName, market, name, gameResult, forceClose, gameDate));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter is built over the filled list instead of notifying the earlier
                // one.
                adapter = new GameListAdapter(StarlineGame.this, recyclerView, gameList);
                recyclerView.setAdapter(adapter);
                // The only place a successful refresh stops the spinner; the wallet and rate
                // callbacks never touch it.
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden, and it stays hidden until the next successful
                // response sets it visible again.
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                // The toast is skipped once the activity is finishing or destroyed, since a late
                // callback can arrive after the user has left.
                if (!isFinishing() && !isDestroyed())
                    Toast.makeText(StarlineGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });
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
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }

}
