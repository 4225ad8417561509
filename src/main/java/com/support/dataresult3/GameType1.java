/*
 * Shows the bet-type menu for one regular market. It reads the market's id, title, market and open
 * and close times from the launching intent, and prints the times in 12-hour form. It then fills a
 * two-column grid with nine fixed bet types, each tagged with a type id and an icon. The grid is
 * filled by loadItems, which runs on start when a network is available and again from
 * pull-to-refresh, and hands the list to GameTypeAdapter, which opens the betting screen for a
 * tapped type. Back and the toolbar home button both go to Dashboard.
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
import com.support.dataresult4.Dashboard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameType1 extends AppCompatActivity {
    RecyclerView recyclerView;
    List<GameTypeItem> items;
    GameTypeAdapter adapter;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    boolean connected;
    String userId;
    TextView emptyView;

    /**
     * The empty-text defaults only hold when the intent carries no extras at all; once extras
     * exist, each missing key makes getStringExtra return null instead.
     */
    String gameId = "", gameTitle = "", gameMarket = "", gameOpen = "", gameClose = "";

    @Override
    public void onBackPressed() {
        // Starts Dashboard without calling super, so back does not finish this screen; it stays in
        // the task beneath the new Dashboard.
        startActivity(new Intent(getBaseContext(), Dashboard.class));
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
        }

        TextView optime = findViewById(R.id.open_time_text), cltime = findViewById(R.id.close_time_text);
        // formatOpenTime gives null when the time is missing or doesn't parse, and string
        // concatenation then shows the word null, upper-cased like the rest, as "O. TIME : NULL".
        optime.setText(("O. Time : " + formatOpenTime(gameOpen)).toUpperCase());
        cltime.setText(("C. Time : " + formatCloseTime(gameClose)).toUpperCase());

        TextView bTitle = findViewById(R.id.title_text);
        bTitle.setText(gameTitle + " Dashboard");
        // setSelected is what starts a marquee scroll when the view's ellipsize mode is marquee.
        bTitle.setSelected(true);

        userId = getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");

        emptyView = findViewById(R.id.no_connection_text);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        recyclerView = findViewById(R.id.recycler_view);

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // Pull-to-refresh repeats the network check: offline shows the message and stops the
        // spinner at once, online hides it and rebuilds the list. The listener only fires while
        // the layout is enabled, and loadItems disables it, so after the first load further pulls
        // do nothing; when start-up was offline the layout stays enabled and a pull is the way to
        // retry.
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

        // The start-up check mirrors the refresh listener, except that the load is posted rather
        // than run directly.
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            emptyView.setVisibility(View.GONE);
            // Posting defers the spinner and the load until after the current layout pass, so
            // setRefreshing(true) is applied to a view that is attached and can draw it.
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
        // Same navigation as back, and the event is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadItems() {
        // Turns off pull-to-refresh; nothing in this class turns it back on.
        swipeRefresh.setEnabled(false);

        // A fresh list each time, so a repeat load replaces rather than appends; the span lookup
        // below reads this field, so it sees the new list.
        items = new ArrayList<>();

        // The type ids are what GameTypeAdapter switches on to pick the betting screen: 3, 4, 8, 9
        // and 10 open GameNormal, 25 and 26 GameMotarPana, 17 and 18 GameHFSangam. Every item
        // carries the same market fields.
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "3", "Single Digits", R.drawable.single_digits_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "4", "Jodi Digits", R.drawable.jodi_digits_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "8", "Single Pana", R.drawable.single_pana_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "9", "Double Pana", R.drawable.double_pana_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "10", "Triple Pana", R.drawable.triple_pana_icon));

        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "25", "SP Motor", R.drawable.sp_motor_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "26", "DP Motor", R.drawable.dp_motor_icon));

        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "17", "Half Sangam", R.drawable.half_sangam_icon));
        items.add(new GameTypeItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "18", "Full Sangam", R.drawable.full_sangam_icon));

        // The adapter needs this activity as context because it casts it to Activity, and it reads
        // the grid manager set above as a LinearLayoutManager.
        adapter = new GameTypeAdapter(GameType1.this, recyclerView, items);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setRefreshing(false);

        // The last item spans both grid columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 9 items, positions 0 to 7 fill four rows of two, and position 8, the last,
                // takes the whole fifth row.
                if (position == items.size() - 1)
                    return 2;
                else
                    return 1;
            }
        });
    }

    /**
     * Converts a 24-hour time with seconds to 12-hour form with an AM/PM marker in the default
     * locale, so "14:30:00" becomes "02:30 PM". Null input gives null; a string that doesn't parse
     * prints the stack trace and also gives null.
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

    /**
     * Same conversion as formatOpenTime, used for the close time; "09:05:00" becomes "09:05 AM".
     */
    public String formatCloseTime(String input) {
        if (input == null)
            return null;
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");

        Date date;
        String closeTime = null;
        try {
            date = sdf1.parse(input);
            closeTime = sdf2.format(date);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return closeTime;
    }
}
