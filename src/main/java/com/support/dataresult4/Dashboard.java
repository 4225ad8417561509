package com.support.dataresult4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.provider.Settings;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.games.R;
import app.games.list.GameAdapter;
import app.games.list.GameItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.Task;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.support.dataresult1.DateTimeChecker;
import com.support.dataresult1.ExitActivity;
import com.support.dataresult1.NetworkUtils;
import com.support.dataresult1.JsonArrayPostRequest;
import com.support.dataresult1.SliderItemView;
import com.support.dataresult5.AMoney;
import com.support.dataresult5.GameHistory1;
import com.support.dataresult5.GameRate;
import com.support.dataresult5.Kyc;
import com.support.dataresult5.WMoney;
import com.support.dataresult5.Wallet;
import com.support.dataresult7.ChatPage;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {
    public static int navItemIndex = 0;
    boolean isOnline = false;
    TextView tvNoInternet;
    boolean backPressedOnce = false;
    SwipeRefreshLayout swipeRefreshLayout;
    String userId;
    String userFullName;
    String userName;
    String userMobile;
    String userEmail;
    String userReferralCode;
    String userProfile;
    String availableAmount = "";
    double walletBalance = 0.0D;
    String orgEmail = "";
    String orgPhone = "";
    String orgWhatsapp = "";
    String orgUpi = "";
    String pointPrice = "";
    String minBidPoint = "";
    String minWithdrawal = "";
    String minDeposit = "";
    String market1 = "";
    String market2 = "";
    GameAdapter gameAdapter;
    RecyclerView rvGames;
    RecyclerView.LayoutManager layoutManager;
    ProgressBar progressBar;
    String sliderId = "";
    String sliderImageUrl = "";
    String withdrawOpenTime = "";
    String withdrawCloseTime = "";
    String orgPhonepe = "";
    String orgGpay = "";
    String orgPaytm = "";
    String versionName = "";
    String versionCode = "";
    String deviceName = "";
    String macAddress = "";
    String firebaseToken = "";
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;

    TextView walletBadge;

    Menu optionsMenu;

    LinearLayout bottomLayout;

    ImageButton btnSupport;
    ImageButton btnWhatsapp;
    ImageButton btnWallet;

    TextView tvHeaderName;

    TextView tvHeaderMobile;

    LinearLayout walletInfoLayout;

    SliderLayout slider;

    LinearLayout accountInfoLayout;

    List<GameItem> gameList = new ArrayList<>();

    HashMap<String, String> sliderImages = new HashMap<>();

    private void checkForUpdate() {
        int currentVersion;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            checkServerVersion(currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void registerDevice() {
        this.versionName = "";
        this.deviceName = "";
        this.macAddress = "";
        this.firebaseToken = "";
        PackageManager pmanager = getApplicationContext().getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pmanager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String vname = pInfo.versionName;
        if (vname != null)
            this.versionName = vname;
        this.versionCode = "" + pInfo.versionCode;
        if (getDeviceName() != null)
            this.deviceName = getDeviceName();
        if (getWifiMacAddress() != null)
            this.macAddress = getWifiMacAddress();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<InstanceIdResult>() {

            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                Dashboard.this.firebaseToken = task.getResult().getToken();
            }
        });
        // Sent after a short delay so the Firebase token can arrive first
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("App Version : ");
                stringBuilder.append(Dashboard.this.versionName);
                stringBuilder.append(".");
                stringBuilder.append(Dashboard.this.versionCode);
                stringBuilder.append(" Device : ");
                stringBuilder.append(Dashboard.this.deviceName);
                String versionInfo = stringBuilder.toString();
                Dashboard.this.updateDeviceProfile(Dashboard.this.userId, versionInfo, Dashboard.this.macAddress, Dashboard.this.firebaseToken);
            }
        },500L);
    }

    private void verifyCustomer(final String userId) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api_secure/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.has("error") && jsonObject.getString("error").equals("true")) {
                        SharedPreferences sPref = Dashboard.this.getSharedPreferences("teraSession", MODE_PRIVATE);
                        SharedPreferences.Editor sEdit = sPref.edit();
                        sEdit.clear();
                        sEdit.apply();
                        ExitActivity.exitApplication(Dashboard.this);
                    } else {
                        loadSession();
                    }
                } catch (JSONException e) {
                    loadSession();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSession();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "user_details");
                params.put("id", userId);

                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    private void loadWalletBalance(final String userId) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api_secure/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.has("avail_amount")) {
                        Dashboard.this.availableAmount = jsonObject.getString("avail_amount");
                        if (Dashboard.this.availableAmount == null || Dashboard.this.availableAmount.equalsIgnoreCase("null"))
                            Dashboard.this.availableAmount = "";
                        try {
                            Dashboard.this.walletBalance = Double.parseDouble(Dashboard.this.availableAmount);
                        } catch (NumberFormatException numberFormatException) {}
                        Dashboard.this.updateWalletBadge();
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
        request.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    private void openWhatsApp() {
        if (this.orgWhatsapp != null && !this.orgWhatsapp.equalsIgnoreCase("null") && !this.orgWhatsapp.isEmpty()) {
            String phone = this.orgWhatsapp;
            phone = phone.replaceAll("[-+.^:,]", "").replaceAll(" ", "");
            String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phone, "Hello Admin");
            Intent i = new Intent("android.intent.action.VIEW",
                    Uri.parse(url));
            startActivity(i);
        }
    }

    private void loadSession() {
        SharedPreferences sp = getSharedPreferences("teraSession", MODE_PRIVATE);
        String userFullname = sp.getString("uFullName", "");
        String userName = sp.getString("uUserName", "");
        String userEmail = sp.getString("uEmail", "");
        String userMobile = sp.getString("uMobile", "");

        if (userFullname.equalsIgnoreCase("null"))
            userFullname = "";
        if (userName.equalsIgnoreCase("null"))
            userName = "";
        if (userEmail.equalsIgnoreCase("null"))
            userEmail = "";
        String finalMobile = (userMobile == null || userMobile.equalsIgnoreCase("null")) ? "" : userMobile;
        // These mobile numbers always get app_action "0"
        if (finalMobile.equalsIgnoreCase("5550100001") || finalMobile.equalsIgnoreCase("5550100002")) {
            SharedPreferences sp1 = getSharedPreferences("orgDetails", MODE_PRIVATE);
            SharedPreferences.Editor se1 = sp1.edit();
            se1.putString("app_action", "0");
            se1.apply();
        }
        resetTestAppAction(userFullname);
        resetTestAppActionExact(userFullname);
        resetTestAppAction(userName);
        resetTestAppActionExact(userName);
        resetTestAppAction(userEmail);
        resetTestAppActionExact(userEmail);
        applyAccessState();
    }

    private void applyAccessState() {
        SharedPreferences sp2 = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String app_action = sp2.getString("app_action", "0");
        SharedPreferences sp3 = getSharedPreferences("mrorgDetailrg", MODE_PRIVATE);
        SharedPreferences.Editor se = sp3.edit();
        se.putString("app_action", app_action);
        se.apply();
        if (app_action.equalsIgnoreCase("1")) {
            this.optionsMenu.findItem(R.id.action_wallet).setVisible(true);
            this.optionsMenu.findItem(R.id.action_notification).setVisible(true);
            setupNavigation();
            updateVersionMenuTitle();
            disableMenuScrollbar(this.navigationView);
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            this.slider.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            this.walletInfoLayout.setVisibility(View.VISIBLE);
            this.accountInfoLayout.setVisibility(View.VISIBLE);
            loadWalletBalance(this.userId);
            loadUserFields();
            loadOrganisation();
            loadGames();
            registerDevice();
            loadSliders();
        } else {
            this.optionsMenu.findItem(R.id.action_wallet).setVisible(false);
            this.optionsMenu.findItem(R.id.action_notification).setVisible(false);
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.slider.setVisibility(View.GONE);
            this.walletInfoLayout.setVisibility(View.GONE);
            this.accountInfoLayout.setVisibility(View.GONE);
            loadUserFields();
            loadOrganisation();
            loadGames();
            registerDevice();
        }
    }

    private void loadUserFields() {
        SharedPreferences sPref = getSharedPreferences("teraSession", MODE_PRIVATE);
        this.userId = sPref.getString("uId", "");
        this.userFullName = sPref.getString("uFullName", "");
        this.userName = sPref.getString("uUserName", "");
        this.userMobile = sPref.getString("uMobile", "");
        this.userEmail = sPref.getString("uEmail", "");
        this.userReferralCode = sPref.getString("uRCode", "");
        this.tvHeaderName.setText(this.userFullName);
        this.tvHeaderMobile.setText(this.userMobile);
    }

    private void checkServerVersion(final int currVersion) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://backend.example/api_secure/version.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {
                        try {
                            JSONArray jsonArray = new JSONArray(str);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String appId = jsonObject.getString("appid");
                            if (appId.equalsIgnoreCase("sampleapp")) {
                                if (jsonObject.has("app_action")) {
                                    String app_action = jsonObject.getString("app_action");
                                    String final_action = (app_action == null || app_action.equalsIgnoreCase("null") || app_action.isEmpty()) ? "0" : app_action;
                                    SharedPreferences sp1 = getSharedPreferences("orgDetails", MODE_PRIVATE);
                                    SharedPreferences.Editor se1 = sp1.edit();
                                    se1.putString("app_action", final_action);
                                    se1.apply();
                                }
                                SharedPreferences sPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
                                SharedPreferences.Editor sEdit = sPref.edit();
                                sEdit.putString("appUrl", jsonObject.getString("app_url"));
                                sEdit.apply();
                                // type "1": update check, type "2": maintenance notice
                                if (jsonObject.getString("type").trim().equals("1")) {
                                    int lastVersion = Integer.parseInt(jsonObject.getString("version"));
                                    if (!String.valueOf(lastVersion).equals("") && lastVersion > currVersion) {
                                        showUpdateDialog(jsonObject.getString("content"), jsonObject.getString("mandatory"), jsonObject.getString("app_url"));
                                    } else {
                                        loadCustomerProfile(Dashboard.this.userId);
                                    }
                                } else if (jsonObject.getString("type").trim().equals("2")) {
                                    showMaintenanceNotice(jsonObject.getString("m_start"), jsonObject.getString("m_end"), jsonObject.getString("m_content"));
                                } else {
                                    loadCustomerProfile(Dashboard.this.userId);
                                }
                            }
                        } catch (JSONException e) {
                            loadCustomerProfile(Dashboard.this.userId);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadCustomerProfile(Dashboard.this.userId);
                    }
                })
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                param.put("type", "viewall");

                return param;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        } else {
            char first = s.charAt(0);
            if (Character.isUpperCase(first)) {
                return s;
            } else {
                return Character.toUpperCase(first) + s.substring(1);
            }
        }
    }

    private String formatDate(String dat) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final SimpleDateFormat currFormat = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");
        Date date = null;
        try {
            date = dateFormat.parse(dat);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return currFormat.format(date);
        } else {
            return dat;
        }
    }

    // Sets app_action to "0" when the value contains one of the listed names
    private void resetTestAppAction(String userName) {
        if (userName.contains("john") || userName.contains("John") || userName.contains("johndoe") || userName.contains("Johndoe") || userName.contains("playstore") || userName.contains("Playstore") || userName.contains("playstorecnx") || userName.contains("Playstorecnx")) {
            SharedPreferences sp1 = getSharedPreferences("orgDetails", MODE_PRIVATE);
            SharedPreferences.Editor se1 = sp1.edit();
            se1.putString("app_action", "0");
            se1.apply();
        }
    }

    private void hideLoggedInViews() {
        this.optionsMenu.findItem(R.id.action_wallet).setVisible(false);
        this.optionsMenu.findItem(R.id.action_notification).setVisible(false);
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.bottomLayout.setVisibility(View.GONE);
        this.rvGames.setVisibility(View.GONE);
        this.slider.setVisibility(View.GONE);
        this.walletInfoLayout.setVisibility(View.GONE);
        this.accountInfoLayout.setVisibility(View.GONE);
    }

    private void disableMenuScrollbar(NavigationView mNavigationView) {
        if (mNavigationView != null) {
            ViewGroup nmVGroup = (NavigationMenuView) mNavigationView.getChildAt(0);
            if (nmVGroup != null) {
                nmVGroup.setVerticalScrollBarEnabled(false);
            }
        }
    }

    // Sets app_action to "0" when the value equals one of the listed names
    private void resetTestAppActionExact(String userName) {
        if (userName.equalsIgnoreCase("john") || userName.equalsIgnoreCase("John") || userName.equalsIgnoreCase("johndoe") || userName.equalsIgnoreCase("Johndoe") || userName.equalsIgnoreCase("playstore") || userName.equalsIgnoreCase("Playstore") || userName.equalsIgnoreCase("playstorecnx") || userName.equalsIgnoreCase("Playstorecnx")) {
            SharedPreferences sp1 = getSharedPreferences("orgDetails", MODE_PRIVATE);
            SharedPreferences.Editor se1 = sp1.edit();
            se1.putString("app_action", "0");
            se1.apply();
        }
    }

    public static String formatAmount(Number amount) {
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        long myMoneyLong = amount.longValue();
        String formattedAmount = formatter.format(myMoneyLong);
        return formattedAmount;
    }

    private void loadGames() {

        this.progressBar.setVisibility(View.VISIBLE);
        this.rvGames.setVisibility(View.GONE);

        this.gameList = new ArrayList<>();
        this.gameAdapter = new GameAdapter(this, this.rvGames, this.gameList);
        this.rvGames.setAdapter(this.gameAdapter);


        JsonArrayRequest request = new JsonArrayRequest(
                "https://backend.example/api_secure/game_name.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Dashboard.this.progressBar.setVisibility(View.GONE);
                        Dashboard.this.rvGames.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String id = jsonObject.getString("id");
                                String name1 = jsonObject.getString("name1");
                                String from_time = jsonObject.getString("from_time");
                                String to_time = jsonObject.getString("to_time");

                                if (from_time == null || from_time.equalsIgnoreCase("null"))
                                    from_time = "";
                                if (to_time == null || to_time.equalsIgnoreCase("null"))
                                    to_time = "";

                                String open_pana = jsonObject.getString("open_pana");
                                String open_digit = jsonObject.getString("open_digit");
                                String close_digit = jsonObject.getString("close_digit");
                                String close_pana = jsonObject.getString("close_pana");
                                String front_display;

                                // Missing result parts are shown as '*'
                                if ((open_pana.isEmpty() && open_digit.isEmpty() && close_digit.isEmpty() && close_pana.isEmpty()) || (open_pana.equalsIgnoreCase("null") && open_digit.equalsIgnoreCase("null") && close_digit.equalsIgnoreCase("null") && close_pana.equalsIgnoreCase("null"))) {
                                    front_display = "***-**-***";
                                } else {

                                    if (close_digit.isEmpty() && close_pana.isEmpty()) {
                                        if (open_pana.equalsIgnoreCase("null") || open_pana.isEmpty())
                                            open_pana = "***";
                                        if (open_digit == null || open_digit.equalsIgnoreCase("null") || open_digit.isEmpty())
                                            open_digit = "*";
                                        front_display = open_pana + "-" + open_digit + "*-***";
                                    } else {
                                        if (open_pana.equalsIgnoreCase("null") || open_pana.isEmpty())
                                            open_pana = "***";
                                        if (open_digit == null || open_digit.equalsIgnoreCase("null") || open_digit.isEmpty())
                                            open_digit = "*";
                                        if (close_digit.equalsIgnoreCase("null") || close_digit.isEmpty())
                                            close_digit = "*";
                                        if (close_pana == null || close_pana.equalsIgnoreCase("null") || close_pana.isEmpty())
                                            close_pana = "***";
                                        front_display = open_pana + "-" + open_digit + close_digit + "-" + close_pana;
                                    }
                                }

                                String force_close = jsonObject.getString("force_close");
                                String game_date = jsonObject.getString("game_date");
                                GameItem gameItem = new GameItem(id, name1, "", from_time, to_time, front_display, force_close, game_date);
                                Dashboard.this.gameList.add(gameItem);

                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Dashboard.this.rvGames.setVisibility(View.VISIBLE);
                        Dashboard.this.gameAdapter = new GameAdapter(Dashboard.this, Dashboard.this.rvGames, Dashboard.this.gameList);
                        Dashboard.this.rvGames.setAdapter(Dashboard.this.gameAdapter);
                        Dashboard.this.swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Dashboard.this.swipeRefreshLayout.setRefreshing(false);
                        Dashboard.this.progressBar.setVisibility(View.GONE);
                        Dashboard.this.rvGames.setVisibility(View.GONE);
                        if (Dashboard.this.isFinishing() || Dashboard.this.isDestroyed()) return;
                        Toast.makeText(Dashboard.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                    }
                });
        request.setRetryPolicy(new RetryPolicy() {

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
        Volley.newRequestQueue(this).add(request);
    }

    private String todayDate() {
        SimpleDateFormat currDateformat = new SimpleDateFormat("yyyy-MM-dd");
        return currDateformat.format(new Date());
    }

    private String currentDateTime() {
        SimpleDateFormat currDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return currDateformat.format(new Date());
    }

    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    int i;

                    for (i = 0; i < mac.length; i++) {
                        buf.append(String.format("%02X:", mac[i]));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception exception) {
        }

        return "02:00:00:00:00:00";
    }

    private void loadOrganisation() {

        this.withdrawOpenTime = "";
        this.withdrawCloseTime = "";
        this.orgEmail = "";
        this.orgPhone = "";
        this.orgWhatsapp = "";
        this.orgUpi = "";
        this.pointPrice = "";
        this.minBidPoint = "";
        this.minWithdrawal = "";
        this.minDeposit = "";

        JsonArrayRequest request = new JsonArrayRequest(
                "https://backend.example/api_secure/organisation.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Dashboard.this.orgEmail = jsonObject.getString("email");
                                Dashboard.this.orgPhone = jsonObject.getString("phone");
                                Dashboard.this.orgWhatsapp = jsonObject.getString("whatsapp");
                                Dashboard.this.pointPrice = jsonObject.getString("point_per_price");
                                Dashboard.this.minBidPoint = jsonObject.getString("min_bid_point");
                                Dashboard.this.minWithdrawal = jsonObject.getString("min_withdrawal");
                                Dashboard.this.market1 = jsonObject.getString("market1");
                                Dashboard.this.market2 = jsonObject.getString("market2");

                                Dashboard.this.orgUpi = jsonObject.getString("upi");
                                if (Dashboard.this.orgUpi == null || Dashboard.this.orgUpi.equalsIgnoreCase("null"))
                                    Dashboard.this.orgUpi = "";
                                Dashboard.this.orgPhonepe = jsonObject.getString("phonepe");
                                if (Dashboard.this.orgPhonepe == null || Dashboard.this.orgPhonepe.equalsIgnoreCase("null"))
                                    Dashboard.this.orgPhonepe = "";
                                Dashboard.this.orgGpay = jsonObject.getString("gpay");
                                if (Dashboard.this.orgGpay == null || Dashboard.this.orgGpay.equalsIgnoreCase("null"))
                                    Dashboard.this.orgGpay = "";
                                Dashboard.this.orgPaytm = jsonObject.getString("paytm");
                                if (Dashboard.this.orgPaytm == null || Dashboard.this.orgPaytm.equalsIgnoreCase("null"))
                                    Dashboard.this.orgPaytm = "";

                                if (Dashboard.this.market1 == null || Dashboard.this.market1.equalsIgnoreCase("null"))
                                    Dashboard.this.market1 = "";
                                if (Dashboard.this.market2 == null || Dashboard.this.market2.equalsIgnoreCase("null"))
                                    Dashboard.this.market2 = "";

                                if (Dashboard.this.minWithdrawal == null || Dashboard.this.minWithdrawal.equalsIgnoreCase("null"))
                                    Dashboard.this.minWithdrawal = "1000";
                                Dashboard.this.minDeposit = jsonObject.getString("min_deposit");
                                if (Dashboard.this.minDeposit == null || Dashboard.this.minDeposit.equalsIgnoreCase("null"))
                                    Dashboard.this.minDeposit = "500";

                                if (Dashboard.this.minBidPoint == null || Dashboard.this.minBidPoint.equalsIgnoreCase("null"))
                                    Dashboard.this.minBidPoint = "10";

                                Dashboard.this.withdrawOpenTime = jsonObject.getString("wopen_time");
                                Dashboard.this.withdrawCloseTime = jsonObject.getString("wclose_time");

                                SharedPreferences sPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
                                SharedPreferences.Editor sEdit = sPref.edit();
                                sEdit.putString("email", Dashboard.this.orgEmail);
                                sEdit.putString("phone", Dashboard.this.orgPhone);
                                sEdit.putString("whatsapp", Dashboard.this.orgWhatsapp);
                                sEdit.putString("upi", Dashboard.this.orgUpi);
                                sEdit.putString("phonepe", Dashboard.this.orgPhonepe);
                                sEdit.putString("gpay", Dashboard.this.orgGpay);
                                sEdit.putString("paytm", Dashboard.this.orgPaytm);
                                sEdit.putString("point_price", Dashboard.this.pointPrice);
                                sEdit.putString("point_minimum", Dashboard.this.minBidPoint);
                                sEdit.putString("min_withdrawal", Dashboard.this.minWithdrawal);
                                sEdit.putString("min_deposit", Dashboard.this.minDeposit);
                                sEdit.putString("wotime", Dashboard.this.withdrawOpenTime);
                                sEdit.putString("wctime", Dashboard.this.withdrawCloseTime);
                                sEdit.apply();
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
        request.setRetryPolicy(new RetryPolicy() {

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
        Volley.newRequestQueue(this).add(request);
    }

    private void setupDefaultSlider() {
        slider.removeAllSliders();
        HashMap<String, Integer> file_maps = new HashMap<>();
        file_maps.put("1", R.drawable.banner);
        for (String name : file_maps.keySet()) {
            BaseSliderView sliderView = new SliderItemView(this);
            sliderView.image(file_maps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", name);
            slider.addSlider(sliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        slider.setDuration(5000L);
    }

    private void updateVersionMenuTitle() {
        Menu nav_Menu = this.navigationView.getMenu();

        PackageManager pmanager = getApplicationContext().getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pmanager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        MenuItem versionItem = nav_Menu.findItem(R.id.nav_version);
        SpannableString s = new SpannableString("v_" + pInfo.versionName + "." + pInfo.versionCode);
        s.setSpan(0, 0, s.length(), 0);
        versionItem.setTitle(s);
        nav_Menu.findItem(R.id.nav_profile);
    }

    private void setupNavigation() {
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_profile) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, Profile.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_addmoney) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, AMoney.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_withdrawal) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date fromDate = null, toDate = null, currDate = null;

                    // Withdrawals are only allowed between today's open and close times
                    try {
                        fromDate = formatter.parse(todayDate() + " " + withdrawOpenTime);
                        toDate = formatter.parse(todayDate() + " " + withdrawCloseTime);
                        currDate = formatter.parse(currentDateTime());
                        if (fromDate.before(currDate) && toDate.after(currDate)) {
                            Intent intent = new Intent(Dashboard.this, WMoney.class);
                            Dashboard.this.startActivity(intent);
                        } else {
                            Toast.makeText(Dashboard.this, "You can withdraw between " + formatTime(withdrawOpenTime) + " to " + formatTime(withdrawCloseTime), Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (id == R.id.nav_support) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, CUs.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_notice) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, NoticeBorad.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_hplay) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, SData.class);
                    intent.putExtra("title", "How To Play");
                    intent.putExtra("type", "hplay");
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_notification) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, Notification.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_whatsapp) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Dashboard.this.openWhatsApp();
                    return true;
                } else if (id == R.id.nav_chat) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, ChatPage.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_wallet) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, Wallet.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_bank) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, Kyc.class);
                    intent.putExtra("type", "bank");
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_paytm) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, Kyc.class);
                    intent.putExtra("type", "paytm");
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_pnpe) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, Kyc.class);
                    intent.putExtra("type", "pnpe");
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_gpay) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, Kyc.class);
                    intent.putExtra("type", "gpay");
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_stdbid) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, GameHistory1.class);
                    intent.putExtra("gameId", "");
                    intent.putExtra("gameTitle", "Standard Bid History");
                    intent.putExtra("from", "com.support.dataresult4.Dashboard");
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_rates) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, GameRate.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_starline) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    Intent intent = new Intent(Dashboard.this, SGame.class);
                    Dashboard.this.startActivity(intent);
                    return true;
                } else if (id == R.id.nav_share) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    SharedPreferences sp1 = getSharedPreferences("orgDetails", MODE_PRIVATE);
                    String appUrl = sp1.getString("appUrl", "");

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out the App at: " + appUrl);
                    startActivity(Intent.createChooser(sharingIntent, "Sharing via"));
                    return true;
                } else if (id == R.id.nav_version) {
                    Dashboard.this.drawerLayout.closeDrawers();
                    return true;
                } else if (id == R.id.nav_logout) {
                    Dashboard.this.drawerLayout.closeDrawers();

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Dashboard.this, R.style.AlertDialogCustom);
                    builder.setCancelable(false);
                    builder.setMessage("Are you sure you want to logout?");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sp = getSharedPreferences("teraSession", MODE_PRIVATE);
                            SharedPreferences.Editor se = sp.edit();
                            se.clear();
                            se.apply();
                            ExitActivity.exitApplication(Dashboard.this);
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.create().show();
                    return true;
                } else {
                    navItemIndex = 0;
                }
                return true;
            }
        });
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, this.drawerLayout, this.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        this.navigationView.setItemIconTintList(null);
        this.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    private void updateWalletBadge() {
        if (this.walletBadge != null)
            if (this.walletBalance != 0.0D) {
                this.walletBadge.setText(formatAmount(this.walletBalance));
                if (this.walletBadge.getVisibility() != View.VISIBLE)
                    this.walletBadge.setVisibility(View.VISIBLE);
            } else if (this.walletBadge.getVisibility() != View.GONE) {
                this.walletBadge.setVisibility(View.GONE);
            }
    }

    public void loadSliders() {
        this.sliderImages = new HashMap<>();
        JsonArrayRequest request = new JsonArrayRequest(
                "https://backend.example/api_secure/slider.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Dashboard.this.sliderId = jsonObject.getString("id");
                                Dashboard.this.sliderImageUrl = "https://backend.example/back_end/upload/slider/" + jsonObject.getString("image").replace(" ", "%20");
                                Dashboard.this.sliderImages.put(Dashboard.this.sliderId, Dashboard.this.sliderImageUrl);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Dashboard.this.slider.removeAllSliders();
                        for (String name : Dashboard.this.sliderImages.keySet()) {
                            BaseSliderView sliderView = new SliderItemView(Dashboard.this);
                            sliderView.description("").image(Dashboard.this.sliderImages.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
                            sliderView.bundle(new Bundle());
                            sliderView.getBundle().putString("extra", name);
                            Dashboard.this.slider.addSlider(sliderView);
                        }
                        Dashboard.this.slider.setPresetTransformer(SliderLayout.Transformer.Stack);
                        Dashboard.this.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        Dashboard.this.slider.setCustomAnimation(new DescriptionAnimation());
                        Dashboard.this.slider.setDuration(5000L);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        setupDefaultSlider();
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0F));
        Volley.newRequestQueue(this).add(request);
    }

    public void showMaintenanceNotice(String from, String to, String content) {
        PopupWindow pw = new PopupWindow(this);
        View view = View.inflate(this, R.layout.maintenance_view, null);
        pw.setContentView(view);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setOutsideTouchable(false);
        if (Build.VERSION.SDK_INT >= 23)
            pw.setBackgroundDrawable(new ColorDrawable(getColor(R.color.colorWhite)));
        pw.setAnimationStyle(R.style.SlideUpDialog);

        TextView from_date = (TextView) view.findViewById(R.id.from_date);
        TextView to_date = (TextView) view.findViewById(R.id.to_date);
        TextView tvContent = (TextView) view.findViewById(R.id.msg_content);

        from_date.setText(formatDate(from));
        to_date.setText(formatDate(to));
        tvContent.setText(content);

        Handler handler = new Handler();
        handler.postDelayed(new PopupPostTask(this, pw, view), 100L);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExitActivity.exitApplication(Dashboard.this);
            }
        });
    }

    public void updateDeviceProfile(final String uId, final String vNo, final String macId, final String appId) {
        android.net.Uri.Builder builder = Uri.parse("https://backend.example/api_secure/update_profile.php").buildUpon();
        builder.appendQueryParameter("id", uId);
        builder.appendQueryParameter("app_id", appId);
        builder.appendQueryParameter("mac_id", macId);
        builder.appendQueryParameter("version_no", vNo);
        StringRequest uRequest = new StringRequest(Request.Method.POST, "https://backend.example/api_secure/update_profile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", uId);
                params.put("app_id", appId);
                params.put("mac_id", macId);
                params.put("version_no", vNo);
                return params;
            }
        };
        uRequest.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(this).add(uRequest);
    }

    public void loadCustomerProfile(final String userId) {
        JsonArrayPostRequest uRequest = new JsonArrayPostRequest("https://backend.example/api_secure/customer.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Dashboard.this.swipeRefreshLayout.setRefreshing(false);
                        try {
                            JSONObject obj = response.getJSONObject(0);
                            String id = obj.getString("id");
                            String fullname = obj.getString("fullname");
                            String uidai = obj.getString("uidai");
                            String username = obj.getString("username");
                            String mobile = obj.getString("mobile");
                            String email = obj.getString("email");
                            String cref_code = obj.getString("cref_code");
                            String photo = obj.getString("photo");
                            String dob = obj.getString("dob");
                            String facebook = obj.getString("facebook");
                            String address = obj.getString("address");
                            String trash = obj.getString("trash");
                            String paytm = obj.getString("paytm");
                            String phonepe = obj.getString("phonepe");
                            String gpay = obj.getString("googlepay");
                            String bank = obj.getString("bank_details");

                            if (obj.has("trash")) {
                                if (trash.equals("null") && trash.equalsIgnoreCase("null")) {
                                } else {
                                    SharedPreferences sPref = getSharedPreferences("teraSession", MODE_PRIVATE);
                                    SharedPreferences.Editor sEdit = sPref.edit();
                                    sEdit.clear();
                                    sEdit.apply();
                                    ExitActivity.exitApplication(Dashboard.this);
                                    return;
                                }
                            }
                            if (obj.has("suspend")) {
                                String spnd = obj.getString("suspend");
                                if (spnd.equals("0")) {
                                } else {
                                    SharedPreferences sPref = getSharedPreferences("teraSession", MODE_PRIVATE);
                                    SharedPreferences.Editor sEdit = sPref.edit();
                                    sEdit.clear();
                                    sEdit.apply();
                                    ExitActivity.exitApplication(Dashboard.this);
                                    return;
                                }
                            }
                            String notify_me = "";
                            if (obj.has("notify_me")) {
                                notify_me = obj.getString("notify_me");
                                if (notify_me.equalsIgnoreCase("1")) {
                                    FirebaseMessaging.getInstance().subscribeToTopic("sampleapp");
                                } else {
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic("sampleapp");
                                }
                            }
                            SharedPreferences sPref = getSharedPreferences("teraSession", MODE_PRIVATE);
                            SharedPreferences.Editor sEdit = sPref.edit();
                            sEdit.putString("uFullName", fullname);
                            sEdit.putString("uUidai", uidai);
                            sEdit.putString("uUserName", username);
                            sEdit.putString("uMobile", mobile);
                            sEdit.putString("uEmail", email);
                            sEdit.putString("uRCode", cref_code);
                            sEdit.putString("uProfile", photo);
                            sEdit.putString("uDob", dob);
                            sEdit.putString("uFacebook", facebook);
                            sEdit.putString("uAddress", address);
                            sEdit.putString("uPaytm", paytm);
                            sEdit.putString("uPhonepe", phonepe);
                            sEdit.putString("uGooglePe", gpay);
                            sEdit.putString("uBank", bank);
                            sEdit.putString("uNotify", notify_me);
                            sEdit.apply();

                            if (obj.has("betting")) {
                                String betting = obj.getString("betting");
                                if (betting.equalsIgnoreCase("0")) {
                                    SharedPreferences sp1 = getSharedPreferences("orgDetails", MODE_PRIVATE);
                                    SharedPreferences.Editor se1 = sp1.edit();
                                    se1.putString("app_action", "0");
                                    se1.apply();
                                }
                            }
                            loadSession();
                        } catch (JSONException e) {
                            verifyCustomer(userId);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        verifyCustomer(userId);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();

                param.put("type", "user_details");

                param.put("id", userId);
                return param;
            }
        };
        uRequest.setRetryPolicy(new RetryPolicy() {

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        Volley.newRequestQueue(this).add(uRequest);
    }

    public void showUpdateDialog(String body, final String mand, final String appUrl) {
        (new AlertDialog.Builder(this, R.style.AlertDialogCustom)).setTitle("Update Available").setMessage(body).setPositiveButton("Update Now", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(appUrl);
                Intent browse_intent = new Intent("android.intent.action.VIEW",
                        uri);
                Dashboard.this.startActivity(browse_intent);
            }
        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mand.equals("1"))
                    ExitActivity.exitApplication(Dashboard.this);
                else
                    Dashboard.this.loadCustomerProfile(Dashboard.this.userId);
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onBackPressed() {
        if (this.backPressedOnce) {
            finishAffinity();
        } else {
            this.backPressedOnce = true;
            Toast.makeText(this, "Press Back Again to Exit from " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dashboard.this.backPressedOnce = false;
                }
            }, 2000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.app_name));
        mTitle.setSelected(true);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.nav_view);
        this.accountInfoLayout = findViewById(R.id.account_info);
        this.walletInfoLayout = findViewById(R.id.wallet_info);
        SharedPreferences sPref = getSharedPreferences("teraSession", MODE_PRIVATE);
        this.userId = sPref.getString("uId", "");
        this.userFullName = sPref.getString("uFullName", "");
        this.userName = sPref.getString("uUserName", "");
        this.userMobile = sPref.getString("uMobile", "");
        this.userEmail = sPref.getString("uEmail", "");
        this.userReferralCode = sPref.getString("uRCode", "");
        this.userProfile = sPref.getString("uProfile", "");
        this.progressBar = findViewById(R.id.pbWait);
        this.progressBar.setVisibility(View.GONE);
        View headerView = this.navigationView.getHeaderView(0);
        this.slider = findViewById(R.id.slider);
        this.swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        this.tvNoInternet = findViewById(R.id.tvNoInternet);
        this.gameList = new ArrayList<>();
        this.rvGames = findViewById(R.id.rvGames);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.rvGames.setLayoutManager(this.layoutManager);
        this.rvGames.setNestedScrollingEnabled(true);
        this.tvHeaderName = headerView.findViewById(R.id.wallet);
        this.tvHeaderMobile = headerView.findViewById(R.id.mobile);
        this.bottomLayout = findViewById(R.id.bottomLayout);
        this.btnSupport = findViewById(R.id.tvSupport);
        this.btnWhatsapp = findViewById(R.id.tvWhatsapp);
        this.btnWallet = findViewById(R.id.tvWallet);

        this.btnSupport.bringToFront();
        this.btnSupport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String app_action = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("app_action", "0");
                if (app_action.equalsIgnoreCase("0") && Dashboard.this.orgWhatsapp != null && !Dashboard.this.orgWhatsapp.equalsIgnoreCase("null") && !Dashboard.this.orgWhatsapp.isEmpty()) {
                    String phone = Dashboard.this.orgWhatsapp;
                    phone = phone.replaceAll("[-+.^:,]","").replaceAll(" ", "");
                    String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phone, "Hello Admin");
                    Intent i = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    Dashboard.this.startActivity(i);
                }
            }
        });
        this.btnWhatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (orgWhatsapp != null && !orgWhatsapp.equalsIgnoreCase("null") && !orgWhatsapp.isEmpty()) {
                    String phone = orgWhatsapp;
                    phone = phone.replaceAll("[-+.^:,]","").replaceAll(" ", "");
                    String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phone, "Hello Admin");
                    Intent i = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    Dashboard.this.startActivity(i);
                }
            }
        });
        this.btnWallet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, AMoney.class);
                Dashboard.this.startActivity(intent);
            }
        });

        LinearLayout tvStarline = findViewById(R.id.layStarline);
        tvStarline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, StarlineGame.class);
                intent.putExtra("type_key", "1");
                intent.putExtra("type_name", market1);
                Dashboard.this.startActivity(intent);
            }
        });

        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Dashboard.this.isOnline = NetworkUtils.isNetworkAvailable(Dashboard.this.getBaseContext());
                if (!Dashboard.this.isOnline) {
                    Dashboard.this.tvNoInternet.setVisibility(View.VISIBLE);
                    Dashboard.this.swipeRefreshLayout.setRefreshing(false);
                } else {
                    Dashboard.this.swipeRefreshLayout.setRefreshing(false);
                    Dashboard.this.tvNoInternet.setVisibility(View.GONE);
                    Dashboard.this.rvGames.setVisibility(View.VISIBLE);
                    checkForUpdate();
                }
            }
        });

        this.swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                Dashboard.this.isOnline = NetworkUtils.isNetworkAvailable(Dashboard.this.getBaseContext());
                if (!Dashboard.this.isOnline) {
                    Dashboard.this.tvNoInternet.setVisibility(View.VISIBLE);
                    Dashboard.this.swipeRefreshLayout.setRefreshing(false);
                } else {
                    Dashboard.this.rvGames.setVisibility(View.VISIBLE);
                    checkForUpdate();
                }
            }
        });

        this.swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                hideLoggedInViews();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem walletItem = menu.findItem(R.id.action_wallet);
        View v = walletItem.getActionView();
        this.walletBadge = v.findViewById(R.id.walletBadge);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        updateWalletBadge();

        final MenuItem notificationItem = menu.findItem(R.id.action_notification);
        View v2 = notificationItem.getActionView();
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(notificationItem);
            }
        });
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_wallet) {
            Intent intent = new Intent(Dashboard.this, Wallet.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.action_notification) {
            Intent intent = new Intent(Dashboard.this, Notification.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sPrefApp = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String appAction = sPrefApp.getString("app_action", "0");

        if (appAction.equalsIgnoreCase("1")) {
            try {
                if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                    new DateTimeChecker(this);
                }
            } catch (Settings.SettingNotFoundException e) {
            }
        }
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model + " " + version;
        }
    }

    public String formatTime(String dateTime) {
        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = inFormat.parse(dateTime);
            return outFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
