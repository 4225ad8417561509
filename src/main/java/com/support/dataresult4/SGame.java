/*
 * Lists games with their times and a composed result string in a one-column RecyclerView under a
 * pull-to-refresh layout. loadGames resets the list and shows an empty adapter at once, fetches
 * every game, turns each array element into a GameItem and then installs a fresh ChartAdapter over
 * the filled list. The first load and each refresh run only when NetworkUtils reports a network;
 * otherwise the spinner is just switched off. Back and the home button go to Dashboard.
 */
package com.support.dataresult4;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.games.R;
import app.games.list.ChartAdapter;
import app.games.list.GameItem;

import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGame extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ChartAdapter adapter;
    List<GameItem> games=new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    private void goDashboard(){
        startActivity(new Intent(SGame.this, Dashboard.class));
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }
    /**
     * The spinner stays on until the success or the error listener turns it off.
     */
    private void loadGames(){
        refreshLayout.setRefreshing(true);
        // The old rows disappear at once because a new empty list and adapter replace them before
        // the request is sent.
        games=new ArrayList<>();
        adapter=new ChartAdapter(SGame.this,recyclerView,games);
        recyclerView.setAdapter(adapter);
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest("https://portal.example/api_secure/game_name.php", new com.android.volley.Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Elements are parsed one at a time, so a JSONException skips only that element
                // and the rest are still added.
                for (int x=0; x<response.length(); x++) {
                    try {
                        JSONObject object = response.getJSONObject(x);
                        String gId = object.getString("id");
                        String gName = object.getString("name1");
                        String fromTime = object.getString("from_time");
                        String toTime = object.getString("to_time");
                        // A JSON null arrives as the text "null" and is stored as an empty time.
                        if (fromTime==null||fromTime.equalsIgnoreCase("null")){fromTime="";}
                        if (toTime==null||toTime.equalsIgnoreCase("null")){toTime="";}
                        String openPana = object.getString("open_pana");
                        String openDigit = object.getString("open_digit");
                        String closeDigit = object.getString("close_digit");
                        String closePana = object.getString("close_pana");
                        // Missing parts of the result are shown as stars
                        String resultVal;
                        // All four parts empty, or all four the text "null", give the full
                        // placeholder.
                        if ((openPana.isEmpty()&&openDigit.isEmpty()&&closeDigit.isEmpty()&&closePana.isEmpty())||
                                (openPana.equalsIgnoreCase("null")&&openDigit.equalsIgnoreCase("null")&&closeDigit.equalsIgnoreCase("null")&&closePana.equalsIgnoreCase("null"))){
                            resultVal="***-**-***";
                        }else {
                            // With both close parts empty only the open parts are shown; e.g.
                            // open_pana 123 and open_digit 6 give 123-6*-***, and a "null"
                            // open_pana gives ***-6*-***.
                            if(closeDigit.isEmpty()&&closePana.isEmpty()){
                                if(openPana.equalsIgnoreCase("null")||openPana.isEmpty()){
                                    openPana="***";
                                }
                                if(openDigit==null||openDigit.equalsIgnoreCase("null")||openDigit.isEmpty()){
                                    openDigit="*";
                                }
                                resultVal=openPana+"-"+openDigit+"*-***";

                            }else {
                                if(openPana.equalsIgnoreCase("null")||openPana.isEmpty()){
                                    openPana="***";
                                }
                                if(openDigit==null||openDigit.equalsIgnoreCase("null")||openDigit.isEmpty()){
                                    openDigit="*";
                                }
                                if(closeDigit.equalsIgnoreCase("null")||closeDigit.isEmpty()){
                                    closeDigit="*";
                                }
                                if(closePana==null||closePana.equalsIgnoreCase("null")||closePana.isEmpty()){
                                    closePana="***";
                                }
                                resultVal=openPana+"-"+openDigit+closeDigit+"-"+closePana;
                            }
                        }
                        String forceClose = object.getString("force_close");
                        String gameDate = object.getString("game_date");
                        games.add(new GameItem(gId,gName,"",fromTime,toTime,resultVal,forceClose,gameDate));

                    }catch (JSONException e){e.printStackTrace();}
                }
                // Rebuilt once after the loop so all parsed games appear together.
                adapter=new ChartAdapter(SGame.this,recyclerView,games);
                recyclerView.setAdapter(adapter);
                refreshLayout.setRefreshing(false);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the list stays as the empty one set at the start of loadGames.
                refreshLayout.setRefreshing(false);
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                // Each attempt of the request waits up to 50 seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

        });
        RequestQueue requestQueue= Volley.newRequestQueue(SGame.this);
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    public void onBackPressed() {
        // Back goes to Dashboard without the default handler, so this activity is not finished
        // here.
        goDashboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_game);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Game Chart");

        // A GridLayoutManager with one column lays the rows out as a single vertical list.
        games=new ArrayList<>();
        recyclerView=(RecyclerView)findViewById(R.id.rvChart);
        layoutManager=new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeChartLayout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the gesture just stops the spinner and keeps the rows already
                // shown.
                if(!NetworkUtils.isNetworkAvailable(SGame.this.getBaseContext())){refreshLayout.setRefreshing(false);}else{
                    refreshLayout.setRefreshing(true);
                    loadGames();
                }
            }
        });
        if(!NetworkUtils.isNetworkAvailable(getBaseContext())){refreshLayout.setRefreshing(false);}
        else {
            // The first load is posted to the refresh layout so it runs after onCreate returns,
            // and it checks the network again at that point.
            refreshLayout.setRefreshing(false);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(!NetworkUtils.isNetworkAvailable(SGame.this.getBaseContext())){refreshLayout.setRefreshing(false);}else{
                        refreshLayout.setRefreshing(true);
                        loadGames();
                    }
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            goDashboard();
        }
        return super.onOptionsItemSelected(item);
    }
}
