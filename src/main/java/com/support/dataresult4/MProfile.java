/*
 * Shows the user's profile from the session preferences, lets the user set a new password, and
 * shows a wallet balance in the action bar. onCreate fills the profile views, wires the password
 * form and starts the wallet request. onCreateOptionsMenu later binds walletView. The wallet reply
 * and the menu creation can come in either order, so both end in updateWalletView, which waits for
 * walletView and hides it at zero balance. A password change is posted with the submit button
 * hidden and a progress bar shown until the reply or error arrives.
 */
package com.support.dataresult4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evmeria.royalGames.R;
import com.support.dataresult1.JsonStringParser;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MProfile extends AppCompatActivity {

    TextView nameView;
    TextView mobileView;
    TextView emailView;
    TextView usernameView;
    EditText passwordField;
    EditText confirmPasswordField;
    TextView submitButton;
    ProgressBar progressBar;
    TextView walletView;

    String userId;
    String fullName;
    String userName;
    String mobile;
    String email;
    String profileImage;
    String dateOfBirth;
    String facebook;
    String address;
    /**
     * Holds the last parsed balance. It stays 0.0 until a reply parses, and an amount that is not
     * a number keeps the previous value.
     */
    double walletBalance = 0.0d;

    /**
     * Posts a change_pass request with the user id and new password; the submit listener calls
     * this only after the two fields match.
     */
    private void changePassword(final String userId, final String password) {
        // Hiding the button blocks a second submit while the request is pending; both the success
        // and error listeners restore it.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Request a string response from the provided URL.
        String url = "https://portal.example/api_secure/customer.php";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // display response
                        submitButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        JsonStringParser jsonParser = new JsonStringParser(response);
                        JSONObject jsonObject = jsonParser.parse();

                        try {
                            // Shows msg when error is the string false. Otherwise it still shows
                            // msg when msg is present, so success and failure surface the same
                            // way, and a reply without msg shows nothing.
                            if(jsonObject.has("error") && jsonObject.getString("error").equals("false")) {
                                String message = jsonObject.getString("msg");
                                Toast.makeText(MProfile.this, message, Toast.LENGTH_SHORT).show();
                            } else if(jsonObject.has("msg")) {
                                String message = jsonObject.getString("msg");
                                Toast.makeText(MProfile.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {
            // For a POST StringRequest, Volley sends these map entries form-encoded in the body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "change_pass");
                params.put("id", userId);
                params.put("password", password); // password
                return params;
            }
        };
        // retry rethrows the first error, so the request is never retried whatever the count
        // returns; the timeout is 50000 ms, or 50 seconds.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        // Add the request to the RequestQueue.
        Volley.newRequestQueue(MProfile.this).add(stringRequest);
    }

    /**
     * Posts a wallet request for the user and reads avail_amount from a JSON object reply. The
     * error listener is empty, so a failed request leaves the balance and view as they were.
     */
    private void loadWallet(final String userId) {
        // Request a string response from the provided URL.
        String url = "https://portal.example/api_secure/check_avail_amount.php";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // display response
                        try {
                            JSONObject j = new JSONObject(response);
                            // Used when the reply lacks avail_amount; it parses to 0.0, which
                            // hides the wallet view.
                            String amount = "0.0";
                            if(j.has("avail_amount")) {
                                amount = j.getString("avail_amount").trim();
                            }
                            try {
                                // For example, "1234.50" becomes 1234.5. A non-numeric string
                                // throws NumberFormatException, which is swallowed, and the
                                // earlier balance stays.
                                walletBalance = Double.parseDouble(amount);
                            } catch (NumberFormatException e) {
                            }
                            updateWalletView();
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
        // Same rethrowing policy as changePassword, so there are no retries; the timeout is
        // 5000000 ms.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }
        });
        // Add the request to the RequestQueue.
        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }

    /**
     * Truncates toward zero to a whole number, then groups the digits. DecimalFormat uses the last
     * group size, 3, so 1234567.89 gives "1,234,567" and -5.9 gives "-5".
     */
    public static String formatAmount(Number amount) {
        long num = amount.longValue();
        DecimalFormat myFormatter = new DecimalFormat("#,##,###");
        return myFormatter.format(num);
    }

    private void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused the keyboard is left as
        // it is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void updateWalletView() {
        // walletView is null until onCreateOptionsMenu runs. A wallet reply that arrives first
        // only stores walletBalance, and the menu calls this again later.
        if(walletView != null) {
            // Exact comparison with zero: a balance of 0.4 counts as nonzero, stays visible and is
            // shown as "0".
            if (walletBalance == 0) {
                if (walletView.getVisibility() == View.GONE)
                    return;
                walletView.setVisibility(View.GONE);
            } else {
                // Text is set before the visibility early return, so a changed nonzero amount is
                // always shown.
                walletView.setText(formatAmount(walletBalance));
                if (walletView.getVisibility() == View.VISIBLE)
                    return;
                walletView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen before opening Profile, so it does not stay in the back stack.
        finish();
        Intent i = new Intent(getBaseContext(), Profile.class);
        startActivity(i);
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // retrieve the data
        SharedPreferences sessionPrefs = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = sessionPrefs.getString("uId", "");
        fullName = sessionPrefs.getString("uFullName","");
        userName = sessionPrefs.getString("uUserName","");
        mobile = sessionPrefs.getString("uMobile","");
        email = sessionPrefs.getString("uEmail","");
        profileImage = sessionPrefs.getString("uProfile","");
        dateOfBirth = sessionPrefs.getString("uDob","");
        facebook = sessionPrefs.getString("uFacebook","");
        address = sessionPrefs.getString("uAddress","");

        // Stored values equal to the text null in any letter case become empty strings, so the
        // views show blank instead.
        if(fullName.equalsIgnoreCase("null")) {
            fullName = "";
        }
        if(userName.equalsIgnoreCase("null")) {
            userName = "";
        }
        if(mobile.equalsIgnoreCase("null")) {
            mobile = "";
        }
        if(email.equalsIgnoreCase("null")) {
            email = "";
        }
        if(dateOfBirth.equalsIgnoreCase("null")) {
            dateOfBirth = "";
        }
        if(facebook.equalsIgnoreCase("null")) {
            facebook = "";
        }
        if(address.equalsIgnoreCase("null")) {
            address = "";
        }

        nameView = (TextView) findViewById(R.id.full_name);
        mobileView = (TextView) findViewById(R.id.mobile);
        emailView = (TextView) findViewById(R.id.email);
        usernameView = (TextView) findViewById(R.id.user_name);

        nameView.setText(fullName);
        mobileView.setText(mobile);
        emailView.setText(email);
        usernameView.setText(userName);

        submitButton = (TextView) findViewById(R.id.submit);
        progressBar = (ProgressBar) findViewById(R.id.submit_progress);
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setEnabled(true);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
        confirmPasswordField.setEnabled(true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read raw, not trimmed, so a password of spaces passes the empty checks and is
                // compared and sent as typed.
                String password = passwordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();
                // Checks run in order: empty password, empty confirmation, exact match, otherwise
                // mismatch. Each failure hides the keyboard, shows a toast and focuses the field
                // to correct; only a match sends the request.
                if(password.equals("")) {
                    hideKeyboard();
                    Toast.makeText(MProfile.this, getString(R.string.empty_password), Toast.LENGTH_SHORT).show();
                    passwordField.setCursorVisible(true);
                    passwordField.requestFocus();
                } else if(confirmPassword.equals("")) {
                    hideKeyboard();
                    Toast.makeText(MProfile.this, getString(R.string.empty_confirm_password), Toast.LENGTH_SHORT).show();
                    confirmPasswordField.setCursorVisible(true);
                    confirmPasswordField.requestFocus();
                } else if(password.equals(confirmPassword)) {
                    hideKeyboard();
                    changePassword(userId, password);
                } else {
                    hideKeyboard();
                    Toast.makeText(MProfile.this, getString(R.string.password_mismatch), Toast.LENGTH_SHORT).show();
                    confirmPasswordField.setCursorVisible(true);
                    confirmPasswordField.requestFocus();
                }

            }
        });

        // load wallet
        loadWallet(userId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet_item);
        menuItem.setVisible(true);
        // The wallet item uses a custom action view, which does not pass clicks to
        // onOptionsItemSelected by itself, so the listener below does it.
        View actionView = menuItem.getActionView();
        walletView = (TextView) actionView.findViewById(R.id.wallet_text);
        updateWalletView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onOptionsItemSelected acts only on the home id, so for the wallet item this
                // reaches only the super call.
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home behaves like the back key: finish, open Profile, then apply the reverse transition.
        if (id == android.R.id.home) {
            finish();
            Intent i = new Intent(getBaseContext(), Profile.class);
            startActivity(i);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }
}
