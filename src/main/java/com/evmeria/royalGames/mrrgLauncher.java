/*
 * Runs a splash screen that asks a server for app configuration, saves parts of it in preferences,
 * and then shows an update dialog, shows a maintenance popup, or moves on after three seconds.
 * onCreate clears the "teraDashboard" preferences and calls checkAppVersion, which reads the
 * installed version code and passes it to checkVersion's POST request. The Volley callbacks choose
 * the path: a parse failure, a request error, a foreign appid or no newer version all lead to
 * navigateToNextScreen. navigateToNextScreen picks the login screen or the Dashboard from the
 * saved session. The update dialog and the maintenance popup either return to that path or exit
 * the app.
 */
package com.evmeria.royalGames;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.ExitActivity;
import com.support.dataresult4.Dashboard;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mrrgLauncher extends AppCompatActivity {
    /**
     * Posts the form field type=viewall and reads the first element of the JSON array that comes
     * back. Volley delivers both callbacks on the main thread, so the dialogs and preference
     * writes below run there.
     */
    private void checkVersion(int versionCode) {
        String url = "https://api.example/api_secure/version.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Throws JSONException if the body is not an array or the array is
                            // empty; the catch below turns that into plain navigation.
                            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                            // Only react to the configuration meant for this app; another app's goes straight on
                            if(jsonObject.getString("appid").equalsIgnoreCase("sampleapp")){
                                String appAction;
                                // app_action is only rewritten when the key is present, so a
                                // missing key keeps the earlier stored value. A JSON null, the
                                // text "null" or an empty string all become "0".
                                if (jsonObject.has("app_action")) {
                                    appAction = jsonObject.getString("app_action");
                                    if (appAction == null || appAction.equalsIgnoreCase("null") || appAction.isEmpty()) {
                                        appAction = "0";
                                    }
                                    SharedPreferences mySPR = getSharedPreferences("orgDetails", 0);
                                    SharedPreferences.Editor editor = mySPR.edit();
                                    editor.putString("app_action", appAction);
                                    editor.apply();
                                }
                                // app_url is required: if it is absent, getString throws, the type
                                // checks are skipped and the catch navigates on.
                                SharedPreferences orgDetails = getSharedPreferences("orgDetails", 0);
                                SharedPreferences.Editor editor = orgDetails.edit();
                                editor.putString("appUrl", jsonObject.getString("app_url"));
                                editor.apply();

                                // Type 1 announces an update, type 2 a maintenance window
                                if (jsonObject.getString("type").trim().equals("1")) {
                                    if (!String.valueOf(Integer.parseInt(jsonObject.getString("version"))).equals("")) {
                                        int latestVersion = Integer.parseInt(jsonObject.getString("version"));
                                        // Only a strictly newer server version opens the dialog.
                                        // For example, installed 12 with server "13" opens it,
                                        // while "12" falls through to navigation. The return below
                                        // keeps navigateToNextScreen from running while the dialog
                                        // waits.
                                        if (latestVersion > versionCode) {
                                            mrrgLauncher.this.showUpdateDialog(
                                                    jsonObject.getString("content"),
                                                    jsonObject.getString("mandatory"),
                                                    jsonObject.getString("app_url")
                                            );
                                            return;
                                        }
                                    }
                                } else if (jsonObject.getString("type").trim().equals("2")) {
                                    // Maintenance always stops the normal flow, because the
                                    // popup's dismiss listener exits the app.
                                    mrrgLauncher.this.showMaintenanceDialog(
                                            jsonObject.getString("m_start"),
                                            jsonObject.getString("m_end"),
                                            jsonObject.getString("m_content")
                                    );
                                    return;
                                }
                                // Reached for type 1 with no newer version, and for any type other
                                // than 1 or 2.
                                mrrgLauncher.this.navigateToNextScreen();
                            } else {
                                mrrgLauncher.this.navigateToNextScreen();
                            }
                        } catch (JSONException e) {
                            mrrgLauncher.this.navigateToNextScreen();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request still leaves the splash, and app_action in "orgDetails"
                        // is reset to "0". The navigation started just above reads
                        // "mrorgDetailrg", not this file.
                        mrrgLauncher.this.navigateToNextScreen();
                        SharedPreferences mySPR = mrrgLauncher.this.getSharedPreferences("orgDetails", 0);
                        SharedPreferences.Editor editor = mySPR.edit();
                        editor.putString("app_action", "0");
                        editor.apply();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type", "viewall");
                return map;
            }
        };
        Volley.newRequestQueue(mrrgLauncher.this).add(stringRequest);
    }
    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string into a long readable form; for example, a 24-hour
     * time of 14:30 becomes 02:30 PM with the month name spelled out. If parsing fails, date stays
     * null and the input text is returned unchanged, so malformed server text still shows as-is.
     */
    private String formattedDatetime(String datetime){
        String formattedDate = datetime;

        // Define the input and output date formats
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // MMMM gives the full month name, hh a 12-hour hour and aa the AM/PM marker, all in the
        // device's default locale.
        DateFormat outputFormat = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");

        Date date = null;
        try {
            date = inputFormat.parse(datetime);  // Parse the input date string
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Format the output date
        if (date != null) {
            formattedDate = outputFormat.format(date);  // Format the date as desired
        }
        return formattedDate;
    }

    /**
     * Chooses the next screen from the saved session. An empty uId means nobody is logged in, so
     * mrrgLogin opens. Otherwise the Dashboard opens when the stored action is "0" or "1". The
     * wait runs on a new background thread so the splash stays responsive. startActivity and
     * finish sit in finally, so they still run if the sleep is interrupted.
     */
    private void navigateToNextScreen() {
        SharedPreferences session = this.getSharedPreferences("teraSession", 0);
        String uid = session.getString("uId", "");
        Thread delayedStart;
        // Each branch keeps the splash for three seconds before moving on
        if (uid.equals("")) {
            Intent i = new Intent(this.getBaseContext(), mrrgLogin.class);
            delayedStart = new Thread() {
                public void run() {
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mrrgLauncher.this.startActivity(i);
                        mrrgLauncher.this.finish();
                    }
                }
            };
        } else {
            // This reads the "mrorgDetailrg" file, where Dashboard copies the "app_action" that
            // checkVersion writes to "orgDetails" and the review-account checks set it to "0".
            SharedPreferences orgDetailsSP = mrrgLauncher.this.getSharedPreferences("mrorgDetailrg", 0);
            // Defaults to "0", so a logged-in user with no stored action goes to the Dashboard.
            String action = orgDetailsSP.getString("app_action", "0");
            if (action.equalsIgnoreCase("0")) {
                Intent i = new Intent(this, Dashboard.class);
                delayedStart = new Thread() {
                    public void run() {
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            mrrgLauncher.this.startActivity(i);
                            mrrgLauncher.this.finish();
                        }
                    }
                };
            } else if (action.equalsIgnoreCase("1")) {
                Intent i = new Intent(this, Dashboard.class);
                delayedStart = new Thread() {
                    public void run() {
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            mrrgLauncher.this.startActivity(i);
                            mrrgLauncher.this.finish();
                        }
                    }
                };
            } else {
                // Any other action value returns before a thread is created, so no next screen is
                // started and the splash remains.
                return;
            }
        }

        // Only reached after one of the branches above has assigned delayedStart.
        delayedStart.start();
    }

    /**
     * If the package info cannot be found, no request is sent and no navigation begins.
     */
    private void checkAppVersion() {
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int version = pInfo.versionCode;
            checkVersion(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an update prompt that cannot be cancelled, so the user must press one of the two
     * buttons. An updateStatus of "1" makes "Later" exit the app; any other value lets the user
     * continue. "Update Now" only opens appUrl with ACTION_VIEW and leaves this activity
     * underneath.
     */
    public void showUpdateDialog(String dialogContent, String updateStatus, String appUrl) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Update Available")
                .setMessage(dialogContent)
                .setPositiveButton(
                        "Update Now",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(appUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(
                        "Later",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (updateStatus.equals("1")) {
                                    ExitActivity.exitApplication(mrrgLauncher.this);
                                } else {
                                    navigateToNextScreen();
                                }
                            }
                        })
                .setCancelable(false)
                .show();
    }
    /**
     * Fills the maintenance layout with the formatted start and end times and the message, then
     * shows it in a focusable, full-width popup that outside touches do not close.
     */
    public void showMaintenanceDialog(String start,String end, String message) {
        PopupWindow popupWindow = new PopupWindow(this);
        View customView = View.inflate(this, R.layout.royallayout6, null);
        popupWindow.setContentView(customView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Context.getColor(int) needs API 23, so older devices keep the popup's default
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(this.getColor(R.color.transparent)));
        }
        TextView statTxt = customView.findViewById(R.id.m_s_date);
        TextView endTxt =  customView.findViewById(R.id.m_e_date);
        TextView msgContent = customView.findViewById(R.id.m_content);
        statTxt.setText(formattedDatetime(start));endTxt.setText(formattedDatetime(end));
        msgContent.setText(message);
        // The show is put off by 100 ms and routed through PopupDelayTask and PopupShowRunnable,
        // which skip it if the activity is finishing by then. The no-argument Handler uses the
        // looper of the main thread this runs on.
        Handler handler = new Handler();
        handler.postDelayed(new PopupDelayTask(this, popupWindow, customView), 100);

        // Every way the popup closes ends the app, so the maintenance notice blocks any further
        // use.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExitActivity.exitApplication(mrrgLauncher.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.royallayout3);
        getSupportActionBar().hide();

        SharedPreferences lotSP = this.getSharedPreferences("teraDashboard", 0);
        SharedPreferences.Editor editor = lotSP.edit();
        editor.clear();
        editor.apply();

        checkAppVersion();
    }
}
