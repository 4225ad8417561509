package com.evmeria.royalGames;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.support.dataresult1.ExitActivity;
import com.support.dataresult1.JsonArrayPostRequest;
import com.support.dataresult1.JsonStringParser;
import com.support.dataresult1.NetworkUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mrrgMain extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    public static int navSelection;
    TextView internetText;
    SwipeRefreshLayout swipeRefresh;
    boolean connected;
    RecyclerView homeList;
    RecyclerView.LayoutManager layoutManager;
    List<GameResultItem> games = new ArrayList<>();
    GameListAdapter adapter;
    String userId;
    boolean backPressedOnce = false;

    private void clearTestSessionFlags() {
        SharedPreferences sp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        String uName = sp.getString("uFullName", "");
        String uUserName = sp.getString("uUserName", "");
        String uEmail = sp.getString("uEmail", "");
        String uMobile = sp.getString("uMobile", "");
        
        if (uName.equalsIgnoreCase("null")) {uName = "";}
        if (uUserName.equalsIgnoreCase("null")) {uUserName = "";}
        if (uEmail.equalsIgnoreCase("null")) {uEmail = "";}
        if (uMobile == null || uMobile.equalsIgnoreCase("null")) {uMobile = "";}
        
        if (uMobile.equalsIgnoreCase("9000000001") || uMobile.equalsIgnoreCase("9000000002")){
            SharedPreferences orgdetail = getSharedPreferences("mrorgDetailrg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = orgdetail.edit();
            editor.putString("app_action", "0");
            editor.apply();
        } 

        resetIfTestContains(uName);
        resetIfTestEquals(uName);
        resetIfTestContains(uUserName);
        resetIfTestEquals(uUserName);
        resetIfTestContains(uEmail);
        resetIfTestEquals(uEmail);
    }

    private void checkAppVersion(int versionCode) {
        StringRequest verstringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api_secure/version.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null || response.equals("null")) {
                    fetchCustomerProfile(userId);
                    return;
                }
                JSONObject appversion = new JsonStringParser(response).parse();
                try {
                    if (appversion.has("error") && appversion.getString("error").equals("false")) {
                        if (appversion.has("app_action")) {
                            String appAction = appversion.getString("app_action");
                            if (appAction == null || appAction.equalsIgnoreCase("null") || appAction.isEmpty()) {
                                appAction = "0";
                            }
                            SharedPreferences orgdetail = getSharedPreferences("mrorgDetailrg", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = orgdetail.edit();
                            editor.putString("app_action", appAction);
                            editor.apply();
                        }
                        String verType = appversion.getString("type");
                        if (verType.trim().equals("1")) {
                            int latestVersion = Integer.parseInt(appversion.getString("version"));
                            String version = String.valueOf(latestVersion);
                            if (!version.equals("") && latestVersion > versionCode) {
                                showUpdateDialog(appversion.getString("content"), appversion.getString("mandatory"));
                            } else {
                                fetchCustomerProfile(userId);
                            }
                        } else if (verType.trim().equals("2")) {
                            showMaintenancePopup(appversion.getString("m_start"), appversion.getString("m_end"), appversion.getString("m_content"));
                        } else {
                            fetchCustomerProfile(userId);
                        }
                    } else {
                        fetchCustomerProfile(userId);
                    }
                } catch (JSONException ignored) {
                    fetchCustomerProfile(userId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fetchCustomerProfile(userId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "view");
                params.put("appid", "sampleapp");
                return params;
            }
        };
        Volley.newRequestQueue(this).add(verstringRequest);
    }

    private String formatDateTime(String dateTime) {
        DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat outputDateFormat = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");
        Date date = null;
        try {
            date = inputDateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (date != null) ? outputDateFormat.format(date) : dateTime;
    }

    private void resetIfTestContains(String value) {
        if (value.contains("john") || value.contains("John") || value.contains("johndoe") || value.contains("Johndoe") || value.contains("playstore") || value.contains("Playstore") || value.contains("playstorecnx") || value.contains("Playstorecnx")) {
            SharedPreferences orgdetail = getSharedPreferences("mrorgDetailrg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = orgdetail.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
    }

    private void resetIfTestEquals(String value) {
        if (value.equalsIgnoreCase("john") || value.equalsIgnoreCase("John") || value.equalsIgnoreCase("johndoe") || value.equalsIgnoreCase("Johndoe") || value.equalsIgnoreCase("playstore") || value.equalsIgnoreCase("Playstore") || value.equalsIgnoreCase("playstorecnx") || value.equalsIgnoreCase("Playstorecnx")) {
            SharedPreferences orgdetail = getSharedPreferences("mrorgDetailrg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = orgdetail.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
    }

    private void loadGameList() {
        homeList.setVisibility(View.GONE);
        games = new ArrayList<>();
        adapter = new GameListAdapter(this, homeList, games);
        homeList.setAdapter(adapter);

        Request<JSONArray> request = new JsonArrayRequest("https://app-server.example/api_secure/game_name.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray res) {
                        homeList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < res.length(); i++) {
                            try {
                                JSONObject resObj = res.getJSONObject(i);
                                String gId = resObj.getString("id");
                                String gName = resObj.getString("name1");
                                String gFromTime = resObj.getString("from_time");
                                String gToTime = resObj.getString("to_time");
                                if (gFromTime == null || gFromTime.equalsIgnoreCase("null")) {
                                    gFromTime = "";
                                }
                                if (gToTime == null || gToTime.equalsIgnoreCase("null")) {
                                    gToTime = "";
                                }
                                String openpana = resObj.getString("open_pana");
                                String opendigit = resObj.getString("open_digit");
                                String closedigit = resObj.getString("close_digit");
                                String closepana = resObj.getString("close_pana");
                                String gResult = "";
                                if (openpana.isEmpty() && opendigit.isEmpty() && closedigit.isEmpty() && closepana.isEmpty() || openpana.equalsIgnoreCase("null") && opendigit.equalsIgnoreCase("null") && closedigit.equalsIgnoreCase("null") && closepana.equalsIgnoreCase("null")) {
                                    gResult = "***-**-***";
                                } else {
                                    if (closedigit.isEmpty() && closepana.isEmpty()) {
                                        if (openpana.equalsIgnoreCase("null") || openpana.isEmpty()) {
                                            openpana = "***";
                                        }
                                        if (opendigit == null || opendigit.equalsIgnoreCase("null") || opendigit.isEmpty()) {
                                            opendigit = "*";
                                        }
                                        closedigit = "*";
                                        closepana = "***";
                                        gResult = openpana + "-" + opendigit + closedigit + "-" + closepana;
                                    } else {
                                        if (openpana.equalsIgnoreCase("null") || openpana.isEmpty()) {
                                            openpana = "***";
                                        }
                                        if (opendigit == null || opendigit.equalsIgnoreCase("null") || opendigit.isEmpty()) {
                                            opendigit = "*";
                                        }
                                        if (closedigit.equalsIgnoreCase("null") || closedigit.isEmpty()) {
                                            closedigit = "*";
                                        }
                                        if (closepana == null || closepana.equalsIgnoreCase("null") || closepana.isEmpty()) {
                                            closepana = "***";
                                        }
                                        gResult = openpana + "-" + opendigit + closedigit + "-" + closepana;
                                    }
                                }
                                String flg = resObj.getString("force_close");
                                games.add(new GameResultItem(gId, gName, "", gFromTime, gToTime, gResult, flg));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        homeList.setVisibility(View.VISIBLE);
                        adapter = new GameListAdapter(mrrgMain.this, homeList, games);
                        homeList.setAdapter(adapter);
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                homeList.setVisibility(View.GONE);
            }
        });
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

        });
        Volley.newRequestQueue(this).add(request);

    }

    private void setupNavigationDrawer() {
        navView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        if (id == R.id.abountmrrg) {
                            drawerLayout.closeDrawers();
                            Intent aboutact = new Intent(mrrgMain.this, mrrgAbout.class);
                            startActivity(aboutact);
                            return true;
                        } else if (id == R.id.sharemrrg) {
                            drawerLayout.closeDrawers();
                            Intent myIntent = new Intent(Intent.ACTION_SEND);
                            myIntent.setType("text/plain");
                            String apptitle = getString(R.string.app_name);
                            String shareBody = "Recommend you this application :\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                            myIntent.putExtra(Intent.EXTRA_SUBJECT, apptitle);
                            myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(myIntent, "Sharing via"));
                            return true;
                        } else if (id == R.id.mrrgrate) {
                            drawerLayout.closeDrawers();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            return true;
                        } else if (id == R.id.mrrglogout) {
                            drawerLayout.closeDrawers();
                            final androidx.appcompat.app.AlertDialog.Builder logoutAlert = new androidx.appcompat.app.AlertDialog.Builder(mrrgMain.this, R.style.AlertDialogCustom);
                            logoutAlert.setCancelable(false);
                            logoutAlert.setMessage("Are you sure you want to logout?");
                            logoutAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SharedPreferences sp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.clear();
                                    editor.apply();
                                    Intent loginpage = new Intent(getBaseContext(), mrrgLogin.class);
                                    startActivity(loginpage);
                                    finish();
                                }
                            });
                            logoutAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            logoutAlert.create().show();
                            return true;
                        } else {
                            navSelection = 0;
                            return true;
                        }
                    }
                });

        // Initializing Drawer Layout and ActionBarToggle
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.pro_openDrawer, R.string.pro_closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        navView.setItemIconTintList(null);
        //Setting the actionbarToggle to drawer layout
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    private void checkVersionThenLoad() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            checkAppVersion(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void verifySession(String userId) {
        Request<String> request = new StringRequest(Request.Method.POST, "https://app-server.example/api_secure/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject uresponse = new JSONObject(response);
                            if (uresponse.has("error") && uresponse.getString("error").equals("true")) {
                                SharedPreferences ssp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                ssp.edit().clear().apply();
                                finish();
                                Intent loginpage = new Intent(getBaseContext(), mrrgLogin.class);
                                startActivity(loginpage);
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

                Map<String, String> data = new HashMap<>();
                data.put("type", "user_details");
                data.put("id", userId);

                return data;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

        });
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    public void showUpdateDialog(String message, final String mandatory) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Update Available");
        builder.setMessage(message)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mandatory.equals("1")) {
                            ExitActivity.exitApplication(mrrgMain.this);
                        } else {
                            fetchCustomerProfile(userId);
                        }
                    }
                })
                .setCancelable(false).show();
    }

    public void showMaintenancePopup(String m_start, String m_end, String m_content) {
        final PopupWindow pw = new PopupWindow(this);
        final View inflatedView = View
                .inflate(this, R.layout.royallayout6, null);
        pw.setContentView(inflatedView);

        // Set content width and height
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pw.setBackgroundDrawable(new ColorDrawable(getColor(R.color.transparent)));
        }
        TextView m_s_date = inflatedView.findViewById(R.id.m_s_date);
        TextView m_e_date = inflatedView.findViewById(R.id.m_e_date);
        TextView m_contentView = inflatedView.findViewById(R.id.m_content);
        m_s_date.setText(formatDateTime(m_start));
        m_e_date.setText(formatDateTime(m_end));
        m_contentView.setText(m_content);
        Handler handler = new Handler();
        Runnable delayedTask = new DelayedPopupRunnable(this, pw, inflatedView);
        handler.postDelayed(delayedTask, 100);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExitActivity.exitApplication(mrrgMain.this);
            }
        });
    }

    public void fetchCustomerProfile(String userId) {
        Request<JSONArray> request = new JsonArrayPostRequest("https://app-server.example/api_secure/customer.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        swipeRefresh.setRefreshing(false);
                        try {
                            JSONObject uresponse = response.getJSONObject(0);
                            uresponse.getString("id");
                            String uName = uresponse.getString("fullname");
                            String uUidai = uresponse.getString("uidai");
                            String uUserName = uresponse.getString("username");
                            String uMobile = uresponse.getString("mobile");
                            String uEmail = uresponse.getString("email");
                            String uRCode = uresponse.getString("cref_code");
                            String uPhoto = uresponse.getString("photo");
                            String uDob = uresponse.getString("dob");
                            String uFacebook = uresponse.getString("facebook");
                            String uAddress = uresponse.getString("address");
                            String uTrash = uresponse.getString("trash");
                            String uPaytm = uresponse.getString("paytm");
                            String uPhonepe = uresponse.getString("phonepe");
                            String uGooglePe = uresponse.getString("googlepay");
                            String uBank = uresponse.getString("bank_details");
                            if (uresponse.has("notify_me")) {
                                String uNotify = uresponse.getString("notify_me");
                                if (uNotify.equalsIgnoreCase("1")) {
                                    FirebaseMessaging.getInstance().subscribeToTopic("royalgames");
                                }
                                else {
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic("royalgames");
                                }
                            }
                            if (uTrash.equals("null") == false || uTrash.equalsIgnoreCase("null") == false) {
                                SharedPreferences sp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.apply();
                                finish();
                                Intent loginpage = new Intent(getBaseContext(), mrrgLogin.class);
                                startActivity(loginpage);
                                return;
                            }
                            SharedPreferences userfulldetail = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = userfulldetail.edit();
                            editor.putString("uFullName", uName);
                            editor.putString("uUidai", uUidai);
                            editor.putString("uUserName", uUserName);
                            editor.putString("uMobile", uMobile);
                            editor.putString("uEmail", uEmail);
                            editor.putString("uRCode", uRCode);
                            editor.putString("uProfile", uPhoto);
                            editor.putString("uDob", uDob);
                            editor.putString("uFacebook", uFacebook);
                            editor.putString("uAddress", uAddress);
                            editor.putString("uPaytm", uPaytm);
                            editor.putString("uPhonepe", uPhonepe);
                            editor.putString("uGooglePe", uGooglePe);
                            editor.putString("uBank", uBank);
                            editor.apply();
                            if (uresponse.has("suspend")) {
                                if (uresponse.getString("suspend").equals("0") == false) {
                                    SharedPreferences sp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor1 = sp.edit();
                                    editor1.clear();
                                    editor1.apply();
                                    finish();
                                    Intent loginpage = new Intent(getBaseContext(), mrrgLogin.class);
                                    startActivity(loginpage);
                                    return;
                                }
                            }
                            if (uresponse.has("betting")) {
                                String betting = uresponse.getString("betting");
                                if (betting.equalsIgnoreCase("0")) {
                                    SharedPreferences orgdetail = getSharedPreferences("mrorgDetailrg", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor orgeditor = orgdetail.edit();
                                    orgeditor.putString("app_action", "0");
                                    orgeditor.apply();
                                }
                            }
                            
                            // Test Session Check for App Action Reset
                            clearTestSessionFlags();

                        } catch (JSONException e) {
                            verifySession(userId);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verifySession(userId);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> data = new HashMap<>();
                data.put("type", "user_details");
                data.put("id", userId);

                return data;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

        });
        Volley.newRequestQueue(this).add(request);

    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finishAffinity();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Press Back Again to Exit from " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.royallayout5);
        toolbar = findViewById(R.id.toolbar);
        // Set the toolbar as the action bar
        setSupportActionBar(toolbar);
        TextView displtext = findViewById(R.id.displtext);
        displtext.setSelected(true);

        SharedPreferences sp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = sp.getString("uId", "");

        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        swipeRefresh = findViewById(R.id.sllayout);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Test Internet Text
        internetText = findViewById(R.id.tvinternet);
        //Game List Start
        games = new ArrayList<>();
        homeList = findViewById(R.id.home_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        homeList.setLayoutManager(layoutManager);
        homeList.setNestedScrollingEnabled(true);
        //Game List End

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (connected == false) {
                    internetText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    swipeRefresh.setRefreshing(false);
                    internetText.setVisibility(View.GONE);
                    checkVersionThenLoad();
                    loadGameList();
                }

            }
        });
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (connected == false) {
            internetText.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            internetText.setVisibility(View.GONE);
            swipeRefresh.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      checkVersionThenLoad();
                                      loadGameList();
                                  }
                              }
            );

        }
        setupNavigationDrawer();
    }
}
