/*
 * Shows a single notice text fetched from the server. onCreate hides the notice view, then
 * loadNotices requests a JSON array and sets or hides the view from each object's notice field.
 * Back and the toolbar home item close this screen and open Dashboard.
 */
package com.support.dataresult4;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.evmeria.royalGames.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBorad extends AppCompatActivity {

    TextView noticeView;

    private void loadNotices() {
        // Request from the provided URL
        String url = "https://portal.example/api_secure/organisation.php";
        // This three-argument constructor sends a GET with no body.
        Request<JSONArray> request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {

                        // Every element writes to the same view, so the last element with a
                        // readable notice decides. For example, [{"notice":"A"},{"notice":""}]
                        // ends hidden, and an empty array leaves the view hidden from onCreate.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jObjResult = response.getJSONObject(i);
                                // getString throws JSONException when the key is missing; that
                                // element is skipped and the view keeps what earlier elements set.
                                String notice = jObjResult.getString("notice");
                                if(notice != null && !notice.equalsIgnoreCase("null") && !notice.isEmpty()) {
                                    noticeView.setVisibility(View.VISIBLE);
                                    noticeView.setText(notice);
                                    noticeView.setVisibility(View.VISIBLE);
                                } else {
                                    noticeView.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // retry rethrows the first error, so there are no retries; the timeout is 50000 ms. The
        // error listener is empty, so a failed load leaves the notice hidden.
        request.setRetryPolicy(new RetryPolicy() {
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
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(getBaseContext(), Dashboard.class);
        startActivity(i);
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_board);
        noticeView = (TextView) findViewById(R.id.notice);
        // Hidden until a reply carries a notice that passes the check in onResponse.
        noticeView.setVisibility(View.GONE);
        loadNotices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            Intent i = new Intent(getBaseContext(), Dashboard.class);
            startActivity(i);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }
}
