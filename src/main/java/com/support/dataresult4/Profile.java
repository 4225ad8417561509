/*
 * Shows the signed-in user's profile screen. At startup it reads the saved session preferences,
 * fills the detail views and an initials avatar, and keeps the stored user id for every server
 * request. Three Volley POST requests share that id. A wallet lookup stores its amount in
 * walletAmount and shows it in the page and, through updateWalletView, in the action-bar menu. A
 * password change runs from the submit button once both fields match. A notification-flag update
 * runs from the switch, which also joins or leaves a Firebase Messaging topic. Cards open edit,
 * history and payout-detail screens, and back or home finish this screen and return to Dashboard.
 */
package com.support.dataresult4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evmeria.royalGames.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.suke.widget.SwitchButton;
import com.support.dataresult1.JsonStringParser;
import com.support.dataresult5.GameHistory1;
import com.support.dataresult5.GameHistory2;
import com.support.dataresult5.Kyc;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {

    /**
     * Filled from the "teraSession" preferences in onCreate, where a stored literal "null" is
     * replaced by an empty string so it is never shown. notify defaults to "0" when no value is
     * saved.
     */
    String userId, fullName, userName, mobile, email, profilePhoto, dateOfBirth, facebook, address,notify;
    TextView emailView, nameView, mobileView, usernameView;
    EditText passwordField, confirmPasswordField;
    TextView submitButton, walletView;
    TextView menuWalletView;
    ImageView profileImage;
    ProgressBar progressBar;
    SwitchButton notifySwitch;
    /**
     * Last wallet balance parsed from the server. A value of exactly 0.0 makes updateWalletView
     * hide the menu amount rather than show "0".
     */
    double walletAmount = 0.0;

    /**
     * Posts type "change_pass" with the user id and new password. Callers must check first that
     * the password is non-empty and confirmed, as the submit listener in onCreate does.
     */
    private void changePassword(final String userId, final String password) {

        // While the request is in flight the submit button is hidden and the spinner shown, so it
        // cannot be tapped again. Both the success and error listeners reverse this.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Request<String> stringRequestPost = new StringRequest(Request.Method.POST, "https://portal.example/api_secure/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                JsonStringParser jsonParser = new JsonStringParser(response);
                JSONObject jsonObj = jsonParser.parse();

                try {
                    // An "error" value of "false" and any other reply that carries "msg" both show
                    // the server message. A reply with neither key shows nothing.
                    if (jsonObj.has("error") && jsonObj.getString("error").equals("false")) {
                        Toast.makeText(Profile.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObj.has("msg")) {
                        Toast.makeText(Profile.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A JSONException here is only logged, and the button state was already
                    // restored above.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                submitButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                Toast.makeText(Profile.this, volleyError.toString(), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "change_pass");
                params.put("id", userId);
                params.put("password", password);
                return params;
            }
        };

        // Timeout is 50,000 ms. retry rethrows the error it is given, so a timeout or failure goes
        // straight to the error listener without a second attempt.
        stringRequestPost.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });
        Volley.newRequestQueue(this).add(stringRequestPost);

    }

    /**
     * Posts type "wallet" with the user id and shows the returned avail_amount in walletView and
     * in the menu. Failures are silent: the error listener is empty.
     */
    private void loadWallet(final String userId) {
        Request<String> stringRequestPost = new StringRequest(Request.Method.POST, "https://portal.example/api_secure/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                try {

                    // Stays "0.0" when the reply has no avail_amount, so walletAmount drops to 0.0
                    // and the menu amount is hidden.
                    String avlAmt = "0.0";

                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.has("avail_amount")) {
                        avlAmt = jsonObject.getString("avail_amount").trim();
                        // A non-numeric amount makes Double.valueOf throw NumberFormatException.
                        // The outer catch takes it and skips the rest, leaving walletAmount and
                        // the menu unchanged.
                        walletView.setText("\u20B9" + formatAmount(Double.valueOf(avlAmt)));
                    }

                    // Update shared state and menu wallet view
                    try {
                        walletAmount = Double.parseDouble(avlAmt);
                    } catch (NumberFormatException ignored) {}

                    // Pushes the new balance to the menu view if the options menu already exists.
                    // Otherwise onCreateOptionsMenu picks it up later.
                    updateWalletView();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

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

        // Timeout of 5,000,000 ms, about 83 minutes. As in changePassword, retry rethrows, so no
        // second attempt is made.
        stringRequestPost.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });
        Volley.newRequestQueue(getBaseContext()).add(stringRequestPost);
    }

    /**
     * Drops the fraction through longValue before grouping, with no rounding. For example,
     * 1234567.89 becomes 1234567 and formats as "1,234,567"; DecimalFormat applies the last
     * grouping size, three, across the whole number.
     */
    public static String formatAmount(Number number) {
        long value = number.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(value);
    }

    private void hideKeyboard() {
        // Only hide when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called from both loadWallet and onCreateOptionsMenu, so whichever of the network reply or
     * the menu inflation finishes last shows the current balance. Until the menu exists,
     * menuWalletView is null and nothing happens.
     */
    private void updateWalletView() {
        if (menuWalletView != null) {
            if (walletAmount == 0.0) {
                // Visibility is changed only when it differs, so repeated calls do not trigger
                // needless layout passes.
                if (menuWalletView.getVisibility() != View.GONE) menuWalletView.setVisibility(View.GONE);
            } else {
                menuWalletView.setText(formatAmount(walletAmount));
                if (menuWalletView.getVisibility() != View.VISIBLE) menuWalletView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Strips dots and commas, splits on single spaces and takes the first character of each
     * non-empty word. For example, "AB. CD  EF" becomes "AB CD  EF" and yields "ACE"; the empty
     * piece from the double space is skipped. Null or empty input returns "".
     */
    public static String getInitials(String name) {
        if (name != null && !name.isEmpty()) {
            name = name.replaceAll("[.,]", "");
            if (name != null && !name.isEmpty()) {
                StringBuilder initialsBuilder = new StringBuilder();
                String[] names = name.split(" ");
                for (String n : names) {
                    if (!n.isEmpty()) {
                        initialsBuilder.append(n.charAt(0));
                    }
                }
                return initialsBuilder.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * The choice is written to preferences first, so the next onCreate restores the switch even if
     * this request fails. The server reply and any error are ignored.
     */
    public void updateNotify(final String userId, final String notifyMe) {
        getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit().putString("uNotify", notifyMe).apply();
        Request<String> stringRequestPost = new StringRequest(Request.Method.POST, "https://portal.example/api_secure/notify_me.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", userId);
                params.put("notify_me", notifyMe);
                return params;
            }
        };

        stringRequestPost.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }
        });
        Volley.newRequestQueue(this).add(stringRequestPost);

    }

    /**
     * Finishes this screen and starts Dashboard with a slide-out-left animation. The home button
     * in onOptionsItemSelected follows the same path.
     */
    @Override
    public void onBackPressed() {

        finish();
        Intent activityIntent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(activityIntent);

        overridePendingTransition(R.anim.side_slide_out_left, R.anim.stay_still);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        SharedPreferences preferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = preferences.getString("uId", "");
        fullName = preferences.getString("uFullName", "");
        userName = preferences.getString("uUserName", "");
        mobile = preferences.getString("uMobile", "");
        email = preferences.getString("uEmail", "");
        profilePhoto = preferences.getString("uProfile", "");
        dateOfBirth = preferences.getString("uDob", "");
        facebook = preferences.getString("uFacebook", "");
        address = preferences.getString("uAddress", "");
        // "0" by default, so a user with no saved choice starts unsubscribed.
        notify = preferences.getString("uNotify", "0");

        notifySwitch = findViewById(R.id.switchbtn);

        // The switch drives both the topic subscription and the saved and posted flag: "1" when
        // on, "0" when off.
        notifySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("royalgames");

                    updateNotify(userId, "1");

                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("royalgames");

                    updateNotify(userId, "0");
                }

            }
        });

        // The topic subscription is redone on every start to match the saved flag, and the switch
        // is set to the same state.
        if (notify.equalsIgnoreCase("1")) {

            FirebaseMessaging.getInstance().subscribeToTopic("royalgames");

            notifySwitch.setChecked(true);

        } else {

            FirebaseMessaging.getInstance().unsubscribeFromTopic("royalgames");

            notifySwitch.setChecked(false);

        }

        // Runs before the views are filled, so a stored "null" shows as blank.
        if (fullName.equalsIgnoreCase("null")) fullName = "";
        if (userName.equalsIgnoreCase("null")) userName = "";
        if (mobile.equalsIgnoreCase("null")) mobile = "";
        if (email.equalsIgnoreCase("null")) email = "";
        if (dateOfBirth.equalsIgnoreCase("null")) dateOfBirth = "";
        if (facebook.equalsIgnoreCase("null")) facebook = "";
        if (address.equalsIgnoreCase("null")) address = "";

        walletView = (TextView) findViewById(R.id.wallet_amt);
        profileImage = (ImageView) findViewById(R.id.profile_image);

        nameView = (TextView) findViewById(R.id.name);
        mobileView = (TextView) findViewById(R.id.mobile);
        emailView = (TextView) findViewById(R.id.email);
        usernameView = (TextView) findViewById(R.id.user_name);

        nameView.setText(fullName);
        mobileView.setText(mobile);
        emailView.setText(email);
        usernameView.setText(userName);

        submitButton = (TextView) findViewById(R.id.submit_btn);
        progressBar = (ProgressBar) findViewById(R.id.spinner);

        passwordField = (EditText) findViewById(R.id.password);
        confirmPasswordField = (EditText) findViewById(R.id.password_conf);

        // The password fields stay disabled while the screen is wired up and are enabled again
        // further down, after all listeners are attached.
        passwordField.setEnabled(false);
        confirmPasswordField.setEnabled(false);

        // Trimmed only for the initials below; nameView was already given the untrimmed text.
        if (!fullName.isEmpty()) {
            fullName = fullName.trim();
        }

        // Checks in order: empty password, empty confirmation, then a match. Only a match reaches
        // changePassword. Each failure hides the keyboard, shows a message and focuses the field
        // to fix.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pass = passwordField.getText().toString();
                String passConf = confirmPasswordField.getText().toString();

                if (pass.equals("")) {
                    hideKeyboard();
                    Toast.makeText(Profile.this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                    passwordField.setCursorVisible(true);
                    passwordField.requestFocus();
                } else if (passConf.equals("")) {
                    hideKeyboard();
                    Toast.makeText(Profile.this, getString(R.string.confirm_password), Toast.LENGTH_SHORT).show();
                    confirmPasswordField.setCursorVisible(true);
                    confirmPasswordField.requestFocus();
                } else if (pass.equals(passConf)) {
                    hideKeyboard();
                    changePassword(userId, pass);
                } else {
                    hideKeyboard();
                    Toast.makeText(Profile.this, getString(R.string.password_not_matched), Toast.LENGTH_SHORT).show();
                    confirmPasswordField.setCursorVisible(true);
                    confirmPasswordField.requestFocus();
                }

            }
        });

        CardView editProfile = (CardView) findViewById(R.id.profile_edit_clickable);
        editProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Profile.this, MProfile.class);
                startActivity(intent);

                overridePendingTransition(R.anim.side_slide_in_right, R.anim.side_slide_in_right);

            }
        });

        CardView standardBids = (CardView) findViewById(R.id.standard_bids);
        CardView starlineBids = (CardView) findViewById(R.id.starline_bids);

        // Both history screens get an empty gameId and this class name as "from". The starline
        // screen also gets market key "1" and its own title.
        standardBids.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Profile.this, GameHistory1.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Standard Bid History");
                intent.putExtra("from", "com.support.dataresult4.Profile");
                startActivity(intent);

                overridePendingTransition(R.anim.side_slide_in_right, R.anim.side_slide_in_right);

            }
        });

        starlineBids.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Profile.this, GameHistory2.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Starline Bid History");
                intent.putExtra("gameMarketKey", "1");
                intent.putExtra("gameMarketTitle", "Starline Games");
                intent.putExtra("from", "com.support.dataresult4.Profile");
                startActivity(intent);

                overridePendingTransition(R.anim.side_slide_in_right, R.anim.side_slide_in_right);

            }
        });

        passwordField.setEnabled(true);
        confirmPasswordField.setEnabled(true);

        CardView manageClickable = (CardView) findViewById(R.id.manage_clickable);
        final LinearLayout manageDetails = (LinearLayout) findViewById(R.id.manage_details);
        final ImageButton manageSign = (ImageButton) findViewById(R.id.manage_sign);

        // Toggles the account-details section and rotates the arrow to 90 degrees when open and
        // back to 0 when closed.
        manageClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (manageDetails.getVisibility() == View.GONE) {
                    manageDetails.setVisibility(LinearLayout.VISIBLE);
                    manageSign.setRotation(90);
                } else {
                    manageDetails.setVisibility(LinearLayout.GONE);
                    manageSign.setRotation(0);
                }

            }
        });

        // The four payout cards all open Kyc, differing only in the "type" extra: "bank", "paytm",
        // "gpay" and "pnpe".
        CardView bank = (CardView) findViewById(R.id.bank);
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Profile.this, Kyc.class);
                intent.putExtra("from", "com.support.dataresult4.Profile");
                intent.putExtra("type", "bank");
                startActivity(intent);
                overridePendingTransition(R.anim.side_slide_in_right, R.anim.side_slide_in_right);

            }
        });

        CardView paytm = (CardView) findViewById(R.id.paytm);
        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Profile.this, Kyc.class);
                intent.putExtra("from", "com.support.dataresult4.Profile");
                intent.putExtra("type", "paytm");
                startActivity(intent);
                overridePendingTransition(R.anim.side_slide_in_right, R.anim.side_slide_in_right);

            }
        });

        CardView gpay = (CardView) findViewById(R.id.gpay);
        gpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Profile.this, Kyc.class);
                intent.putExtra("from", "com.support.dataresult4.Profile");
                intent.putExtra("type", "gpay");
                startActivity(intent);
                overridePendingTransition(R.anim.side_slide_in_right, R.anim.side_slide_in_right);

            }
        });

        CardView phonep = (CardView) findViewById(R.id.phonep);
        phonep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Profile.this, Kyc.class);
                intent.putExtra("from", "com.support.dataresult4.Profile");
                intent.putExtra("type", "pnpe");
                startActivity(intent);
                overridePendingTransition(R.anim.side_slide_in_right, R.anim.side_slide_in_right);

            }
        });

        String initials = "";

        // The name is upper-cased before getInitials, so initials are always capitals. An empty
        // name leaves an empty round avatar.
        if (!fullName.isEmpty()) {
            initials = getInitials(fullName.toUpperCase());
        }

        // Draws a 60 by 60 round text drawable in a fixed colour with 16-size text, used in place
        // of a photo; profilePhoto is read but not used for this.
        com.amulyakhare.textdrawable.TextDrawable currentDrawable = com.amulyakhare.textdrawable.TextDrawable.builder().beginConfig().width(60).height(60).fontSize(16).endConfig().buildRound(initials, Color.parseColor("#b07f29"));
        profileImage.setImageDrawable(currentDrawable);

        // Starts the wallet request last, after every view it updates has been looked up.
        loadWallet(userId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        // The wallet item's custom action view holds the balance text, which is kept in
        // menuWalletView for updateWalletView.
        final MenuItem walletMenuItem = menu.findItem(R.id.wallet_item);

        walletMenuItem.setVisible(true);

        View actionView = walletMenuItem.getActionView();

        menuWalletView = (TextView) actionView.findViewById(R.id.wallet_text);

        // Ensure menu shows latest wallet value
        updateWalletView();

        // A custom action view does not pass clicks to the menu item on its own, so taps are
        // forwarded by hand. Only the home id is handled below, so the forwarded click reaches the
        // superclass.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onOptionsItemSelected(walletMenuItem);

            }
        });

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Same return path as onBackPressed: finish, open Dashboard, slide-out animation.
        if (id == android.R.id.home) {

            finish();
            Intent activityIntent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(activityIntent);

            overridePendingTransition(R.anim.side_slide_out_left, R.anim.stay_still);

        }

        return super.onOptionsItemSelected(item);

    }

}
