/*
 * Shows one of four filtered views of a user's wallet history, chosen by the "type" intent extra:
 * plain transactions, bids, withdraw requests or wins. onCreate reads the type and the stored user
 * id, then fetchAvailableBalance asks the server for the balance, and only its success path calls
 * loadHistoryPage, so the list never loads without a balance reply. loadHistoryPage rebuilds the
 * shared items list for page 1 and installs a load-more listener; each later scroll goes through
 * onLoadMore, loadMoreHistory and appendItems, guarded by loadingState and counted by page. The
 * balance also feeds a badge in the options menu, which may be built before or after the balance
 * arrives.
 */
package com.support.dataresult5;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHistory extends AppCompatActivity {

    TextView noDataText;

    /**
     * Shared by the first load and every appended page; while a next page is pending its last
     * entry is a null placeholder.
     */
    List<Transaction> items;
    private RecyclerView recyclerView;
    private TransactionAdapter2 adapter;
    RecyclerView.LayoutManager layoutManager;
    String availAmount = "";
    TextView balanceView;
    TextView balanceLabel;
    RelativeLayout balanceLayout;
    /**
     * Empty means no next-page fetch is in flight; any other value makes onLoadMore return at once
     * until loadMoreHistory's reply or error clears it.
     */
    String loadingState = "";
    /**
     * One-based page number sent as the page query value; it is incremented before each next-page
     * request, so the first scroll asks for page 2, and taken back when that request fails.
     */
    int page = 1;
    ProgressDialog progressDialog;
    String userId = "";
    /**
     * Selects both the query filters and the bar title; onCreate defaults it to "transaction" when
     * the extra is absent.
     */
    String historyType = "";
    TextView walletAmountView;
    /**
     * Numeric balance used by the badge; it stays at its last value, 0 at first, when the server
     * text is not a number.
     */
    double balance = 0;

    /**
     * Opens the activity whose fully qualified class name is in the "from" extra, defaulting to
     * the Dashboard class; if that class cannot be found it finishes this screen instead and skips
     * the transition animation.
     */
    private void returnToPrevious() {
        String destination = "com.support.dataresult4.Dashboard";
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            destination = getIntent().getStringExtra("from");
        }
        try {
            Class<?> nextClass = Class.forName(destination);
            startActivity(new Intent(this, nextClass));
        } catch (ClassNotFoundException e) {
            finish();
            return;
        }
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * POSTs type=wallet and the user id, shows the formatted balance, updates the badge and then
     * starts the first history page; an error reply only dismisses the dialog, so the list stays
     * empty.
     */
    private void fetchAvailableBalance(String userId) {
        progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_message), false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api_secure/check_avail_amount.php", new Response.Listener<String>() {

            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (!object.has("avail_amount")) {
                        progressDialog.dismiss();
                        return;
                    }

                    availAmount = object.getString("avail_amount").trim();

                    balanceLabel.setText("Balance");
                    balanceView.setText(formatBalance(Double.valueOf(availAmount)));
                    balanceLayout.setVisibility(View.VISIBLE);


                    progressDialog.dismiss();

                    // Parsed apart from the display value so a non-numeric string leaves balance
                    // unchanged rather than aborting the rest of the handler.
                    try {
                        balance = Double.parseDouble(availAmount);
                    } catch (NumberFormatException ignored) {
                    }
                    updateWalletBadge();

                    // Chaining here fixes the order: history is requested only after the balance
                    // reply. It passes the field userId, which holds the same value onCreate
                    // passed in.
                    loadHistoryPage(WHistory.this.userId, page);

                } catch (JSONException | NumberFormatException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            // Supplies the POST form fields; user_id comes from the method parameter captured by
            // the anonymous request.
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "wallet");
                map.put("user_id", userId);
                return map;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout() {
                return 5000000;
            }

            public int getCurrentRetryCount() {
                return 5000000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }


    /**
     * Builds the query from historyType: transaction adds no filter, bid asks for customer debits
     * with lottery=yes, request for customer debits with lottery=no, win for lottery credits. For
     * type "bid", user "42" and page 1 the query is
     * f_uid=42&log_by=customer&lottery=yes&t_type=dr&page=1. An unrecognised type leaves the URL
     * empty.
     */
    private void loadHistoryPage(final String userId, final int page) {
        progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_message), false, false);
        String url = "";
        if (historyType.equalsIgnoreCase("transaction")) {
            url = "https://app.example/api_secure/wallet_history.php?f_uid=" + userId + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("bid")) {
            url = "https://app.example/api_secure/wallet_history.php?f_uid=" + userId + "&log_by=customer&lottery=yes&t_type=dr" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("request")) {
            url = "https://app.example/api_secure/wallet_history.php?f_uid=" + userId + "&log_by=customer&lottery=no&t_type=dr" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("win")) {
            url = "https://app.example/api_secure/wallet_history.php?f_uid=" + userId + "&lottery=yes&t_type=cr" + "&page=" + page;
        }

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            public void onResponse(JSONArray array) {
                // Clearing first makes a repeated first-page load replace the list instead of
                // adding to it.
                items.clear();
                for (int i = 0; i < array.length(); ++i) {
                    Transaction item = new Transaction();
                    // Any record missing one of the required keys throws JSONException and is
                    // skipped, while the remaining records still load; req_receipt is optional.
                    try {
                        JSONObject jsonObject = array.getJSONObject(i);
                        item.setKey(jsonObject.getString("id"));
                        item.setId(jsonObject.getString("trans_id"));
                        item.setSubtitle(jsonObject.getString("type"));
                        item.setTitle(jsonObject.getString("title"));
                        item.setReference(jsonObject.getString("subject"));
                        item.setMethod(jsonObject.getString("description"));
                        item.setType(jsonObject.getString("t_type"));
                        item.setAmount(jsonObject.getString("amount"));
                        item.setDate(jsonObject.getString("date"));
                        item.setStatus(jsonObject.getString("status"));
                        if (jsonObject.has("req_receipt")) {
                            item.setImage(jsonObject.getString("req_receipt"));
                        }
                        items.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A fresh adapter is bound to recyclerView each time, and the load-more listener
                // is attached to that new adapter.
                adapter = new TransactionAdapter2(WHistory.this, recyclerView, items);
                recyclerView.setAdapter(adapter);
                progressDialog.dismiss();
                adapter.setLoadMoreListener(new TransactionAdapter2.LoadMoreListener() {

                    public void onLoadMore() {
                        // Paging starts only once the list holds at least 20 rows and no fetch is
                        // pending: with 15 rows nothing happens, with 20 the next page is
                        // requested.
                        if (items.size() <= 19 || !loadingState.equals("")) return;

                        // Set before the delay so scroll events during the three-second wait
                        // cannot queue a second request.
                        loadingState = "Already Call";
                        // null entry stands for the loading row at the end of the list
                        items.add(null);
                        adapter.notifyItemInserted(items.size() - 1);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The placeholder is removed before the request, so appendItems
                                // adds the new rows straight after the last real one.
                                items.remove(items.size() - 1);
                                adapter.notifyItemRemoved(items.size());
                                WHistory.this.page = WHistory.this.page + 1;
                                loadMoreHistory(WHistory.this.userId, WHistory.this.page);
                            }
                        }, 3000);
                    }
                });
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout() {
                return 5000000;
            }

            public int getCurrentRetryCount() {
                return 5000000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }


    /**
     * Uses the same query scheme as loadHistoryPage but shows no dialog; success clears
     * loadingState and appends the rows, failure clears it, takes the page back and shows a short
     * toast, so the next scroll asks for the same page again.
     */
    private void loadMoreHistory(final String userId, final int page) {
        String url = "";
        if (historyType.equalsIgnoreCase("transaction")) {
            url = "https://app.example/api_secure/wallet_history.php?f_uid=" + userId + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("bid")) {
            url = "https://app.example/api_secure/wallet_history.php?f_uid=" + userId + "&log_by=customer&lottery=yes&t_type=dr" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("request")) {
            url = "https://app.example/api_secure/wallet_history.php?f_uid=" + userId + "&log_by=customer&lottery=no&t_type=dr" + "&page=" + page;
        } else if (historyType.equalsIgnoreCase("win")) {
            url = "https://app.example/api_secure/wallet_history.php?f_uid=" + userId + "&lottery=yes&t_type=cr" + "&page=" + page;
        }

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            public void onResponse(JSONArray array) {
                loadingState = "";
                appendItems(array);
            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError volleyError) {
                loadingState = "";
                WHistory.this.page = WHistory.this.page - 1;
                adapter.resetLoading();
                Toast.makeText(getApplicationContext(), getString(R.string.load_more_error), Toast.LENGTH_SHORT).show();
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout() {
                return 5000000;
            }

            public int getCurrentRetryCount() {
                return 5000000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }


    /**
     * longValue drops the fraction, and DecimalFormat groups by the size of the last group in the
     * pattern, three here, so 1234567.9 becomes "1,234,567" with the default locale's grouping
     * sign.
     */
    public static String formatAmount(Number amount) {
        long longVal = amount.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(longVal);
    }

    /**
     * Called both from the balance reply and from onCreateOptionsMenu, because either may run
     * first; the null check covers a balance that arrives before the menu exists.
     */
    private void updateWalletBadge() {
        if (walletAmountView == null) return;

        // A zero balance hides the badge and any other value shows the truncated, grouped amount;
        // the visibility checks only change the view when its state differs.
        if (balance == 0) {
            if (walletAmountView.getVisibility() != View.GONE) {
                walletAmountView.setVisibility(View.GONE);
            }
        } else {
            walletAmountView.setText(formatAmount(balance));
            if (walletAmountView.getVisibility() != View.VISIBLE) {
                walletAmountView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * US symbols keep the decimal sign a dot in every locale; the pattern gives at least one
     * integer digit, exactly one decimal and no grouping, so 1234.56 becomes "1234.6".
     */
    public String formatBalance(double balance) {
        try {
            DecimalFormatSymbols customSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat("##0.0", customSymbols);
            return decimalFormat.format(balance);
        } catch (NumberFormatException e) {
            return balance + "";
        }
    }

    /**
     * Parses records the same way as the first page except that req_receipt is not read; a bad
     * record is skipped and the rest are still added.
     */
    public void appendItems(JSONArray array) {
        for (int i = 0; i < array.length(); ++i) {
            Transaction item = new Transaction();
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                item.setKey(jsonObject.getString("id"));
                item.setId(jsonObject.getString("trans_id"));
                item.setSubtitle(jsonObject.getString("type"));
                item.setTitle(jsonObject.getString("title"));
                item.setReference(jsonObject.getString("subject"));
                item.setMethod(jsonObject.getString("description"));
                item.setType(jsonObject.getString("t_type"));
                item.setAmount(jsonObject.getString("amount"));
                item.setDate(jsonObject.getString("date"));
                item.setStatus(jsonObject.getString("status"));
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        adapter.resetLoading();
    }


    /**
     * Back does not call the default handling; it opens the previous screen through
     * returnToPrevious.
     */
    @Override
    public void onBackPressed() {
        returnToPrevious();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_whistory);
        getSupportActionBar().setTitle("Transaction History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            historyType = getIntent().getStringExtra("type");
        }else {
            historyType = "transaction";
        }

        // Each known type gets its own bar title; an unknown type keeps the title set above.
        if (historyType.equalsIgnoreCase("transaction")) {
            getSupportActionBar().setTitle("Transaction History");
        } else if (historyType.equalsIgnoreCase("bid")) {
            getSupportActionBar().setTitle("Bid History");
        } else if (historyType.equalsIgnoreCase("request")) {
            getSupportActionBar().setTitle("Withdraw History");
        } else if (historyType.equalsIgnoreCase("win")) {
            getSupportActionBar().setTitle("Winning History");
        }
        // The user id comes from the "uId" key of the "teraSession" preferences and is an empty
        // string when absent, which is then sent in every request.
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = preferences.getString("uId", "");
        balanceLayout = findViewById(R.id.balance_layout);
        balanceLabel = findViewById(R.id.balance_label);
        balanceView = findViewById(R.id.balance_value);

        noDataText = findViewById(R.id.no_data_text);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this.getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Must exist before the balance request starts, because its reply leads to
        // loadHistoryPage, which clears and fills this list.
        items = new ArrayList<>();

        if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("type")) {
            historyType = this.getIntent().getStringExtra("type");
        }

        // Starts the whole load chain: balance first, then the first history page.
        fetchAvailableBalance(userId);
    }

    /**
     * The wallet item uses a custom action view, which does not pass its clicks to
     * onOptionsItemSelected by itself, so the click listener forwards them; the badge is refreshed
     * here in case the balance has already arrived.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        final MenuItem walletItem = menu.findItem(R.id.wallet_item);
        walletItem.setVisible(true);

        View actionView = walletItem.getActionView();
        walletAmountView = actionView.findViewById(R.id.wallet_text);
        updateWalletBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });

        return true;
    }

    /**
     * The up arrow acts like back; every item returns true, so each selection counts as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnToPrevious();
        }
        return true;
    }
}
