/*
 * Login screen that checks connectivity and non-blank fields, posts the credentials to the server
 * and, on success, saves the returned profile into the "teraSession" preferences and returns to
 * mrrgLauncher. mrrgLauncher reads uId from that file to choose between this screen and the
 * Dashboard, so saving it is what ends the login loop. Back and any options item exit the app, and
 * two click handlers switch to the register and reset screens.
 */
package com.evmeria.royalGames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.ExitActivity;
import com.support.dataresult1.JsonStringParser;
import com.support.dataresult1.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class mrrgLogin extends AppCompatActivity {
    EditText userIdInput, passwordInput;
    Button loginButton;
    String userId;
    String password;
    ProgressDialog progressDialog;
    /**
     * Set in onCreate but only read after the click handler refreshes it.
     */
    boolean internetAvailable;
    /**
     * If a session uId already exists, the launcher is started again to route onward. This
     * activity is not finished here, and onCreate goes on building the form.
     */
    private void checkLoginStatus() {
        SharedPreferences uidsp = this.getSharedPreferences("teraSession", 0);
        String uid = uidsp.getString("uId", "");
        if (!uid.equals("")) {
            Intent i = new Intent(this.getBaseContext(), mrrgLauncher.class);
            startActivity(i);
        }
    }

    /**
     * Shows the progress dialog, which cannot be cancelled, then posts type=login with the trimmed
     * credentials. Each callback dismisses the dialog.
     */
    private void performLogin(final String userId, final String password) {
        progressDialog.show();
        String url = "https://api.example/api_secure/customer.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // A response without an "error" key throws JSONException, which is only
                        // logged, so the user sees no message and stays on the form.
                        JSONObject jsonObject = new JsonStringParser(response).parse();
                        try {
                            // The flag is compared as the string "false". Any other value,
                            // including "true", counts as a failure and shows error_msg.
                            if (jsonObject.getString("error").equals("false")) {
                                String id = jsonObject.getString("id");
                                String fullname = jsonObject.getString("fullname");
                                String uidai = jsonObject.getString("uidai");
                                String username = jsonObject.getString("username");
                                String mobile = jsonObject.getString("mobile");
                                String email = jsonObject.getString("email");
                                String cref_code = jsonObject.getString("cref_code");
                                // All seven profile keys must be present. Because every read
                                // happens before any write, one missing key throws and nothing is
                                // saved.
                                SharedPreferences session = mrrgLogin.this.getSharedPreferences("teraSession", 0);
                                SharedPreferences.Editor uidEditor = session.edit();
                                uidEditor.putString("uId", id);
                                uidEditor.putString("uFullName", fullname);
                                uidEditor.putString("uUidai", uidai);
                                uidEditor.putString("uUserName", username);
                                uidEditor.putString("uMobile", mobile);
                                uidEditor.putString("uEmail", email);
                                uidEditor.putString("uRCode", cref_code);
                                // apply writes to disk in the background but updates the in-memory
                                // values at once, so the launcher started next already sees uId.
                                uidEditor.apply();
                                Intent i = new Intent(mrrgLogin.this, mrrgLauncher.class);
                                startActivity(i);
                                finish();
                                // Called right after startActivity and finish so it replaces the
                                // default transition for this switch.
                                mrrgLogin.this.overridePendingTransition(R.anim.royalgameanim3, R.anim.royalgameanim1);
                            } else {
                                String error_msg = jsonObject.getString("error_msg");
                                Toast.makeText(mrrgLogin.this, error_msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error.toString() shows the Volley error class and its message.
                        Toast.makeText(mrrgLogin.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type", "login");
                map.put("username", userId);
                map.put("password", password);
                return map;
            }
        };
        Volley.newRequestQueue(mrrgLogin.this).add(stringRequest);
    }
    /**
     * HIDE_NOT_ALWAYS keeps the keyboard up if it was forced open.
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    public void onBackPressed() {
        ExitActivity.exitApplication(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.royallayout4);
        // Runs before the views are set up, so even when it starts the launcher this screen still
        // builds its form.
        checkLoginStatus();
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(this.getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Checked again on each click, because the connection may change while the screen is open.
        internetAvailable = NetworkUtils.isNetworkAvailable(mrrgLogin.this.getBaseContext());
        userIdInput = findViewById(R.id.user_id);
        passwordInput = findViewById(R.id.user_pwd);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetAvailable = NetworkUtils.isNetworkAvailable(mrrgLogin.this.getBaseContext());
                userId = userIdInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // Without a connection only an alert appears; its Ok button just closes the
                // dialog.
                if (!internetAvailable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mrrgLogin.this);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.internet_unavailable);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // Fields are checked in order, so with both blank only the id message shows
                    // and focus goes to the id field.
                    if (userId.equals("")) {
                        Toast.makeText(mrrgLogin.this, "Id Field is Blank.", Toast.LENGTH_SHORT).show();
                        userIdInput.setCursorVisible(true);
                        userIdInput.requestFocus();
                    } else if (password.equals("")) {
                        Toast.makeText(mrrgLogin.this, "Password Field is Blank.", Toast.LENGTH_SHORT).show();
                        passwordInput.setCursorVisible(true);
                        passwordInput.requestFocus();
                    } else {
                        // Reached only with a connection and both fields non-blank after trimming.
                        // Because of the trim, a password of only spaces counts as blank, and
                        // leading or trailing spaces are never sent.
                        hideKeyboard(passwordInput);
                        performLogin(userId, password);
                    }
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ExitActivity.exitApplication(this);
        return super.onOptionsItemSelected(item);
    }
    public void onRegisterClick(View view) {
        // finish after the start removes this screen from the back stack, so leaving registration
        // does not return here.
        Intent i = new Intent(mrrgLogin.this, mrrgRegister.class);
        startActivity(i);
        finish();
    }
    public void onResetClick(View view) {
        // finish only schedules the close, so starting the reset screen after it still works.
        finish();
        Intent i = new Intent(mrrgLogin.this, mrrgForgot.class);
        startActivity(i);
    }
}
