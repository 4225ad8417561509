/*
 * Shows the bet-type menu for a Starline market. Like the regular menu, it reads market id, title,
 * market and times from the intent, prints the times and fills a two-column grid, here with four
 * Starline bet types. It also keeps the type_key and type_name extras it was launched with. Back
 * and home send those two extras to StarlineGame, and GameTypeAdapter reads them again from this
 * activity's intent when a type is tapped.
 */
package com.support.dataresult3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmeria.royalGames.R;
import com.support.dataresult1.NetworkUtils;
import com.support.dataresult4.StarlineGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameType2 extends AppCompatActivity {
    RecyclerView recyclerView;
    List<GameTypeItem> items;
    GameTypeAdapter adapter;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    boolean connected;
    String userId;
    TextView emptyView;

    String gameId = "", gameTitle = "", gameMarket = "", gameOpen = "", gameClose = "";
    /**
     * Copied from the incoming extras and sent on unchanged; they stay empty only when the intent
     * has no extras at all.
     */
    String typeKey = "", typeName = "";

    @Override
    public void onBackPressed() {
        // Returns to StarlineGame with the same type_key and type_name this screen received; super
        // is not called, so this screen is not finished.
        startActivity(new Intent(getBaseContext(), StarlineGame.class).putExtra("type_key", typeKey).putExtra("type_name", typeName));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_type);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        items = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            typeKey = getIntent().getStringExtra("type_key");
            typeName = getIntent().getStringExtra("type_name");
        }

        // Falls back to "Starline" when the title extra is missing or empty.
        if (gameTitle == null || gameTitle.isEmpty())
            gameTitle = "Starline";
        TextView optime = findViewById(R.id.open_time_text), cltime = findViewById(R.id.close_time_text);
        optime.setText(("O. Time : " + formatOpenTime(gameOpen)).toUpperCase());
        // The close time also goes through formatOpenTime, which applies the same HH:mm:ss to
        // hh:mm a conversion, so "21:00:00" shows as "09:00 PM".
        cltime.setText(("C. Time : " + formatOpenTime(gameClose)).toUpperCase());

        TextView bTitle = findViewById(R.id.title_text);
        // Because of the fallback above, a missing or empty title reads "Starline Dashboard".
        bTitle.setText(gameTitle + " Dashboard");
        bTitle.setSelected(true);

        userId = getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");

        emptyView = findViewById(R.id.no_connection_text);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        recyclerView = findViewById(R.id.recycler_view);

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // The refresh listener and the start-up check below work as in the regular menu: offline
        // shows the message, online hides it and loads, and loadItems disables the layout after
        // the first load.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!connected) {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadItems();
                }
            }
        });

        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            emptyView.setVisibility(View.GONE);
            // Deferred until after the current layout pass so the spinner is shown while the list
            // is built.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    loadItems();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes back the same way as the back button, then the event still reaches super.
            startActivity(new Intent(getBaseContext(), StarlineGame.class).putExtra("type_key", typeKey).putExtra("type_name", typeName));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadItems() {
        swipeRefresh.setEnabled(false);

        items = new ArrayList<>();

        // Ids 20 to 23 all fall in GameTypeAdapter's Starline branch, which opens GameStarline and
        // also forwards type_key and type_name from this activity's intent.
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "20", "Single Digits", R.drawable.single_digits_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "21", "Single Pana", R.drawable.single_pana_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "22", "Double Pana", R.drawable.double_pana_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "23", "Triple Pana", R.drawable.triple_pana_icon));

        adapter = new GameTypeAdapter(GameType2.this, recyclerView, items);
        recyclerView.setAdapter(adapter);

        // The list is built in memory, so the spinner is stopped as soon as the adapter is set.
        swipeRefresh.setRefreshing(false);

        // The first and the last item span both grid columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Fixed positions for the four items: 0 takes a full row, 1 and 2 share the second
                // row, and 3 takes the third. The positions are hard-coded, so adding or removing
                // an item means changing them.
                if (position == 0 || position == 3)
                    return 2;
                else return 1;
            }
        });
    }

    /**
     * Turns "HH:mm:ss" into "hh:mm a" in the default locale, so "13:15:00" becomes "01:15 PM".
     * Null input gives null, and text that doesn't parse prints the stack trace and gives null.
     */
    public String formatOpenTime(String input) {
        if (input == null)
            return null;
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");

        Date date;
        String openTime = null;
        try {
            date = sdf1.parse(input);
            openTime = sdf2.format(date);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return openTime;
    }

}
