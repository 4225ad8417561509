/*
 * Activity screen where a signed-in user asks to withdraw points from their wallet. onCreate reads
 * the session from SharedPreferences and shows only the payment methods the user has saved. It
 * then starts two Volley requests, one for the balance and one for the organisation's contacts,
 * and wires up the submit button. The balance request fills availAmount and availableBalance
 * asynchronously, and tapping a radio button sets requestMethod and requestNumber. The submit
 * handler checks both before requestWithdrawal posts the request. Back and home navigation return
 * to the activity whose class name came in the "from" extra.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.JsonStringParser;
import com.support.R;
import com.support.dataresult4.Profile;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WMoney extends AppCompatActivity {

    /**
     * Badge in the action bar's balance item. It stays null until onCreateOptionsMenu runs, so
     * refreshBalanceView checks it first.
     */
    TextView balanceView;

    /**
     * Raw balance text from the server, kept as a string for the submit handler to parse. It stays
     * "" until the balance response arrives.
     */
    String availAmount = "";
    /**
     * Labels of the saved payment methods. Only its size is read, to detect a user with no method
     * at all.
     */
    List<String> paymentMethods = new ArrayList<>();

    RadioButton radioPaytm, radioPhonepe, radioGooglePay, radioBank;
    /**
     * Method code sent as req_mthd. It is empty until a radio button is tapped, and the submit
     * handler refuses to send while it is empty.
     */
    String requestMethod = "";
    String requestNumber = "";
    String paytmNumber = "", phonepeNumber = "", googlePayNumber = "", bankDetails = "";

    String userId, fullName, userName, mobile, email, referralCode, profileImage;

    /**
     * Parsed copy of availAmount that drives the action-bar badge. A value of 0 hides the badge.
     */
    double availableBalance = 0.0;
    String whatsappNumber = "", orgEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_activity_wallet);
        getSupportActionBar().setTitle("Withdraw Points");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Session values written elsewhere under the "teraSession" file. Missing keys fall back to
        // "".
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = preferences.getString("uId", "");
        fullName = preferences.getString("uFullName", "");
        userName = preferences.getString("uUserName", "");
        mobile = preferences.getString("uMobile", "");
        email = preferences.getString("uEmail", "");
        referralCode = preferences.getString("uRCode", "");
        profileImage = preferences.getString("uProfile", "");

        radioPaytm = findViewById(R.id.radioPaytm);
        radioPhonepe = findViewById(R.id.radioPhonePe);
        radioGooglePay = findViewById(R.id.radioGooglePe);
        radioBank = findViewById(R.id.radioBank);
        // Runs after the four radio buttons are looked up, because it shows or hides them and
        // attaches their listeners.
        loadPaymentMethods();

        // Both requests are asynchronous, so the screen appears before the balance is known.
        fetchAvailableAmount(userId);
        fetchOrganisationContacts();

        EditText withdrawAmount = findViewById(R.id.withdrawAmount);
        Button requestWithdraw = findViewById(R.id.requestWithdraw);

        requestWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance may not have been loaded yet
                double availableAmount = 0;
                try{
                    // If parsing fails, availableAmount stays 0, so any positive request is
                    // rejected below as "Low Fund".
                    availableAmount = Double.parseDouble(availAmount);
                } catch (NumberFormatException e) {}
                String reqAmount = withdrawAmount.getText().toString().trim();

                SharedPreferences preferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
                // The minimum comes from the "orgDetails" preferences and defaults to "1000" when
                // the key is missing.
                String minimum = preferences.getString("min_withdrawal", "1000");

                double reqWithdrawAmount = 0, minWithdrawAmount = 0;
                try{
                    reqWithdrawAmount = Double.parseDouble(reqAmount);
                } catch (NumberFormatException e) {}

                try{
                    minWithdrawAmount = Double.parseDouble(minimum);
                } catch (NumberFormatException e) {}

                // The checks run in order and only the first failure is reported. Example: balance
                // 1500, minimum 1000, request "1200". The amount is not empty, a method is set,
                // 1200 is not above 1500 and not below 1000, so the request is sent.
                if(reqAmount.equals("")){
                    Toast.makeText(WMoney.this, "Enter Fund to withdraw", Toast.LENGTH_SHORT).show();
                    withdrawAmount.setCursorVisible(true);
                    withdrawAmount.requestFocus();
                } else if(requestMethod.isEmpty()){
                    Toast.makeText(WMoney.this, "Select Payment Method", Toast.LENGTH_LONG).show();
                } else if(reqWithdrawAmount > availableAmount){
                    Toast.makeText(WMoney.this, "Low Fund in wallet!", Toast.LENGTH_SHORT).show();
                    withdrawAmount.setCursorVisible(true);
                    withdrawAmount.requestFocus();
                } else if(reqWithdrawAmount < minWithdrawAmount){
                    Toast.makeText(WMoney.this, "Withdrawal fund should be greater than " + minWithdrawAmount, Toast.LENGTH_SHORT).show();
                    withdrawAmount.setCursorVisible(true);
                    withdrawAmount.requestFocus();
                }  else{
                    // Appending to a double gives Java's default text, so an input of "1200" is
                    // sent as "1200.0".
                    double requestedAmount = Double.parseDouble(reqAmount);
                    String msg = "Request From App";
                    requestWithdrawal(requestedAmount +"", msg);
                }
            }
        });
    }

    private void loadPaymentMethods(){
        // Every field is reset before reading again, so a second call does not keep values from an
        // earlier one.
        paymentMethods = new ArrayList<>();
        paytmNumber = "";
        phonepeNumber = "";
        googlePayNumber = "";
        bankDetails = "";
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        paytmNumber = preferences.getString("uPaytm", "");
        phonepeNumber = preferences.getString("uPhonepe", "");
        googlePayNumber = preferences.getString("uGooglePe", "");
        bankDetails = preferences.getString("uBank", "");

        // A stored literal "null" string is treated the same as no value.
        if(paytmNumber == null || paytmNumber.equalsIgnoreCase("null")) paytmNumber = "";
        if(phonepeNumber == null || phonepeNumber.equalsIgnoreCase("null")) phonepeNumber = "";
        if(googlePayNumber == null || googlePayNumber.equalsIgnoreCase("null")) googlePayNumber = "";
        if(bankDetails == null || bankDetails.equalsIgnoreCase("null")) bankDetails = "";

        // The bank string must hold the labels "Account Holder :", "Account Number :" and "Ifsc
        // Code :" in that order. The offsets 16, 16 and 11 are those label lengths. Example:
        // "Account Holder : X Account Number : 123 Ifsc Code : Y1" gives "X", "123" and "Y1". If
        // any of these is blank, the bank method is dropped.
        if(!bankDetails.isEmpty()){
            String holderName = bankDetails.substring(bankDetails.indexOf("Account Holder :") + 16, bankDetails.indexOf("Account Number :")).trim();
            String accountNumber = bankDetails.substring(bankDetails.indexOf("Account Number :") + 16, bankDetails.indexOf("Ifsc Code :")).trim();
            String ifscCode = bankDetails.substring(bankDetails.indexOf("Ifsc Code :") + 11).trim();
            if(holderName.length() <= 0 || accountNumber.length() <= 0 || ifscCode.length() <= 0) bankDetails = "";
        }

        // Each method with a saved value adds a label and shows its radio button, and an empty one
        // hides its button.
        if(!paytmNumber.isEmpty()){
            paymentMethods.add("Paytm");
            radioPaytm.setVisibility(View.VISIBLE);
        } else {
            radioPaytm.setVisibility(View.GONE);
        }

        if(!phonepeNumber.isEmpty()){
            paymentMethods.add("Phonepe");
            radioPhonepe.setVisibility(View.VISIBLE);
        } else {
            radioPhonepe.setVisibility(View.GONE);
        }

        if(!googlePayNumber.isEmpty()){
            paymentMethods.add("Googlepay");
            radioGooglePay.setVisibility(View.VISIBLE);
        } else {
            radioGooglePay.setVisibility(View.GONE);
        }

        if(!bankDetails.isEmpty()){
            paymentMethods.add("Bank");
            radioBank.setVisibility(View.VISIBLE);
        } else {
            radioBank.setVisibility(View.GONE);
        }

        // Each listener checks its own button and clears the other three, so only one method is
        // selected at a time. It also copies that method's code and saved number into the fields
        // sent with the request.
        radioPaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPaytm.setChecked(true);
                radioPhonepe.setChecked(false);
                radioGooglePay.setChecked(false);
                radioBank.setChecked(false);
                requestMethod = "paytm";
                requestNumber = paytmNumber;
            }
        });

        radioPhonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPaytm.setChecked(false);
                radioPhonepe.setChecked(true);
                radioGooglePay.setChecked(false);
                radioBank.setChecked(false);
                requestMethod = "phonepe";
                requestNumber = phonepeNumber;
            }
        });

        radioGooglePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPaytm.setChecked(false);
                radioPhonepe.setChecked(false);
                radioGooglePay.setChecked(true);
                radioBank.setChecked(false);
                requestMethod = "googlepay";
                requestNumber = googlePayNumber;
            }
        });

        radioBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPaytm.setChecked(false);
                radioPhonepe.setChecked(false);
                radioGooglePay.setChecked(false);
                radioBank.setChecked(true);
                requestMethod = "bank_details";
                // For a bank transfer, the whole labelled bank string is sent as req_number.
                requestNumber = bankDetails;
            }
        });

        // With no saved method, a toast is shown and the profile screen is opened. This activity
        // is not finished, so it stays on the back stack.
        if(paymentMethods.size() == 0){
            Toast.makeText(this, "Add Your Payment Method", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, Profile.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    private void fetchOrganisationContacts(){
        // Cleared first so that a failed or empty response leaves both contacts as "".
        whatsappNumber = ""; orgEmail = "";
        String url = "https://service.example/api_secure/organisation.php";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Each array entry overwrites the previous values, so the last object's "whatsapp"
                // and "email" are the ones kept.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        whatsappNumber = jsonObject.getString("whatsapp");
                        orgEmail = jsonObject.getString("email");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the contacts stay "".
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        //Add to request queue
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }

    private void fetchAvailableAmount(String user_id){
        TextView availableAmount = findViewById(R.id.availableAmount);
        // Posts type=wallet and the user id as form fields, and expects a JSON object with
        // "avail_amount".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api_secure/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject object = new JSONObject(response);

                            // If the key is missing, availAmount keeps its previous value and the
                            // text view is not changed.
                            if (object.has("avail_amount")) {

                                availAmount = object.getString("avail_amount").trim();
                                // A non-numeric amount makes Double.valueOf throw
                                // NumberFormatException. The outer catch then skips the parse and
                                // badge refresh below.
                                availableAmount.setText(formatBalance(Double.valueOf(availAmount)));
                            }

                            try{
                                availableBalance = Double.parseDouble(availAmount);
                            } catch (NumberFormatException e) {}

                            // Updates the badge only if the options menu already exists. Otherwise
                            // onCreateOptionsMenu shows the value when it runs later.
                            refreshBalanceView();

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", user_id);
                return params;
            }
        };

        //Add to request queue
        stringRequest.setRetryPolicy(new RetryPolicy() {
            // Same retry policy as the other requests: one attempt, with the timeout given in
            // milliseconds.
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }

    private void requestWithdrawal(String amount, String msg){
        // Shown before sending and dismissed in both the success and error listeners, so it does
        // not stay on screen after a reply or failure.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        String url = "https://service.example/api_secure/withdraw_request.php";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("action", "add");
        builder.appendQueryParameter("f_uid", userId);
        builder.appendQueryParameter("title", "Money Withdraw From");
        builder.appendQueryParameter("subject", "Wallet");
        builder.appendQueryParameter("description", msg);
        builder.appendQueryParameter("t_type", "dr");
        builder.appendQueryParameter("type", "WALLET");
        builder.appendQueryParameter("amount", amount);
        builder.appendQueryParameter("tax", "0");
        builder.appendQueryParameter("status", "pending");
        builder.appendQueryParameter("req_mthd", requestMethod);
        builder.appendQueryParameter("req_number", requestNumber);

        // The fields actually sent are the form fields from getParams below. The request posts to
        // the plain url.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonStringParser parser = new JsonStringParser(response);
                JSONObject object = parser.parse();
                try {
                    // The server reports success as the string "false" in "error". Success opens
                    // the history screen with type "request" and a "from" class name, and any
                    // other value shows the server's "msg". A missing key throws JSONException,
                    // which is only logged.
                    if(object.getString("error").equals("false")){
                        Intent intent = new Intent(WMoney.this, WHistory.class);
                        intent.putExtra("type", "request");
                        intent.putExtra("from", "com.support.dataresult5.Wallet");
                        startActivity(intent);
                        overridePendingTransition(R.anim.nothing, R.anim.nothing);
                    } else{
                        Toast.makeText(WMoney.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // requestMethod and requestNumber are read when Volley builds the body, so they
                // hold whatever the radio buttons last set.
                Map<String, String> data = new HashMap<>();
                data.put("action", "add");
                data.put("f_uid", userId);
                data.put("title", "Money Withdraw From");
                data.put("subject", "Wallet");
                data.put("description", msg);
                data.put("t_type", "dr");
                data.put("type", "WALLET");
                data.put("amount", amount);
                data.put("tax", "0");
                data.put("status", "pending");
                data.put("req_mthd", requestMethod);
                data.put("req_number", requestNumber);
                return data;
            }
        };

        //Add to request queue
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Formats with US symbols so the decimal separator is always a dot, whatever the device
     * locale. It keeps one decimal and no grouping, so 1234.56 becomes "1234.6".
     */
    public String formatBalance(double rawVal){
        String formatted = rawVal + "";
        try{
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat("##0.0", symbols);
            formatted = decimalFormat.format(rawVal);
            return formatted;
        } catch (NumberFormatException e){
            return formatted;
        }
    }

    @Override
    public void onBackPressed() {
        openSourceActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item returns true, and only the home id triggers navigation.
        if (id == android.R.id.home) {
            openSourceActivity();
        }
        return true;
    }

    /**
     * The "from" extra must hold a fully qualified activity class name, which Class.forName
     * resolves. Without the extra, the dashboard is used. If the class cannot be found, the
     * activity just finishes.
     */
    private void openSourceActivity(){
        String source = "com.support.dataresult4.Dashboard";
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("from")){
                source = getIntent().getStringExtra("from");
            }
        }
        try {
            Intent intent = new Intent(WMoney.this, Class.forName(source));
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_balance, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_balance);
        menuItem.setVisible(true);

        View actionView = menuItem.getActionView();
        // The badge is in the item's custom action view, so it can only be looked up after the
        // menu is inflated.
        balanceView = actionView.findViewById(R.id.balanceLabel);
        refreshBalanceView();

        // Taps on the custom view are passed to onOptionsItemSelected, which acts only on the home
        // id.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Visibility is changed only when it differs from the current state. The text is rewritten on
     * every non-zero refresh.
     */
    private void refreshBalanceView(){
        if(balanceView != null){
            if(availableBalance == 0){
                if(balanceView.getVisibility() == View.GONE) return;
                balanceView.setVisibility(View.GONE);
            } else{
                balanceView.setText(formatCompactNumber(availableBalance));
                if(balanceView.getVisibility() == View.VISIBLE) return;
                balanceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The value is truncated to a long, and its digit count picks a thousands suffix. Example:
     * 15300 gives a base of 4 and suffix 1, and 15300 / 1000 = 15.3 becomes "15.30k". Values below
     * 1000 fall through to "#,##0.00", so 999 becomes "999.00". Because base is at least 3 in the
     * suffix branch, the blank entry at index 0 is never appended.
     */
    public static String formatCompactNumber(Number count) {
        final char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        final long value = count.longValue();
        final int base = (int) Math.floor(Math.log10(value));
        final int suffix = base / 3;
        if (base >= 3 && suffix < c.length) {
            return new DecimalFormat("#0.00")
                    .format(value / Math.pow(10, suffix * 3))
                    + c[suffix];
        } else {
            return new DecimalFormat("#,##0.00").format(value);
        }
    }
}
