/*
 * Shows three history cards and, on creation, starts a background request for the organisation's
 * market value. Each card opens a different history screen and passes extras with a title and the
 * name of the caller. The back key and the action-bar home button both start Dashboard with the
 * reverse animation, rather than simply popping this screen.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.support.R;
import com.support.dataresult4.Dashboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity {
	/**
	 * Holds "market1" from the last element of the organisation response. It is reset to "" on
	 * each fetch and stays "" when the array is empty, the request fails, or the value is the text
	 * "null".
	 */
	String market = "";

	/**
	 * The request runs asynchronously on a new Volley queue and its listener runs later, so market
	 * is not yet filled when onCreate continues past the call.
	 */
	private void fetchMarket() {
		market = "";
		Request<JSONArray> request = new JsonArrayRequest("https://service.example/api_secure/organisation.php", new Response.Listener<JSONArray>() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onResponse(JSONArray arr) {
				// Each element overwrites market, so [{market1:"A"},{market1:"B"}] ends as "B". An
				// element without the key throws, the exception is logged, and the previous value
				// is kept.
				for (int i = 0; i < arr.length(); i++) {
					try {
						JSONObject result = arr.getJSONObject(i);
						market = result.getString("market1");
						if (market == null || market.equalsIgnoreCase("null")) market = "";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			// Errors are ignored, so market keeps the "" set by the reset above.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		request.setRetryPolicy(new RetryPolicy() {
			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}

			@Override
			public int getCurrentRetryCount() {
				return 50000;
			}

			@Override
			public int getCurrentTimeout() {
				return 50000;
			}
		});
		Volley.newRequestQueue(History.this).add(request);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished and stays under Dashboard in the
		// back stack.
		startActivity(new Intent(getBaseContext(), Dashboard.class));
		overridePendingTransition (R.anim.back_enter, R.anim.back_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		// Nothing below waits for this fetch; the cards are bound and work whether or not it has
		// finished.
		fetchMarket();

		FrameLayout bidHistory = findViewById(R.id.bid_history_card);
		FrameLayout starlineHistory = findViewById(R.id.starline_history_card);
		FrameLayout rouletteHistory = findViewById(R.id.roulette_history_card);

		bidHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToHistory = new Intent(History.this, com.support.dataresult5.GameHistory1.class);
				goToHistory.putExtra("gameId", "");
				goToHistory.putExtra("gameTitle", "Standard Bid History");
				// The "from" extra names this screen as the caller for the target screen.
				goToHistory.putExtra("from", "com.support.dataresult5.activity.History");
				startActivity(goToHistory);
				overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
			}
		});

		starlineHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToHistory = new Intent(History.this, com.support.dataresult5.GameHistory2.class);
				goToHistory.putExtra("gameId", "");
				goToHistory.putExtra("gameTitle", "Starline Bid History");
				// Only the starline screen also receives a market key and a market title.
				goToHistory.putExtra("gameMarketKey", "1");
				goToHistory.putExtra("gameMarketTitle", "Starline Games");
				goToHistory.putExtra("from", "com.support.dataresult5.activity.History");
				startActivity(goToHistory);
				overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
			}
		});

		rouletteHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToHistory = new Intent(History.this, com.support.dataresult5.GameHistory3.class);
				goToHistory.putExtra("gameId", "");
				goToHistory.putExtra("gameTitle", "Roulette Bid History");
				goToHistory.putExtra("from", "com.support.dataresult5.activity.History");
				startActivity(goToHistory);
				overridePendingTransition(R.anim.forward_transition, R.anim.forward_transition);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home arrow gets the same navigation as back, and the result of super is still
		// returned.
		if (id == android.R.id.home) {
			startActivity(new Intent(getBaseContext(), Dashboard.class));
			overridePendingTransition (R.anim.back_enter, R.anim.back_exit);
		}

		return super.onOptionsItemSelected(item);
	}
}
