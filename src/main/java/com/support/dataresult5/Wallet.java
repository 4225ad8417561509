/*
 * Shows the saved user's wallet. onCreate reads the stored profile and the withdraw window from
 * preferences, draws an initials avatar and points the withdraw, add-money and four history cards
 * at their screens. It then posts a balance request whose reply fills the balance text and
 * availableAmount. The toolbar badge is built in onCreateOptionsMenu, which may run before or
 * after that reply; both paths call refreshAmountView, so whichever runs last leaves the badge
 * matching availableAmount. The withdraw card opens its screen only inside the stored daily time
 * window.
 */
package com.support.dataresult5;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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

import com.support.dataresult4.Dashboard;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.evmeria.royalGames.R;

public class Wallet extends AppCompatActivity {
    /**
     * Profile values read from the "teraSession" preferences in onCreate, each empty when its key
     * is missing; userId is sent with the balance request and fullName feeds the avatar initials.
     */
    String userId,fullName,userName,mobile,email,referralCode,profileImage;

    /**
     * Withdraw window, expected as "HH:mm:ss" text from the "orgDetails" preferences; it is empty
     * until onCreate reads it, and an empty value makes the withdraw tap do nothing.
     */
    String withdrawStartTime="";
    String withdrawEndTime="";
    /**
     * Last balance parsed from the server; it stays 0.0 until a reply arrives, which keeps the
     * toolbar badge hidden.
     */
    double availableAmount=0.0;
    TextView walletAmountView, balanceView;
    ImageView avatarView;

    /**
     * Posts type "wallet" and the user id as form parameters. On a reply carrying avail_amount it
     * updates the balance text, availableAmount and the toolbar badge. A reply without that key, a
     * network error or bad JSON leaves every value as it was. A new request queue is created for
     * each call.
     */
    private void loadBalance(final String userId){
        String url="https://wallet-api.example/api_secure/check_avail_amount.php";
        Request<String>
                request=new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if(jsonObject.has("avail_amount")){
                                String avail_amount=jsonObject.getString("avail_amount").trim();
                                // Double.valueOf throws NumberFormatException on a non-numeric
                                // amount, which the handler below catches, leaving the last values.
                                balanceView.setText("\u20b9"+formatAmount(Double.valueOf(avail_amount)));
                                try {
                                    availableAmount=Double.parseDouble(avail_amount);
                                } catch (NumberFormatException e) {
                                }
                                refreshAmountView();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("type","wallet");
                params.put("user_id",userId);
                return params;
            }
        };

        // retry rethrows the error it is given, so the first failure is delivered to the error
        // listener above, which does nothing with it.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Timeout value in milliseconds, about 83 minutes, so in practice a slow reply is
                // waited for; a failed attempt is not retried.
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
    /**
     * Drops the fraction with longValue and groups digits in threes, because DecimalFormat uses
     * the last grouping interval: 1234567.9 becomes "1,234,567".
     */
    public static String formatAmount(Number value) {
        NumberFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(value.longValue());
    }
    /**
     * Both date helpers format the current moment in the default time zone; the withdraw check
     * joins currentDate with the stored times and compares the result against currentDateTime.
     */
    private String currentDate(){
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat);
        return dateFormat.format(new Date());
    }
    private String currentDateTime(){
        String myFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat);
        return dateFormat.format(new Date());
    }
    // The toolbar balance badge is only shown while the balance is non-zero
    private void refreshAmountView(){
        // walletAmountView stays null until onCreateOptionsMenu runs, so a balance that arrives
        // first is only stored; the menu callback then calls this method and shows it.
        if(walletAmountView!=null){
            if(availableAmount==0.0){
                if(walletAmountView.getVisibility()==View.GONE){
                    return;
                } else {
                    walletAmountView.setVisibility(View.GONE);
                }
            } else {
                // The text is set before the visibility check, so a badge that is already visible
                // still shows the new amount.
                walletAmountView.setText(formatAmount(availableAmount));
                if(walletAmountView.getVisibility()==View.VISIBLE) {
                    return;
                } else {
                    walletAmountView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Removes periods and commas, splits on single spaces and keeps the first character of each
     * non-empty word, so "A.B. CROSS" becomes "AB CROSS" and then "AC"; repeated spaces produce
     * empty words, which are skipped.
     */
    public static String initials(String str) {
        if (str == null || str.isEmpty()) return "";

        str=str.replaceAll("[.,]","");

        if (str == null || str.isEmpty()) return "";
        StringBuilder result=new StringBuilder();
        String[] arr = str.split(" ");
        for (String s : arr) {
            if (!s.isEmpty()) {
                result.append(s.charAt(0));
            }
        }
        return result.toString();
    }
    /**
     * Turns "HH:mm:ss" into "hh:mm a" for the withdraw message, so "18:00:00" reads "06:00 PM" in
     * an English locale. Unlike the transaction list's version, it returns null when parsing
     * fails.
     */
    public String formatTime(String dateStr){
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat format=new SimpleDateFormat("hh:mm a");
        String strToDate = null;
        try {
            strToDate = format.format(sdf.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strToDate;
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getSupportActionBar().setTitle("My Wallet");

        SharedPreferences preferences=getSharedPreferences("teraSession",MODE_PRIVATE);
        userId=preferences.getString("uId","");
        fullName=preferences.getString("uFullName","");
        userName=preferences.getString("uUserName","");
        mobile=preferences.getString("uMobile","");
        email=preferences.getString("uEmail","");
        referralCode=preferences.getString("uRCode","");
        profileImage=preferences.getString("uProfile","");

        avatarView=findViewById(R.id.avatar_image);
        String avatarText="";
        // Initials are taken from the upper-cased full name; with no saved name, the round avatar
        // is drawn with empty text.
        if(!fullName.isEmpty()){
            avatarText=initials(fullName.toUpperCase());
        }
        Drawable avatar = com.amulyakhare.textdrawable.TextDrawable.builder()
                .beginConfig()
                .width(60)
                .height(60)
                .fontSize(16)
                .endConfig()
                .buildRound(avatarText,
                        Color.parseColor("#b07f29"));
        avatarView.setImageDrawable(avatar);

        SharedPreferences orgDetails=getSharedPreferences("orgDetails",MODE_PRIVATE);
        withdrawStartTime=orgDetails.getString("wotime","");
        withdrawEndTime=orgDetails.getString("wctime","");
        balanceView=findViewById(R.id.balance_text);

        CardView withdraw=findViewById(R.id.withdraw_card);
        CardView add_money=findViewById(R.id.add_money_card);
        CardView bid_history=findViewById(R.id.bid_history_card);
        CardView win_history=findViewById(R.id.win_history_card);
        CardView transaction_history=findViewById(R.id.transaction_history_card);
        CardView money_request=findViewById(R.id.money_request_card);

        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawals are only allowed between today's opening and closing time
                SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Both bounds are today's date joined with the stored times. An empty or
                    // malformed time makes parse throw ParseException, which is only printed, so
                    // the tap shows neither the next screen nor a message.
                    Date currentStartDate=timeFormat.parse(currentDate()+" "+withdrawStartTime);
                    Date currentEndDate=timeFormat.parse(currentDate()+" "+withdrawEndTime);
                    Date currentDate=timeFormat.parse(currentDateTime());
                    // Both comparisons are strict, so a tap at exactly the opening or closing
                    // second is refused. With start 10:00:00 and end 18:00:00, 17:59:59 passes and
                    // 18:00:00 does not. A window whose end is earlier than its start never
                    // passes.
                    if(currentStartDate.before(currentDate) && currentEndDate.after(currentDate)){
                        Intent intent=new Intent(Wallet.this,WMoney.class);
                        intent.putExtra("from", "com.support.dataresult5.Wallet");
                        startActivity(intent);
                        overridePendingTransition(R.anim.forward_transition,R.anim.forward_transition);
                    } else {
                        Toast.makeText(Wallet.this, "You can withdraw between "+formatTime(withdrawStartTime)+" to "+formatTime(withdrawEndTime), Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Wallet.this,AMoney.class);
                intent.putExtra("from", "com.support.dataresult5.Wallet");
                startActivity(intent);
                overridePendingTransition(R.anim.forward_transition,R.anim.forward_transition);
            }
        });
        bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four history cards open the same screen and differ only in the "type" extra:
                // bid, win, transaction or request.
                Intent intent=new Intent(Wallet.this,WHistory.class);
                intent.putExtra("type","bid");
                intent.putExtra("from", "com.support.dataresult5.Wallet");
                startActivity(intent);
                overridePendingTransition(R.anim.forward_transition,R.anim.forward_transition);
            }
        });
        win_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Wallet.this,WHistory.class);
                intent.putExtra("type","win");
                intent.putExtra("from", "com.support.dataresult5.Wallet");
                startActivity(intent);
                overridePendingTransition(R.anim.forward_transition,R.anim.forward_transition);
            }
        });
        transaction_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Wallet.this,WHistory.class);
                intent.putExtra("type","transaction");
                intent.putExtra("from", "com.support.dataresult5.Wallet");
                startActivity(intent);
                overridePendingTransition(R.anim.forward_transition,R.anim.forward_transition);
            }
        });
        money_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Wallet.this,WHistory.class);
                intent.putExtra("type","request");
                intent.putExtra("from", "com.support.dataresult5.Wallet");
                startActivity(intent);
                overridePendingTransition(R.anim.forward_transition,R.anim.forward_transition);
            }
        });
        // The reply is delivered later on the main thread and writes to balanceView, which is
        // assigned above.
        loadBalance(userId);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        // The action view replaces the item's default rendering, so its own click listener
        // forwards taps to onOptionsItemSelected. That method acts only on android.R.id.home and
        // otherwise just returns super's result.
        final MenuItem walletItem = menu.findItem(R.id.wallet_item);
        walletItem.setVisible(true);
        View actionView = walletItem.getActionView();
        walletAmountView=actionView.findViewById(R.id.wallet_text);
        // Covers a balance that arrived before the menu existed.
        refreshAmountView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button leads to Dashboard, as back does; the call still returns super's result.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }
}
