/*
 * Runs the screen where a user places a batch of bids in a half or full bracket for one game,
 * using the game details passed in the launching intent and the user fields read from shared
 * preferences. Choosing a bracket loads ten fixed preset entries, and Add Bid turns the entered
 * points into one bid per preset. Submit totals the bids, checks that total against the wallet,
 * shows a confirm dialog, asks the server for its time, and posts every bid in one request only if
 * that time is still before the game's open time. The bids list, the preset list, the bidArray and
 * totalPoints strings, and the wallet fields are shared state that these steps read and write in
 * that order. The device clock drives the buttons and the countdown, while the final check before
 * posting uses the server's time.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.support.dataresult.R;
import com.support.dataresult3.GameType1;
import com.support.dataresult4.Dashboard;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PositionClickListener so the adapters it creates can report taps back through
 * onPositionClick.
 */
public class GameRBracket extends AppCompatActivity implements PositionClickListener {

    String mobile;
    String email;
    String referralCode;
    String profileImage;
    /**
     * Set only in onCreateOptionsMenu, so it is null until the toolbar menu has been built.
     */
    TextView menuBalanceView;

    /**
     * Called after the menu is built and again after each wallet reply; the null guard covers a
     * reply that arrives before the menu exists.
     */
    private void updateBalanceView() {
        if (menuBalanceView != null) {
            double roundedBalance = balance;
            // The balance starts at 0, so the menu figure stays hidden until a non-zero wallet
            // amount has been parsed; any non-zero value, negative included, is shown.
            if (roundedBalance == 0) {
                // Hide the balance view if balance is 0
                if (menuBalanceView.getVisibility() != View.GONE) {
                    menuBalanceView.setVisibility(View.GONE);
                }
            } else {
                // Show the balance and display it
                menuBalanceView.setText(formatAmount(roundedBalance));
                if (menuBalanceView.getVisibility() != View.VISIBLE) {
                    menuBalanceView.setVisibility(View.VISIBLE);
                }
            }
        }

    }




    Button addBidButton, submitButton;

    /**
     * gameOpen and gameClose are expected as HH:mm:ss, because they are appended to a yyyy-MM-dd
     * date and parsed as yyyy-MM-dd HH:mm:ss, and the time formatters parse them as HH:mm:ss.
     */
    String gameId = "", gameTitle = "", gameOpen = "", gameClose = "";
    /**
     * bidType is either "half" or "full" and picks which preset set loadBidTypes builds; it starts
     * as half.
     */
    String typeId = "", typeTitle = "", typeIcon = "", bidType = "half";
     String userId, fullName, userName;

     TextView noInternetView;
    RadioButton halfRadio, fullRadio;
     ProgressBar progressBar;

    SwipeRefreshLayout swipeRefresh;

     LinearLayout headerLayout, bidsContainer, bidTypeContainer;
    EditText pointsInput;

    TextView bidTypeLabel, dateView, balanceText;

    ImageView gameIcon;

    RecyclerView bidRecycler, bidTypeRecycler;
    DetailAdapter bidAdapter;

    /**
     * Holds the ten preset entries for the current bracket; addBid refuses to add while this is
     * empty.
     */
    List<Bid> bidTypes = new ArrayList<>();

    SimpleTextAdapter bidTypeAdapter;

    private ArrayList<TextItem> bidItems = new ArrayList<>();

    String selectedSubType = "";
    /**
     * Holds the bids built by buildBidList; this field is replaced by a new list on a bracket
     * switch or a new build, so each replacement is paired with a new DetailAdapter over it.
     */
    List<Bid> bids = new ArrayList<>();
    /**
     * bidArray and totalPoints are filled by submitBids and read afterwards by showConfirmDialog
     * and placeBids, so they hold whatever the last submit computed.
     */
    String bidArray = "";
    String totalPoints = "";
    /**
     * availableAmount keeps the raw wallet string as the server sent it, while balance holds its
     * parsed value; submitBids checks funds against the string and the confirm dialog shows the
     * double.
     */
    String availableAmount = "";
    double balance = 0;

    boolean isOnline;

    // JsonString response and parsing
    com.support.dataresult1.JsonStringParser apiResponse;
    JSONObject lastResponse;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_r_bracket);

        // App Bar
        Toolbar toolbar = findViewById(R.id.toolbar_bid_master_r);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        addBidButton = findViewById(R.id.add_bid);
        balanceText = findViewById(R.id.balance_bid_master_r);

        // User fields come from the teraSession preferences and default to empty strings when
        // absent; userId is sent with every wallet and bid request.
        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);

        userId = session.getString("uId", "");
        fullName = session.getString("uFullName", "");
        userName = session.getString("uUserName", "");
        mobile = session.getString("uMobile", "");
        email = session.getString("uEmail", "");
        referralCode = session.getString("uRCode", "");
        profileImage = session.getString("uProfile", "");

        // Get Game Details from Activity
        if (getIntent().getExtras() != null) {
            // Without extras the game and type fields keep their empty defaults, which makes
            // typeIcon empty and hides the icon below.
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        // The timer view is handed to startCountdown once the first network check has passed.
        TextView gTimer = findViewById(R.id.g_timer_bid_master_r);
        String gTime = ", "+formatOpenTime(gameOpen)+"-"+formatCloseTime(gameClose);

        TextView gameNameView = findViewById(R.id.g_name_bid_master_r);
        gameNameView.setText(gameTitle + ", " + typeTitle);
        gameNameView.setSelected(true);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs after the header text was set, so the header keeps the title from the intent
        // while the confirm dialog and the sub_game parameter sent in placeBids use the replaced
        // title.
        if(typeId.equalsIgnoreCase("5")){
            typeTitle = "Jodi Digits";
        }

        // The date shown is taken from the device clock in the default locale, for example a month
        // name, a comma, the day and the year.
        Date currentTime = Calendar.getInstance().getTime();
        // Format the current date using the default Locale
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String todayDate = dateFormat.format(currentTime);

        bidTypeLabel = findViewById(R.id.type_label_bid_master_r);

        dateView = findViewById(R.id.date_bid_master_r);
        dateView.setText(todayDate);

        gameIcon = findViewById(R.id.img_icon_bid_master_r);

        bidTypeContainer = findViewById(R.id.bid_type_container_bid_master_r);
        halfRadio = findViewById(R.id.half_bid_master_r);
        fullRadio = findViewById(R.id.full_bid_master_r);

        headerLayout = findViewById(R.id.header_layout_bid_master_r);
        bidsContainer = findViewById(R.id.added_bids_container_bid_master_r);

        bidRecycler = findViewById(R.id.added_bids_recycler_bid_master_r);
        bidRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list and adapter made here are replaced as soon as a bracket is chosen or bids are
        // built.
        bids = new ArrayList<>();
        bidAdapter = new DetailAdapter(this, bids, this);
        bidRecycler.setAdapter(bidTypeAdapter);

        // A non-empty typeIcon is parsed as an integer and used as a drawable resource id for the
        // icon.
        if (!typeIcon.isEmpty()) {
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }

        // Picking a bracket discards every bid already built, hides the bid list, refreshes the
        // button state and loads the ten presets for the new bracket.
        halfRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                halfRadio.setChecked(true);
                fullRadio.setChecked(false);
                bidType = "half";
                // Clear Bids
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameRBracket.this, bids, GameRBracket.this);
                bidRecycler.setAdapter(bidAdapter);
                bidRecycler.setVisibility(View.GONE);
                bidsContainer.setVisibility(View.GONE);

                // Check Update Bid Button
                updateBidButtons();
                // Load Bid Types
                loadBidTypes(bidType);
            }
        });

        // Same reset as the half bracket; only bidType differs, so the full preset set is loaded.
        fullRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                halfRadio.setChecked(false);
                fullRadio.setChecked(true);
                bidType = "full";
                // Clear Bids
                bids = new ArrayList<>();
                bidAdapter = new DetailAdapter(GameRBracket.this, bids, GameRBracket.this);
                bidRecycler.setAdapter(bidAdapter);
                bidRecycler.setVisibility(View.GONE);
                bidsContainer.setVisibility(View.GONE);

                // Check Update Bid Button
                updateBidButtons();
                // Load Bid Types
                loadBidTypes(bidType);
            }
        });

        submitButton = findViewById(R.id.submit_bid_bid_master_r);
        progressBar = findViewById(R.id.progressBar_bid_master_r);

        // Swipe Refresh
        swipeRefresh = findViewById(R.id.swipeRefresh_bid_master_r);
        noInternetView = findViewById(R.id.no_internet_bid_master_r);

        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Bid Types Adapter
        bidTypeRecycler = findViewById(R.id.bid_type_recycler_bid_master_r);
        // Create a FlexboxLayoutManager for the bid types
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

        // Set the layout manager to the RecyclerView
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        bidTypeRecycler.setLayoutManager(flexboxLayoutManager);
        bidTypes = new ArrayList<>();

        pointsInput = findViewById(R.id.point_input_bid_master_r);
        // Returning false lets the EditText still handle the touch itself, placing the cursor and
        // taking focus, after the keyboard request is posted.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(pointsInput);
                return false;
            }
        });

        // Refresh Listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Each pull to refresh checks the network again before any request is made;
                // without a connection the spinner is stopped at once.
                isOnline = com.support.dataresult1.NetworkUtils.isNetworkAvailable(getBaseContext());

                if (!isOnline) {
                    noInternetView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                    return;
                } else {
                    noInternetView.setVisibility(View.GONE);

                    // Update Buttons
                    updateBidButtons();
                    // Wallet Balance
                    fetchWalletBalance(userId);

                    bidTypeRecycler.setVisibility(View.VISIBLE);
                    bidTypeContainer.setVisibility(View.VISIBLE);

                    // Only typeId "5" reloads the presets on refresh; for other types the presets
                    // appear only after a bracket radio is tapped.
                    if (typeId.equalsIgnoreCase("5")) {
                        bidItems = new ArrayList<>();
                        loadBidTypes(bidType);
                    }
                }
            }
        });

        // If NO NETWORK
        isOnline = com.support.dataresult1.NetworkUtils.isNetworkAvailable(getBaseContext());

        // The same online check as the refresh path, run once when the screen is created.
        if (!isOnline) {
            noInternetView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            noInternetView.setVisibility(View.GONE);
            // Posting to the SwipeRefreshLayout defers this work until the view has been attached,
            // so setRefreshing(true) shows the spinner.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    // Update Buttons
                    updateBidButtons();
                    // Wallet Balance
                    fetchWalletBalance(userId);

                    // The spinner stays visible until the wallet reply or its error handler turns
                    // it off.
                    swipeRefresh.setRefreshing(true);

                    bidTypeRecycler.setVisibility(View.VISIBLE);
                    bidTypeContainer.setVisibility(View.VISIBLE);

                    if (typeId.equalsIgnoreCase("5")) {
                        bidItems = new ArrayList<>();
                        loadBidTypes(bidType);
                    }


                    // Counts down from the device's current time to today's date joined with
                    // gameOpen; this countdown is started only here and not on refresh.
                    startCountdown(gTimer, nowDateTime(), todayDate()+" "+gameOpen);
                }
            });
        }

        // Add Bid Button Action
        addBidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled state of the buttons may date from the last refresh or timer finish,
                // so the window is checked again against the device clock at click time.
                if (!isBidWindowOpen(nowDateTime(), todayDate() + " " + gameOpen)) {
                    Toast.makeText(GameRBracket.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    return;
                }

                addBid();
            }
        });

        // Button Click - Submit Bids
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same device-clock check as for Add Bid; the server-time check comes later, in
                // checkTimeThenBid.
                if (!isBidWindowOpen(nowDateTime(), todayDate() + " " + gameOpen)) {
                    Toast.makeText(GameRBracket.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitBids();


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu and makes the balance item visible, then binds its custom view
        // so the balance can be shown there.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        MenuItem balanceItem = menu.findItem(R.id.action_balance_tm);
        balanceItem.setVisible(true);

        View actionView = balanceItem.getActionView();
        // Stores the balance text view for updateBalanceView, then shows the current balance right
        // away.
        menuBalanceView = actionView.findViewById(R.id.balance_text_tm);
        updateBalanceView();

        // Set the click listener for the action view
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to onOptionsItemSelected; its switch handles only the home
                // id, so this reaches the superclass.
                onOptionsItemSelected(balanceItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up navigation opens GameType1 with the four game extras; this activity is not
                // finished here.
                Intent intent = new Intent(this, GameType1.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameTitle", gameTitle);
                intent.putExtra("gameOpen", gameOpen);
                intent.putExtra("gameClose", gameClose);

                startActivity(intent);
                overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
                break;
        }
        // The superclass call still runs after the home case, since the switch only breaks.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check System Date
        try {
            // When the system's automatic time setting is off, DateTimeChecker is created, because
            // every window check made before the server-time check reads the device clock; a
            // missing setting is caught and skips the check.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                // Date Check Dialog
                new com.support.dataresult1.DateTimeChecker(this);
                return;

            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    protected void hideKeyboard(View view) {
        // Hides the soft keyboard attached to the window of the given view; called once points
        // pass validation in addBid.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static String formatAmount(Number amount) {
        // The fraction is dropped before formatting, so 1234567.8 becomes 1234567 and prints as
        // 1,234,567 in a locale that groups with commas.
        long wholeAmount = amount.longValue();

        DecimalFormat formatter = new DecimalFormat("#,##,###");
        String formattedAmount = formatter.format(wholeAmount);
        return formattedAmount;
    }

    /**
     * Posts a form request with type=wallet and the user id; a reply carrying avail_amount updates
     * availableAmount, balance, the balance text, the spinner and the menu figure.
     */
    private void fetchWalletBalance(String userId) {
        // START
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://bidding.example/api_secure/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        JSONObject result = null;
                        try {
                            result = new JSONObject(response);

                            if (result.has("avail_amount")) {

                                availableAmount = result.getString("avail_amount");

                                // A literal "null" from the server is turned into an empty string,
                                // which then fails to parse below.
                                if(availableAmount == null || availableAmount.equalsIgnoreCase("null")){
                                    availableAmount = "";
                                }

                                try {
                                    // On a parse failure balance keeps its previous value and the
                                    // balance text is not updated, but availableAmount stays
                                    // empty, so submitBids then reads the wallet as 0.
                                    balance = Double.parseDouble(availableAmount);

                                    balanceText.setText("Balance : \u20b9" + formatAmount(balance));
                                } catch (NumberFormatException e) {
                                }

                                swipeRefresh.setRefreshing(false);

                                // Refreshes the toolbar figure from the newly parsed balance,
                                // hiding it when the value is 0.
                                updateBalanceView();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // On a network or server error only the spinner is stopped; the previous
                    // balance values remain.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error

                        swipeRefresh.setRefreshing(false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as POST form fields, with userId captured from the method argument.
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };

        // retry() rethrows at once, so a failed attempt is not repeated; getCurrentTimeout
        // supplies the socket timeout in milliseconds.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                int socketTimeout = 5000000;
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                int maxRetries = 5000000;
                return maxRetries;
            }
        });
        // A new Volley queue is created for each call and the request is added to it.
        RequestQueue queue = Volley.newRequestQueue(getBaseContext());
        queue.add(postRequest);
        // END
    }

    /**
     * Returns true only when the end time is strictly later than the current time; both strings
     * must be yyyy-MM-dd HH:mm:ss, and any parse failure returns false, which callers treat as
     * closed.
     */
    public static boolean isBidWindowOpen(String currentTime, String endTimeStr) {
        // Define the format of your date strings
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Parse the current time and end time to Date objects
            Date endDateTime = sdf.parse(endTimeStr);
            // Example: current 13:59:59 and end 14:00:00 on the same date gives true, while equal
            // times give false because after() is strict.
            Date currentDateTime = sdf.parse(currentTime);

            // Check if current time is before end time
            return endDateTime.after(currentDateTime);
        } catch (Exception e) {
            return false; // Return false if there's an error parsing the dates
        }
    }

    /**
     * Both buttons are enabled or disabled together, with their text and background switched to
     * match, according to whether the device time is still before today's open time.
     */
    private void updateBidButtons() {

        // Bid Time Check
        boolean isOpen = isBidWindowOpen(nowDateTime(), todayDate() + " " + gameOpen);

        if(!isOpen) {
            addBidButton.setEnabled(false);
            submitButton.setEnabled(false);

            // Show the disabled background
            addBidButton.setBackground(getResources().getDrawable(R.drawable.button_no_enabled_bg));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_no_enabled_bg));

            addBidButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addBidButton.setEnabled(true);
            submitButton.setEnabled(true);

            addBidButton.setText("Add Bid");
            submitButton.setText("Submit Bid");

            addBidButton.setBackground(getResources().getDrawable(R.drawable.button_enabled_bg));
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_enabled_bg));
        }
    }

    /**
     * Today's date from the device clock in the default time zone, as yyyy-MM-dd, so that
     * appending " " and gameOpen gives a string isBidWindowOpen can parse.
     */
    private String todayDate() {
        // Get current date
        Date currentDate = new Date();

        // Format the date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(currentDate);

    }

    /**
     * The current device date and time as yyyy-MM-dd HH:mm:ss, the same pattern isBidWindowOpen
     * expects.
     */
    private String nowDateTime() {
        // Get current date
        Date currentDate = new Date();

        // Format the date
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateTimeFormat.format(currentDate);

    }

    /**
     * Builds a new preset list each time, so a bracket switch never mixes the two sets; any value
     * other than half or full leaves the list empty.
     */
    private void loadBidTypes(String bidType) {
        bidTypes = new ArrayList<>();

        if (bidType.equalsIgnoreCase("half")) {
            // Each preset is built with two arguments, its value and its bracket; buildBidList
            // later reads its getAmount() as the bid number.
            bidTypes.add(new Bid("05", "half"));
            bidTypes.add(new Bid("16", "half"));
            bidTypes.add(new Bid("27", "half"));
            bidTypes.add(new Bid("38", "half"));
            bidTypes.add(new Bid("49", "half"));
            bidTypes.add(new Bid("50", "half"));
            bidTypes.add(new Bid("61", "half"));
            bidTypes.add(new Bid("72", "half"));
            bidTypes.add(new Bid("83", "half"));
            bidTypes.add(new Bid("94", "half"));

        } else if (bidType.equalsIgnoreCase("full")) {
            bidTypes.add(new Bid("00", "full"));
            bidTypes.add(new Bid("11", "full"));
            bidTypes.add(new Bid("22", "full"));
            bidTypes.add(new Bid("33", "full"));
            bidTypes.add(new Bid("44", "full"));
            bidTypes.add(new Bid("55", "full"));
            bidTypes.add(new Bid("66", "full"));
            bidTypes.add(new Bid("77", "full"));
            bidTypes.add(new Bid("88", "full"));
            bidTypes.add(new Bid("99", "full"));

        }

        // The label and list are shown even when the preset list is empty.
        bidTypeLabel.setVisibility(View.VISIBLE);
        bidTypeRecycler.setVisibility(View.VISIBLE);

        // A new adapter is bound over the new list, with this activity as its click listener.
        bidTypeAdapter = new SimpleTextAdapter(GameRBracket.this, bidTypes, GameRBracket.this);
        bidTypeRecycler.setAdapter(bidTypeAdapter);
    }

    /**
     * Validates the points entered and, after a one-second progress dialog, builds the bid list
     * from the presets.
     */
    private void addBid() {
        // The minimum comes from the orgDetails preferences and defaults to "10"; if it does not
        // parse, bPoints stays 0 and any non-negative entry passes.
        String minPoint = getSharedPreferences("orgDetails", MODE_PRIVATE)
                .getString("point_minimum", "10");

        String bidSubType = bidType;

        String points = pointsInput.getText().toString().trim();
        double drPoints = 0;
        double bPoints = 0;

        try {
            // Blank or non-numeric input leaves drPoints at 0, which fails the check whenever the
            // minimum is above 0.
            drPoints = Double.parseDouble(points);
        } catch (NumberFormatException e) {

        }
        drPoints = 1 * drPoints;

        try {
            bPoints = Double.parseDouble(minPoint);
        } catch (NumberFormatException e) {

        }

        // Presets are checked first, then the minimum; a value equal to the minimum is accepted
        // because only drPoints < bPoints is rejected, so with a minimum of 10 an entry of 10
        // passes.
        if (bidTypes.size() == 0) {
            Toast.makeText(GameRBracket.this, "Select Bid Type", Toast.LENGTH_SHORT).show();
        } else if (drPoints < bPoints) {
            Toast.makeText(GameRBracket.this, "Points should be greater than " + minPoint, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();
        } else {

            // The keyboard is hidden only once validation has passed, so on a failed entry the
            // field keeps its focus.
            hideKeyboard(pointsInput);

            // ProgressDialog
            final Handler handler = new Handler(Looper.getMainLooper());
            // The dialog cannot be dismissed with Back, so the user waits the full delay.
            final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setMessage(getString(R.string.req_progress_dialog_text)); // setting message for Progress Dialog
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false); // disabling dialog to cancel with Back key

            progressDialog.show(); // show progress dialog

            // points and bidSubType were captured before the delay, so a bracket switch during
            // that second does not change the type given to the new bids.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    progressDialog.dismiss();

                    // Bid Building
                    buildBidList(points, bidSubType);

                }
            }, 1000);


        }
    }

    /**
     * Shows the total cost, wallet balance and remaining balance for the pending bids, and only
     * its OK button continues to the server-time check.
     */
    private void showConfirmDialog(){
        // Custom Dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_confirm);
        dialog.setCancelable(false);

        TextView gameBidTypeView = dialog.findViewById(R.id.g_name_bid_master_r);
        TextView totalBidView = dialog.findViewById(R.id.total_bid_bid_master_r_confirm);
        TextView totalPointView = dialog.findViewById(R.id.total_point_bid_master_r_confirm);
        TextView walletView = dialog.findViewById(R.id.wallet_balance_bid_master_r_confirm);
        TextView remainingView = dialog.findViewById(R.id.remaining_balance_bid_master_r_confirm);

        // The point price defaults to "1"; an unparsable price leaves dPrice at 0, which makes the
        // total 0.
        String orgPointPrice = getSharedPreferences("orgDetails", MODE_PRIVATE)
                .getString("point_price", "1");

        double bPoints = 0;
        double dfPoints = 0;
        double dbPoints = 0;
        double dPrice = 0;
        double drPoints = 0;

        try {
            bPoints = Double.parseDouble(totalPoints);
        } catch (NumberFormatException e) {

        }

        try {
            dPrice = Double.parseDouble(orgPointPrice);
        } catch (NumberFormatException e) {

        }

        // Example: ten bids of 20 points give totalPoints 200.0, and at a price of 1 the total is
        // 200.
        dfPoints = dPrice * bPoints;

        try {
            // The wallet figure here comes from balance, round-tripped through a string, whereas
            // submitBids checked funds against availableAmount.
            dbPoints = Double.parseDouble(balance + "");
        } catch (NumberFormatException e) {

        }

        // Continuing the example, a balance of 1500 leaves 1300, shown through formatPoints as
        // 1300.0.
        drPoints = dbPoints - dfPoints;

        gameBidTypeView.setText(gameTitle + " (" + typeTitle + ")");
        totalBidView.setText(bids.size() + "");
        totalPointView.setText(" " + formatPoints(dfPoints));
        walletView.setText(" " + formatPoints(dbPoints));
        remainingView.setText(" " + formatPoints(drPoints));

        Button buttonOk = dialog.findViewById(R.id.ok_button_bid_master_r);
        Button buttonCancel = dialog.findViewById(R.id.cancel_button_bid_master_r);

        // The dialog is closed before the time check starts, and that check hides the submit
        // button while it runs.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkTimeThenBid(selectedSubType);

            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog window is made fullscreen and given a solid background before it is shown.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_bg);

        dialog.show();
    }

    /**
     * bidArray and totalPoints are rebuilt here on every submit so the confirm dialog and
     * placeBids use the current bids.
     */
    private void submitBids() {

        bidArray = "";
        totalPoints = "";

        // Both strings are built before any checks, so they are refreshed even when the submit is
        // refused.
        bidArray = buildBidArray();
        totalPoints = totalBidPoints();


        String orgPoint = getSharedPreferences("orgDetails", MODE_PRIVATE)
                .getString("point_price", "1");

        double bPoints = 0;
        double dfPoints = 0;
        double dbPoints = 0;
        double dPrice = 0;

        try {
            bPoints = Double.parseDouble(totalPoints);
        } catch (NumberFormatException e) {

        }

        try {
            dPrice = Double.parseDouble(orgPoint);
        } catch (NumberFormatException e) {

        }

        dfPoints = dPrice * bPoints;

        try {
            // An empty or unparsable wallet string leaves dbPoints at 0, so any positive total is
            // refused as low points.
            dbPoints = Double.parseDouble(availableAmount);
        } catch (NumberFormatException e) {

        }

        // An empty list is reported first; then the cost is compared with the wallet, e.g. ten
        // bids of 50 at price 1 cost 500, refused against a wallet of 450 but allowed against
        // exactly 500.
        if (bids.size() == 0) {
            Toast.makeText(GameRBracket.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (dfPoints > dbPoints) {
            Toast.makeText(GameRBracket.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            // Confirm Dialog
            showConfirmDialog();
        }
    }

    /**
     * Asks the server for its current date and time and compares that with the server date joined
     * to gameOpen, so the final window check does not depend on the device clock.
     */
    private void checkTimeThenBid(String subGame){
        // The submit button is hidden and the progress bar shown while the request is in flight.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // START
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://bidding.example/api_secure/date_time.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        JSONObject result = null;
                        try {
                            result = new JSONObject(response);

                            // Only a reply holding both date and time continues; date supplies the
                            // day used for the open time below.
                            if (result.has("date") && result.has("time")) {

                                // Joined as date space time, which must match yyyy-MM-dd HH:mm:ss
                                // for isBidWindowOpen to parse it.
                                String dateCheck = result.getString("date") + " " + result.getString("time");
                                dateCheck = dateCheck.trim();
                                dateCheck = dateCheck.trim();

                                String date = result.getString("date");

                                // The open time is placed on the server's date, not on the
                                // device's date.
                                String gCStart = date + " " + gameOpen;
                                gCStart = gCStart.trim();
                                gCStart = gCStart.trim();

                                // Bid Time Check
                                boolean isOpen = isBidWindowOpen(dateCheck, gCStart);

                                // A closed window, including a string that fails to parse, shows
                                // the closed dialog instead of posting.
                                if(!isOpen) {

                                    // Display Bid Closed Alert Dialog
                                    showBidClosedDialog();

                                    return;
                                } else {
                                    // placeBids again hides the submit button and shows the
                                    // progress bar until its own reply arrives.
                                    placeBids(submitButton, progressBar);
                                }

                            }
                        } catch (JSONException e) {

                            // Display Bid Closed Alert Dialog
                            showBidClosedDialog();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // A failed time request is handled as a closed window.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error

                        // Display Bid Closed Alert Dialog
                        showBidClosedDialog();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The time request posts no form fields.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        // Same no-retry policy as the wallet request.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                int socketTimeout = 5000000;
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                int maxRetries = 5000000;
                return maxRetries;
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getBaseContext());
        queue.add(postRequest);
        // END
    }

    /**
     * Shows a non-cancelable alert whose only button opens the Dashboard.
     */
    private void showBidClosedDialog() {


        // Display Alert Dialog
        AlertDialog alertDialog = new AlertDialog.Builder(GameRBracket.this, R.style.AlertDialogTheme)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // This activity is not finished when the Dashboard is started.
                                Intent i = new Intent(GameRBracket.this, Dashboard.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.left_enter, R.anim.left_exit);

                            }
                        }).setCancelable(false).show();

    }

    /**
     * Posts all bids in one form request, with the game, its times, the sub-game title and the
     * pipe-joined bidArray, then reports the server's message and refreshes the wallet.
     */
    private void placeBids(Button button, ProgressBar progressBar) {

        // The given button and progress bar are swapped back in both the reply and the error
        // handlers.
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Uri.Builder builder = Uri.parse("https://bidding.example/api_secure/multibid_game.php").buildUpon();
        builder.appendQueryParameter("type", "start");
        builder.appendQueryParameter("u_id", userId);
        builder.appendQueryParameter("g_id", gameId);
        builder.appendQueryParameter("from_time", gameOpen);
        builder.appendQueryParameter("to_time", gameClose);
        builder.appendQueryParameter("game_name", gameTitle);
        builder.appendQueryParameter("sub_game", typeTitle);
        builder.appendQueryParameter("bid_array", bidArray);

        // START
        StringRequest postRequest = new StringRequest(
                Request.Method.POST, "https://bidding.example/api_secure/multibid_game.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        apiResponse = new com.support.dataresult1.JsonStringParser(response);
                        // The reply text is parsed by JsonStringParser, and the resulting object
                        // is kept in lastResponse.
                        lastResponse = apiResponse.parse();

                        try {
                            // Visibility is restored before the reply is inspected, so it happens
                            // even when a field lookup throws.
                            button.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                            // Success is the string "false" in the error field; then a non-empty
                            // bid_error is shown in place of msg.
                            if (lastResponse.getString("error").equals("false")) {

                                if (!lastResponse.getString("bid_error").isEmpty()) {
                                    Toast.makeText(GameRBracket.this, lastResponse.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GameRBracket.this, lastResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                // Relaunches this screen with the intent it was started with, so
                                // the same game extras rebuild the screen with no bids.
                                startActivity(getIntent());

                            } else {
                                Toast.makeText(GameRBracket.this, lastResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                            // The wallet is fetched again in every path, including a JSON error,
                            // since the server may have charged some bids.
                            fetchWalletBalance(userId);

                        } catch (JSONException e) {
                            fetchWalletBalance(userId);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                button.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                fetchWalletBalance(userId);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // These form fields are what Volley sends in the POST body; bidArray and typeTitle
                // are read when the request is sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "start");
                params.put("u_id", userId);
                params.put("g_id", gameId);
                params.put("from_time", gameOpen);
                params.put("to_time", gameClose);
                params.put("game_name", gameTitle);
                params.put("sub_game", typeTitle);
                params.put("bid_array", bidArray);
                return params;
            }
        };

        // retry() rethrows, so this request is attempted once, using the timeout returned below.
        postRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                int socketTimeout = 50000;
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                int maxRetries = 50000;
                return maxRetries;
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(postRequest);
        // END
    }


    /**
     * Sums the amounts of all bids, skipping empty ones and counting unparsable ones as 0; amounts
     * 20, 20 and abc give "40.0", since a double is turned into text.
     */
    private String totalBidPoints() {
        double points = 0;

        for (Bid bid : bids) {
            if (!bid.getAmount().isEmpty()) {
                double pts = 0;
                try {
                    pts = Double.parseDouble(bid.getAmount());
                } catch (NumberFormatException e) {
                }
                points += pts;
            }
        }

        return points + "";
    }

    /**
     * Joins every bid as number-amount-type followed by a pipe; bids whose getNumber, getAmount
     * and getType give 05, 20 and half, then 16, 20 and half, become 05-20-half|16-20-half| with
     * the trailing pipe kept.
     */
    private String buildBidArray() {
        StringBuilder bidBuilder = new StringBuilder();

        String bid = "";

        for (Bid bi : bids) {
            bid = bi.getNumber() + "-" + bi.getAmount() + "-" + bi.getType() + "|";
            bidBuilder.append(bid);
        }

        // With no bids the result stays an empty string.
        if (!bids.isEmpty()) {
            bid = bidBuilder + "";
        }

        return bid;
    }

    /**
     * The number is taken from getAmount() of each preset entry. A fresh adapter is bound, so any
     * bid removed earlier reappears here.
     */
    private void buildBidList(String points, String bidSubType) {
        // Clear Bid Data
        bids = new ArrayList<>();

        bidAdapter = new DetailAdapter(GameRBracket.this, bids, GameRBracket.this);
        bidRecycler.setAdapter(bidAdapter);

        // Load Bids
        for (Bid ba : bidTypes) {
            String number = ba.getAmount();
            // Every preset gets the same points and bracket, so one Add Bid of 20 points over ten
            // presets yields ten bids worth 200 in total.
            bids.add(new Bid(number, points, bidSubType));
        }

        // The second adapter is bound over the filled list, replacing the one bound over the empty
        // list above.
        bidAdapter = new DetailAdapter(GameRBracket.this, bids, GameRBracket.this);
        bidRecycler.setAdapter(bidAdapter);

        // Set Visibility
        bidRecycler.setVisibility(View.VISIBLE);
        // The list and its container are shown again after being hidden by a bracket switch or by
        // removing the last bid.
        bidsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Removal applies only while the list is visible. The item is removed from the activity's list,
     * which the adapter shares, and the adapter is then told of it. Both the list and its
     * container are hidden once the list is empty.
     */
    @Override
    public void onPositionClick(int position) {
        if (bidRecycler.getVisibility() == View.VISIBLE) {

            bids.remove(position);
            bidAdapter.removeItem(position);
            bidAdapter.refresh();
            if (bids.size() == 0) {
                bidRecycler.setVisibility(View.GONE);
                bidsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so Back opens GameType1 with the game extras
        // instead of running the default back handling.
        Intent intent = new Intent(this, GameType1.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);

        startActivity(intent);
        overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
    }

    /**
     * Does nothing for a disabled or non-focusable field; the request is posted to the view so it
     * runs after the current touch has been handled.
     */
    private void showKeyboard(EditText et) {
        if (et.isEnabled() && et.isFocusable()) {
            et.post(new Runnable() {
                @Override
                public void run() {

                    InputMethodManager imm = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Converts 24-hour HH:mm:ss to 12-hour hh:mm without an AM/PM marker, so 14:30:00 becomes
     * 02:30; a parse failure returns null.
     */
    public String formatOpenTime(String timeString) {
        // Original time format
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Desired output format
        SimpleDateFormat sdfOutput = new SimpleDateFormat("hh:mm");
        String result = null;
        try {
            Date date = sdf.parse(timeString);
            result = sdfOutput.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like formatOpenTime but adds the AM/PM marker in the default locale, so 14:30:00 becomes
     * 02:30 PM.
     */
    public String formatCloseTime(String timeString) {
        // Original time format
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Desired output format
        SimpleDateFormat sdfOutput = new SimpleDateFormat("hh:mm a");
        String result = null;
        try {
            Date date = sdf.parse(timeString);
            result = sdfOutput.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * US symbols force a dot as the decimal point; the pattern keeps exactly one decimal, so 1300
     * prints as 1300.0 and 12.34 as 12.3.
     */
    public String formatPoints(double n) {
        try {
            // Use a locale that uses a dot for the decimal separator
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            String pattern = "##0.0";
            DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
            return decimalFormat.format(n);
        } catch (NumberFormatException e) {
            return n + "";
        }
    }

    /**
     * Starts a one-second timer from the start time to the end time and, when it ends, switches
     * the bid buttons to closed.
     */
    public void startCountdown(TextView timerTextView, String startTimeString, String endTimeString) {
        // 00s is shown until the first tick replaces it.
        timerTextView.setText("00s");
        // Define the date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = dateFormat.parse(startTimeString);
            endDate = dateFormat.parse(endTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calculate the difference in milliseconds
        long diff = endDate.getTime() - startDate.getTime();

        // Get the difference in days, hours, minutes, and seconds
        long diffSeconds = (diff / 1000) % 60;
        long diffMinutes = (diff / (60 * 1000)) % 60;
        long diffHours = (diff / (60 * 60 * 1000)) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        // The parts are summed back into milliseconds; now 12:30:15 and open 14:00:00 give 5385000
        // ms, which is 1h 29m 45s; a past open time gives a non-positive total, and the timer then
        // calls onFinish at once.
        long totalMilliseconds = TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes) + TimeUnit.HOURS.toMillis(diffHours) + TimeUnit.SECONDS.toMillis(diffSeconds);

        // Ticks run every 1000 ms on the thread that created the timer.
        CountDownTimer countDownTimer = new CountDownTimer(totalMilliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );

                // Whole hours are shown only when at least one remains, then minutes, else seconds
                // alone; 5385000 ms shows 01h 29m 45s, 125000 shows 02m 05s and 9000 shows 09s,
                // and days fold into the hours, e.g. 26h.
                String timerText;
                // Determine the format based on the remaining time
                if (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) > 0) {
                    timerText = String.format("%02dh %02dm %02ds",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );
                } else if (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)) > 0) {
                    timerText = String.format("%02dm %02ds",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );
                } else {
                    timerText = String.format("%02ds",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );
                }

                // Update the TextView with the appropriate format
                timerTextView.setText(timerText);
            }

            @Override
            public void onFinish() {
                // When the countdown reaches the open time, updateBidButtons finds the window
                // closed and disables both buttons.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Update Buttons
                        updateBidButtons();
                    }
                });
            }
        };

        // The timer is not stored in a field.
        countDownTimer.start();
    }

}
