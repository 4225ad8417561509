/*
 * Runs the deposit screen: it shows the user's wallet balance, lets the user pick one of four
 * payment methods, checks the entered amount against a stored minimum, and then either opens a
 * chat with the admin or starts an online payment. A payment takes three Volley POST steps:
 * addWalletAmount registers a wallet credit with status failure and gets back a transaction id and
 * amount, startUpiPayment hands those to a UPI payment library, and its callbacks call
 * updateWalletStatus with the outcome. The fields paymentMethod, transactionId, paymentAmount and
 * paymentResponse carry state between these steps, so the steps must run in that order. The
 * balance and organisation data are fetched once in onCreate, and the toolbar balance badge is
 * refreshed when either the balance reply or the menu creation finishes.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import androidx.cardview.widget.CardView;

import com.evmeria.royalGames.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.support.dataresult1.JsonStringParser;
import com.support.dataresult8.PaymentListener;
import com.support.dataresult8.PaymentResult;
import com.support.dataresult8.UpiApp;
import com.support.dataresult8.UpiPayment2;
import com.support.dataresult9.PaymentCallback;
import com.support.dataresult9.PaymentResponse;
import com.support.dataresult9.UpiRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMoney extends AppCompatActivity {

    String userId, fullName, userName, mobile, userEmail, referralCode, profile;
    /**
     * paymentMethod starts as "gpay" until a card is tapped. transactionId and paymentAmount stay
     * empty until a successful addWalletAmount reply fills them. paymentResponse holds the payment
     * app's result text, which is posted as t_response.
     */
    String availAmount = "", paymentMethod = "gpay", paymentResponse = "", transactionId = "", paymentAmount = "";
    CardView gpayCard, phonepeCard, paytmCard, upiCard;
    RadioButton gpayRadio, phonepeRadio, paytmRadio, upiRadio;
    /**
     * Read by updateBalanceView, where zero hides the badge, so zero also means no balance has
     * loaded yet.
     */
    double availableBalance = 0;
    /**
     * Assigned only in onCreateOptionsMenu and null until the menu exists, which is why
     * updateBalanceView checks it before use.
     */
    TextView balanceView;
    String orgWhatsapp = "", orgEmail = "";

    /**
     * Walks the full installed-package list and returns true on an exact package-name match. A
     * null list or no match gives false. It runs on the click thread, and its cost grows with the
     * number of installed apps.
     */
    public static boolean isPackageInstalled(Context mCtx, String packagename) {
        PackageManager pm = mCtx.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);

        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                if (packageInfo.packageName != null && packageInfo.packageName.equals(packagename)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Back uses the same routing as the toolbar arrow instead of simply popping this activity.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Goes to the activity whose fully qualified class name is in the "from" extra, or to the
     * dashboard class when no such extra exists. If the name cannot be loaded as a class, the
     * screen finishes instead of navigating.
     */
    private void goBack() {
        Class<?> classFrom;
        String className = "com.support.dataresult4.Dashboard";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                className = getIntent().getStringExtra("from");
            }
        }
        try {
            classFrom = Class.forName(className);
            Intent intent = new Intent(getBaseContext(), classFrom);
            startActivity(intent);
            // The reverse animation makes the move look like backward navigation.
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_money);
        getSupportActionBar().setTitle("Deposit Points");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = pref.getString("uId", "");
        fullName = pref.getString("uFullName", "");
        userName = pref.getString("uUserName", "");
        mobile = pref.getString("uMobile", "");
        userEmail = pref.getString("uEmail", "");
        referralCode = pref.getString("uRCode", "");
        profile = pref.getString("uProfile", "");

        gpayCard = findViewById(R.id.gpay_card);
        phonepeCard = findViewById(R.id.phonepe_card);
        paytmCard = findViewById(R.id.paytm_card);
        upiCard = findViewById(R.id.upi_card);

        gpayRadio = findViewById(R.id.gpay_radio);
        phonepeRadio = findViewById(R.id.phonepe_radio);
        paytmRadio = findViewById(R.id.paytm_radio);
        upiRadio = findViewById(R.id.upi_radio);

        // The four card listeners act as one radio group. Each checks its own button, unchecks the
        // other three, and sets paymentMethod to the key that the confirm handler and
        // startUpiPayment switch on.
        gpayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpayRadio.setChecked(true);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                paymentMethod = "gpay";
            }
        });
        phonepeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(true);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                paymentMethod = "phonepe";
            }
        });
        paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(true);
                upiRadio.setChecked(false);
                paymentMethod = "paytm";
            }
        });
        upiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(true);
                paymentMethod = "upi";
            }
        });

        // Both fetches are asynchronous and independent. The confirm handler does not wait for
        // them and reads the orgDetails preferences instead.
        fetchAvailableAmount(userId);
        fetchOrganisation();
        final EditText amountInput = findViewById(R.id.amount_input);
        Button confirmBtn = findViewById(R.id.confirm_button);
        // Validates the amount and routes the deposit. An empty field, or an amount below the
        // stored minimum (500 when orgDetails has no value), only shows a toast and refocuses the
        // input. For the three app methods, the app must be installed and its payee id must be
        // non-blank and not the text "null" to reach addWalletAmount; otherwise the chat fallback
        // opens.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String amountToAdd = amountInput.getText().toString().trim();
                SharedPreferences pref = getSharedPreferences("orgDetails", MODE_PRIVATE);
                String minDeposit = pref.getString("min_deposit", "500");
                String upiId = pref.getString("upi", "");
                String phonepeId = pref.getString("phonepe", "");
                String gpayId = pref.getString("gpay", "");
                String paytmId = pref.getString("paytm", "");

                // Text that is not a number leaves depositAmount at 0, so it fails the minimum
                // check instead of throwing here. Example: "abc" gives 0, 0 < 500, and the minimum
                // toast shows.
                double depositAmount = 0;
                try {
                    depositAmount = Double.parseDouble(amountToAdd);
                } catch (NumberFormatException e) {
                }
                double minDepositAmount = Double.parseDouble(minDeposit);
                if (amountToAdd.equals("")) {
                    Toast.makeText(AMoney.this, "Enter Point to add", Toast.LENGTH_SHORT).show();
                    amountInput.setCursorVisible(true);
                    amountInput.requestFocus();
                } else if (depositAmount < minDepositAmount) {
                    Toast.makeText(AMoney.this, "Add Fund point should be greater than " + minDepositAmount, Toast.LENGTH_SHORT).show();
                    amountInput.setCursorVisible(true);
                    amountInput.requestFocus();
                } else {
                    if (paymentMethod.equalsIgnoreCase("gpay")) {
                        if (!isPackageInstalled(AMoney.this, "com.google.android.apps.nbu.paisa.user")) {
                            openWhatsApp("" + Double.parseDouble(amountToAdd), "deposit");
                        } else {
                            if (gpayId == null || gpayId.equalsIgnoreCase("null") || gpayId.isEmpty()) {
                                openWhatsApp("" + Double.parseDouble(amountToAdd), "deposit");
                            } else {
                                // Passing the input through parseDouble normalises it, so "0750"
                                // is sent as "750.0".
                                addWalletAmount("" + Double.parseDouble(amountToAdd));
                            }
                        }
                    } else if (paymentMethod.equalsIgnoreCase("phonepe")) {
                        if (!isPackageInstalled(AMoney.this, "com.phonepe.app")) {
                            openWhatsApp("" + Double.parseDouble(amountToAdd), "deposit");
                        } else {
                            if (phonepeId == null || phonepeId.equalsIgnoreCase("null") || phonepeId.isEmpty()) {
                                openWhatsApp("" + Double.parseDouble(amountToAdd), "deposit");
                            } else {
                                addWalletAmount("" + Double.parseDouble(amountToAdd));
                            }
                        }
                    } else if (paymentMethod.equalsIgnoreCase("paytm")) {
                        if (!isPackageInstalled(AMoney.this, "net.one97.paytm")) {
                            openWhatsApp("" + Double.parseDouble(amountToAdd), "deposit");
                        } else {
                            if (paytmId == null || paytmId.equalsIgnoreCase("null") || paytmId.isEmpty()) {
                                openWhatsApp("" + Double.parseDouble(amountToAdd), "deposit");
                            } else {
                                addWalletAmount("" + Double.parseDouble(amountToAdd));
                            }
                        }
                    } else if (paymentMethod.equalsIgnoreCase("upi")) {
                        // Unlike the three app branches, this branch checks for no installed app
                        // and depends only on the UPI id being set.
                        if (upiId == null || upiId.equalsIgnoreCase("null") || upiId.isEmpty()) {
                            openWhatsApp("" + Double.parseDouble(amountToAdd), "deposit");
                        } else {
                            addWalletAmount("" + Double.parseDouble(amountToAdd));
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the user's balance and shows it in two places: the avail_amount text with one decimal,
     * and the toolbar badge in compact form.
     */
    private void fetchAvailableAmount(final String userId) {
        final TextView amountView = findViewById(R.id.avail_amount);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api_secure/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without avail_amount leaves availAmount unchanged. If it is still
                    // "", the parse below fails and the previous balance is kept, but the badge is
                    // still refreshed.
                    if (jsonObject.has("avail_amount")) {
                        availAmount = jsonObject.getString("avail_amount").trim();
                        // A non-numeric balance throws here and jumps to the outer catch, which
                        // skips both the balance update and the badge refresh.
                        amountView.setText(formatAmount(Double.valueOf(availAmount)));
                    }
                    try {
                        availableBalance = Double.parseDouble(availAmount);
                    } catch (NumberFormatException e) {

                    }
                    // This is called here and in onCreateOptionsMenu because either the reply or
                    // the menu may come first, and the second one fills the badge.
                    updateBalanceView();
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // type is fixed to wallet. user_id is the session id, which is empty when the session
            // preference is missing.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };
        // The per-attempt timeout is very long, in milliseconds. retry rethrows at once, so the
        // request is tried once and any failure goes to the empty error listener, leaving the
        // balance unchanged.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(getBaseContext()).add(stringRequest);
    }

    /**
     * Registers the deposit with the server before any payment is attempted, creating the record
     * with status failure. A reply whose error is "false" stores trans_id and amount and starts
     * the payment, so the server's amount is charged, not the raw input. Any other reply shows its
     * msg as a toast.
     */
    private void addWalletAmount(final String amount) {
        Uri.Builder builder = Uri.parse("https://app.example/api_secure/add_wallet.php").buildUpon()
                .appendQueryParameter("f_uid", userId)
                .appendQueryParameter("title", "Added to")
                .appendQueryParameter("subject", "Wallet")
                .appendQueryParameter("description", "From Online")
                .appendQueryParameter("t_type", "cr")
                .appendQueryParameter("type", "WALLET")
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("tax", "0")
                .appendQueryParameter("status", "failure");
        // Both listeners dismiss this dialog, so every finished request closes it.
        final ProgressDialog dialog = new ProgressDialog(AMoney.this);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api_secure/add_wallet.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                final JSONObject jsonObject = new JsonStringParser(response).parse();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        transactionId = jsonObject.getString("trans_id");
                        paymentAmount = jsonObject.getString("amount");
                        startUpiPayment();
                    } else {
                        Toast.makeText(AMoney.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }) {
            // t_method and t_response are read when the body is built, so they carry the values at
            // that moment. startUpiPayment clears paymentResponse only after this reply returns.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("f_uid", userId);
                params.put("title", "Added to");
                params.put("subject", "Wallet");
                params.put("description", "From Online");
                params.put("t_type", "cr");
                params.put("type", "WALLET");
                params.put("amount", amount);
                params.put("tax", "0");
                params.put("status", "failure");
                params.put("t_method", paymentMethod);
                params.put("t_response", paymentResponse);
                return params;
            }
        };
        // Single attempt, as in the balance fetch, with a shorter timeout. A network failure only
        // closes the dialog, with no message.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(AMoney.this).add(stringRequest);
    }

    /**
     * Both fields are cleared first, so a failed request leaves them empty rather than stale.
     */
    private void fetchOrganisation() {
        orgWhatsapp = "";
        orgEmail = "";
        JsonArrayRequest request = new JsonArrayRequest("https://app.example/api_secure/organisation.php", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                JSONObject obj = null;
                // Each element overwrites the fields, so the last complete element wins. An
                // element missing a key throws at that key, so whatsapp may update while email
                // keeps the earlier value.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        obj = response.getJSONObject(i);

                        orgWhatsapp = obj.getString("whatsapp");
                        orgEmail = obj.getString("email");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Single attempt. On error the error listener does nothing and both fields stay empty.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(AMoney.this).add(request);
    }

    /**
     * Reports a payment outcome for a transaction made by addWalletAmount, with status "success",
     * "failed", "cancel" or "pending". Only a reply whose error is "false" for status "success"
     * shows the success toast and opens PSuccess. Every other outcome only closes the dialog, and
     * the caller shows any failure toast.
     */
    private void updateWalletStatus(final String transactionId, final String status) {
        final ProgressDialog dialog = new ProgressDialog(AMoney.this);
        dialog.show();

        Uri.Builder builder = Uri.parse("https://app.example/api_secure/wallet_status.php").buildUpon()
                .appendQueryParameter("trans_id", transactionId)
                .appendQueryParameter("status", status);
        final String url = builder.build().toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api_secure/wallet_status.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                final JSONObject jsonObject = new JsonStringParser(response).parse();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(AMoney.this, "Payment Success", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getBaseContext(), PSuccess.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }) {
            // paymentResponse goes out as t_response, so the callbacks set it before calling here
            // when they have result text.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("trans_id", transactionId);
                params.put("status", status);
                params.put("t_method", paymentMethod);
                params.put("t_response", paymentResponse);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        Volley.newRequestQueue(AMoney.this).add(stringRequest);
    }


    /**
     * Puts the wallet action view in the toolbar and keeps its text view as the badge. It fills
     * the badge at once in case the balance reply arrived before the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet_item);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        balanceView = actionView.findViewById(R.id.wallet_text);
        updateBalanceView();
        // A custom action view does not trigger the menu callback on its own, so its clicks are
        // forwarded by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Uses US symbols, no grouping and exactly one decimal: 1234.56 gives "1234.6" and 0 gives
     * "0.0". The catch falls back to the plain double text.
     */
    public String formatAmount(double d) {
        String formatted = "0";
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", otherSymbols);
            formatted = myFormatter.format(d);
        } catch (NumberFormatException e) {
            formatted = "" + d;
        }
        return formatted;
    }

    /**
     * Hides the badge for a zero balance and shows the compact value otherwise, which keeps zero
     * away from formatCompact. The visibility checks skip redundant setVisibility calls, and
     * nothing happens until balanceView exists.
     */
    private void updateBalanceView() {
        if (balanceView != null) {

            if (availableBalance == 0) {
                if (balanceView.getVisibility() == View.GONE) return;
                balanceView.setVisibility(View.GONE);
            } else {
                balanceView.setText(formatCompact(availableBalance));
                if (balanceView.getVisibility() == View.VISIBLE) return;
                balanceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pays the transaction saved by addWalletAmount to the payee id stored for the selected
     * method. tnxRef keeps only digits, so "TXN-0042" becomes "0042". The amount is reparsed, so
     * "500" is sent as "500.0".
     */
    public void startUpiPayment() {
        paymentResponse = "";
        SharedPreferences pref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String upiid = pref.getString("upi", "");
        String phonePeId = pref.getString("phonepe", "");
        String gpayId = pref.getString("gpay", "");
        String paytmId = pref.getString("paytm", "");

        String payeeName = getString(R.string.app_name);
        String desc = getString(R.string.app_name) + " : Wallet";
        String tnxRef = transactionId.replaceAll("[^0-9]", "");
        double amount = Double.parseDouble(paymentAmount);

        // The plain UPI method uses UpiRequest with its own callback. The three app methods use
        // UpiPayment2 pinned to one app and differ in app, payee id and the status posted on
        // success.
        if(paymentMethod.equalsIgnoreCase("upi")) {
            UpiRequest upiRequest = new UpiRequest.Builder()
                    .with(this)
                    .setPayeeVpa(upiid)
                    .setPayeeName(payeeName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(tnxRef)
                    .setDescription(desc)
                    .setAmount("" + amount)
                    .build();
            // onTransactionCompleted only records the response text. The success, failure and
            // cancel callbacks each post a status, and all but success also show a toast.
            upiRequest.setPaymentCallback(new PaymentCallback() {
                @Override
                public void onTransactionCompleted(PaymentResponse response) {
                    paymentResponse = response.toString();

                }

                @Override
                public void onTransactionSuccess() {
                    updateWalletStatus(transactionId, "success");
                }

                @Override
                public void onTransactionCancelled() {
                    updateWalletStatus(transactionId, "cancel");
                    Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTransactionFailed() {
                    updateWalletStatus(transactionId, "failed");
                    Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPaymentCancelled() {
                    updateWalletStatus(transactionId, "cancel");
                    Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            upiRequest.startPayment();
        }else if (paymentMethod.equalsIgnoreCase("gpay")) {
            // If build or startPayment throws, the catch below logs it, no payment starts, and the
            // record keeps the failure status it was created with.
            UpiPayment2.Builder upiRequest = new UpiPayment2.Builder(this)
                    .setPaymentApp(UpiApp.GOOGLE_PAY)
                    .setPayeeVpa(gpayId)
                    .setPayeeName(payeeName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(tnxRef)
                    .setMerchantCode("")
                    .setDescription(desc)
                    .setAmount("" + amount);
            try{
                UpiPayment2 upiPayment2 = upiRequest.build();
                upiPayment2.setPaymentStatusListener(new PaymentListener() {
                    // A cancel reported here posts no status, so the record stays as created.
                    @Override
                    public void onTransactionCancelled() {
                    }
                    @Override
                    public void onTransactionCompleted(PaymentResult result) {
                        // Set before the status call so the result text is posted as t_response.
                        paymentResponse = result.toString();
                        // SUCCESS posts "success", which opens the success screen. FAILURE posts
                        // "failed" and SUBMITTED posts "cancel". Any other status value posts
                        // nothing.
                        switch (result.getStatus()) {
                            case SUCCESS:
                                updateWalletStatus(transactionId, "success");
                                break;
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "cancel");
                                Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                upiPayment2.startPayment();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (paymentMethod.equalsIgnoreCase("phonepe")) {
            // Same flow as the branch above, with the other app and its payee id.
            UpiPayment2.Builder upiRequest = new UpiPayment2.Builder(this)
                    .setPaymentApp(UpiApp.PHONE_PE)
                    .setPayeeVpa(phonePeId)
                    .setPayeeName(payeeName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(tnxRef)
                    .setMerchantCode("")
                    .setDescription(desc)
                    .setAmount("" + amount);
            try{
                UpiPayment2 upiPayment2 = upiRequest.build();
                upiPayment2.setPaymentStatusListener(new PaymentListener() {
                    @Override
                    public void onTransactionCancelled() {
                    }
                    @Override
                    public void onTransactionCompleted(PaymentResult result) {
                        paymentResponse = result.toString();
                        switch (result.getStatus()) {
                            case SUCCESS:
                                updateWalletStatus(transactionId, "success");
                                break;
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "cancel");
                                Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                upiPayment2.startPayment();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (paymentMethod.equalsIgnoreCase("paytm")) {
            UpiPayment2.Builder upiRequest = new UpiPayment2.Builder(this)
                    .setPaymentApp(UpiApp.PAYTM)
                    .setPayeeVpa(paytmId)
                    .setPayeeName(payeeName)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(tnxRef)
                    .setMerchantCode("")
                    .setDescription(desc)
                    .setAmount("" + amount);
            try{
                UpiPayment2 upiPayment2 = upiRequest.build();
                upiPayment2.setPaymentStatusListener(new PaymentListener() {
                    @Override
                    public void onTransactionCancelled() {
                    }
                    @Override
                    public void onTransactionCompleted(PaymentResult result) {
                        paymentResponse = result.toString();
                        // In this branch SUCCESS posts "pending", so updateWalletStatus shows no
                        // success toast or screen for it.
                        switch (result.getStatus()) {
                            case SUCCESS:
                                updateWalletStatus(transactionId, "pending");
                                break;
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "cancel");
                                Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                upiPayment2.startPayment();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a chat with the admin number stored in orgDetails, using a fixed greeting. A blank
     * number, or the text "null", shows a toast instead. Cleanup strips -, +, ., ^, :, commas and
     * spaces, so "+12 345-678" becomes "12345678".
     */
    public void openWhatsApp(String amount, String type) {
        SharedPreferences pref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String whatsappNumber = pref.getString("whatsapp", "");
        if (whatsappNumber == null || whatsappNumber.equalsIgnoreCase("null") || whatsappNumber.isEmpty()) {
            Toast.makeText(this, "WhatsApp number is not available now, try again later", Toast.LENGTH_SHORT).show();
        } else {
            whatsappNumber = whatsappNumber.replaceAll("[-+.^:,]", "");
            whatsappNumber = whatsappNumber.replaceAll(" ", "");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s&text=%s", whatsappNumber, "Hello Admin"))));
        }
    }

    // Formats a number with a k/M/B/T/P/E suffix once it reaches the thousands
    public static String formatCompact(Number number) {

        String[] suffixes = new String[] { " ", "k", "M", "B", "T", "P", "E" };

        // The value is truncated to a long first, so 1234.56 becomes 1234: exponent 3, index 1,
        // and 1.234 formats as "1.23k". 1500000 gives exponent 6, index 2 and "1.50M". Below 1000
        // the grouped form is used, so 999 gives "999.00".
        long numValue = number.longValue();
        int exponent = (int) Math.floor(Math.log10(numValue));
        int suffixIndex = exponent / 3;

        // The blank first suffix is never chosen, because an exponent of 3 or more gives index 1
        // or more. The largest long, near 9.2E18, gives exponent 18 and index 6 ("E"), so positive
        // inputs stay within the array.
        if (exponent >= 3 && suffixIndex < suffixes.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, suffixIndex * 3)) + suffixes[suffixIndex];
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            return decimalFormat.format(numValue);
        }

    }

    /**
     * Only the home arrow is handled, through goBack. Every other item, including the forwarded
     * wallet item, is consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                goBack();
                return true;
            }
        }

        return true;
    }

}
