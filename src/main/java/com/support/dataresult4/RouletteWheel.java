/*
 * Runs a timed wheel round: it fetches the round open at the current time, counts down to that
 * round's end time, disables the entry button in the final minute, polls the server for the
 * declared result and, when the countdown ends, rotates the wheel to that result. The round fields
 * gameId, fromTime, toTime, declareResult and closeFlag are shared by the load request, the
 * countdown and the result poll, and each load empties them first. status keeps the poll from
 * starting twice in one round; the wheel's item-selected callback clears it and loads the next
 * round, closing the loop; a closed round, or one with no end time, is asked for again five seconds
 * later. A separate self-rescheduling clock refreshes the time label about twice a second until the
 * screen is finished.
 */
package com.support.dataresult4;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import app.games.R;

import com.support.dataresult6.LuckyWheelView;
import com.support.dataresult6.WheelItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouletteWheel extends AppCompatActivity {

    TextView timeText;
    LuckyWheelView wheel;
    /**
     * Filled in onCreate with ten segments labelled "0" to "9", in that order, before being handed
     * to the wheel.
     */
    List<WheelItem> items=new ArrayList<>();
    /**
     * State of the current round; all are emptied before each load and again when the server marks
     * the round closed, so an empty gameId means no open round is known.
     */
    String gameId="",fromTime="",toTime="",declareResult="",closeFlag="";
    /**
     * Empty until the countdown reaches its last minute; then set to "Called" so later ticks do
     * not start a second poll, and cleared when the wheel reports a selected item.
     */
    String status="";
    /** Made in onCreate and used by every load and poll of this screen. */
    RequestQueue requestQueue;
    // Shows the current time and re-schedules itself to keep the clock running
    private void startClock(){
        // 12-hour time with an AM/PM marker, used only for the label; the server and the countdown
        // use the 24-hour format from currentTime.
        SimpleDateFormat df=new SimpleDateFormat("hh:mm:ss a");
        final Date now = new Date();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!RouletteWheel.this.isFinishing())
                    timeText.setText(df.format(now));
            }
        });
        // Created on the calling thread, which is the main thread both in onCreate and when this
        // handler re-posts startClock, so every restart runs there.
        final Handler handler=new Handler();

        // Sleeps about 550 ms off the main thread, then posts startClock back through the handler
        // unless the screen is finished or destroyed; each cycle builds a fresh thread and formatter.
        Thread clock=new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(550);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!RouletteWheel.this.isFinishing() && !RouletteWheel.this.isDestroyed())
                            startClock();
                    }
                });
            }
        });
        clock.start();
    }
    /**
     * 24-hour HH:mm:ss, sent as the time parameter of the round request and used as the countdown
     * start, so it is parsed with the same pattern as to_time.
     */
    private String currentTime(){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date());
    }
    /**
     * Loads the round open at the current time and starts its countdown, or asks again five
     * seconds later if the round is closed; a non-cancelable spinner covers the screen until a
     * response, a JSON failure or a network error dismisses it.
     */
    private void loadGame(){
        ProgressDialog progressDialog=new ProgressDialog(RouletteWheel.this, R.style.Theme_AppCompat_Dialog);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Cleared first so a failed request leaves no values from the previous round.
        gameId="";
        fromTime="";
        toTime="";
        declareResult="";
        closeFlag="";
        String url = "https://portal.example/api_secure/roulette_game.php?time="+currentTime();
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(url, new com.android.volley.Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject object=response.getJSONObject(0);
                    gameId=object.getString("id");
                    fromTime=object.getString("from_time");
                    // A JSON null comes back from getString as the text "null", so it is turned
                    // into an empty string here and for to_time and declare.
                    if (fromTime==null||fromTime.equalsIgnoreCase("null")){fromTime="";}
                    toTime=object.getString("to_time");
                    if (toTime==null||toTime.equalsIgnoreCase("null")){toTime="";}
                    declareResult=object.getString("declare");
                    if (declareResult==null||declareResult.equalsIgnoreCase("null")){declareResult="";}
                    closeFlag=object.getString("close");
                    // A close value of "1" discards the round, leaving gameId empty and no
                    // countdown running until the next load; any other value counts down from now
                    // to to_time.
                    if (closeFlag.equalsIgnoreCase("1")){
                        scheduleLoad();
                        gameId="";
                        fromTime="";
                        toTime="";
                        declareResult="";
                        closeFlag="";
                    }else{
                        startCountdown(currentTime(),toTime);
                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    progressDialog.dismiss();

                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt of this request waits up to 50 seconds.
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
        requestQueue.add(jsonArrayRequest);
    }
    /**
     * Today's date as yyyy-MM-dd, sent with the result poll.
     */
    private String currentDate(){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
    // Loads the round again after five seconds, unless the screen is finished or destroyed by then
    private void scheduleLoad(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!RouletteWheel.this.isFinishing() && !RouletteWheel.this.isDestroyed())
                    loadGame();
            }
        },5000);
    }
    // Polls the result again after five seconds
    private void scheduleDeclare(){

        // No poll is scheduled once the activity is finishing or destroyed, which is what ends the
        // polling chain when the screen closes.
        if(!RouletteWheel.this.isFinishing() && !RouletteWheel.this.isDestroyed())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Created inside runOnUiThread so it is bound to the main looper; fetchDeclare
                    // then runs on the main thread 5000 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchDeclare();
                        }
                    },5000);
                }
            });
    }
    /**
     * Asks for the declared result of gameId for today; an empty or missing result, or a network
     * error while gameId is set, schedules the same request again five seconds later.
     */
    private void fetchDeclare(){
        // Cleared first so onFinish cannot spin to an earlier round's result while this poll is
        // unanswered.
        declareResult="";
        String url = "https://portal.example/api_secure/roulette_declare.php?g_id="+gameId+"&curdate="+currentDate();
        JsonArrayRequest jsonArrayRequest=new JsonArrayRequest(url, new com.android.volley.Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject object=response.getJSONObject(0);
                    gameId=object.getString("id");
                    if (object.getString("id").equalsIgnoreCase(gameId)){
                        // A non-empty value ends the polling and is what onFinish later parses and
                        // passes to the wheel.
                        declareResult=object.getString("declare");
                        if (declareResult==null||declareResult.equalsIgnoreCase("null")){declareResult="";}
                        if (declareResult.isEmpty()){
                            scheduleDeclare();
                        }
                    }

                } catch (JSONException e) {
                    scheduleDeclare();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With an empty gameId a failed poll is not repeated.
                if(!gameId.isEmpty())
                    scheduleDeclare();
            }
        });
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Parses both times as HH:mm:ss, so only the time of day counts, splits the difference into
     * days, hours, minutes and seconds, and sums those back into milliseconds for a timer that
     * ticks every second. Example: from 10:15:30 to 10:20:00 the difference is 270000 ms, so the
     * timer starts at 4 min 30 s. If to_time is earlier than now the total is negative and
     * CountDownTimer calls onFinish at once.
     */
    public void startCountdown(String startTime,String endTime){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date1 = null;
        try {
            date1 = format.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = null;
        try {
            date2 = format.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // No end time to count down to: the round is asked for again.
            scheduleLoad();
            return;
        }
        long difference = date2.getTime() - date1.getTime();

        long seconds = (difference / 1000) % 60;
        long minutes = (difference / (60 * 1000)) % 60;
        long hours = (difference / (60 * 60 * 1000)) % 24;
        final long days = difference / (1000 * 60 * 60 * 24);
        NumberFormat f = new DecimalFormat("00");
        long milliseconds = TimeUnit.DAYS.toMillis(days)
                + TimeUnit.MINUTES.toMillis(minutes)
                + TimeUnit.HOURS.toMillis(hours)
                + TimeUnit.SECONDS.toMillis(seconds);

        new CountDownTimer(milliseconds, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes left within the current hour, as an int; e.g. 2 min 10 s remaining gives
                // 2 and 45 s remaining gives 0.
                final int minutesLeft=Integer.parseInt(f.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!RouletteWheel.this.isFinishing()){

                            // Betting closes in the last minute; then the result is polled once
                            if (minutesLeft<=0){
                                ((Button)findViewById(R.id.r_1)).setEnabled(false);
                                ((Button)findViewById(R.id.r_1)).setBackground(getResources().getDrawable(R.drawable.buttondisablebg));
                                ((Button)findViewById(R.id.r_1)).setTextColor(getResources().getColor(R.color.button_text));
                                // The guard lets only the first tick of the last minute start the
                                // polling chain; every later tick finds status already set.
                                if (status.isEmpty()){
                                    status="Called";
                                    scheduleDeclare();
                                }
                            }else{
                                ((Button)findViewById(R.id.r_1)).setEnabled(true);
                                ((Button)findViewById(R.id.r_1)).setBackground(getResources().getDrawable(R.drawable.buttonbg));
                                ((Button)findViewById(R.id.r_1)).setTextColor(getResources().getColor(R.color.button_text));
                            }

                    }
                }});
            }
            // Rotates the wheel to the declared result when it parses as an integer; an empty or
            // non-numeric result is caught and checked again five seconds later, while the poll
            // goes on.
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!RouletteWheel.this.isFinishing()){
                            try {
                                int result = Integer.parseInt(declareResult);
                                wheel.rotateTo(result);
                            }catch(NumberFormatException nfe){
                                new Handler().postDelayed(this,5000);
                            }

                        }

                    }
                });

            }
        }.start();

    }
    @Override
    public void onBackPressed() {
        // Back opens Dashboard with a slide-out animation and does not call the default handler,
        // so this activity is not finished here.
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette_wheel);
        requestQueue=Volley.newRequestQueue(RouletteWheel.this);
        getSupportActionBar().setTitle("Roulette Game");
        timeText = findViewById(R.id.txtClock2);
        startClock();
        wheel = (LuckyWheelView) findViewById(R.id.wheel);

        WheelItem data1 = new WheelItem();
        data1.text = "0";
        data1.value = 0;
        data1.color = 0xFFF0AD4E;
        items.add(data1);

        WheelItem data2 = new WheelItem();
        data2.text = "1";
        data2.value = 0;
        data2.color = 0xFF4D8189;
        items.add(data2);

        WheelItem data3 = new WheelItem();
        data3.text = "2";
        data3.value = 0;
        data3.color = 0xFFB33426;
        items.add(data3);

        WheelItem data4 = new WheelItem();
        data4.text = "3";
        data4.value = 0;
        data4.color = 0xFF4C476C;
        items.add(data4);

        WheelItem data5 = new WheelItem();
        data5.text = "4";
        data5.value = 0;
        data5.color = 0xFF47A447;
        items.add(data5);

        WheelItem data6 = new WheelItem();
        data6.text = "5";
        data6.value = 0;
        data6.color = 0xFF3AB3D7;
        items.add(data6);

        WheelItem data7 = new WheelItem();
        data7.text = "6";
        data7.value = 0;
        data7.color = 0xFFE6674A;
        items.add(data7);

        WheelItem data8 = new WheelItem();
        data8.text = "7";
        data8.value = 0;
        data8.color = 0xFFE70367;
        items.add(data8);

        WheelItem data9 = new WheelItem();
        data9.text = "8";
        data9.value = 0;
        data9.color = 0xFFF64C73;
        items.add(data9);

        WheelItem data10 = new WheelItem();
        data10.text = "9";
        data10.value = 0;
        data10.color = 0xFF00008B;
        items.add(data10);

        wheel.setData(items);
        wheel.setRound(5);
        wheel.setTouchEnabled(false);
        // Opens RouletteGame with the current gameId as gId and toTime as gClose; both are empty
        // if no round is open or the load has not finished.
        findViewById(R.id.r_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouletteWheel.this, RouletteGame.class);
                intent.putExtra("gId",gameId);
                intent.putExtra("gClose",toTime);
                startActivity(intent);

            }
        });
        // Once the wheel stops, the next round is loaded
        wheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Clearing status lets the next round's last minute start a new poll.
                status="";
                loadGame();
            }
        });
        // First load; every later load comes from the wheel's item-selected callback.
        loadGame();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like back, then the default handling still runs.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

}
