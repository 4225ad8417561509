/*
 * Shows a static success layout. Both the back key and the home arrow start Dashboard with the
 * reverse animation and finish this screen.
 */
package com.support.dataresult5;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.support.R;
import com.support.dataresult4.Dashboard;

public class PSuccess extends AppCompatActivity {
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, Dashboard.class));
		// Finishing removes this screen, so going back from Dashboard does not return here.
		finish();
		overridePendingTransition (R.anim.back_enter, R.anim.back_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psuccess);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			startActivity(new Intent(this, Dashboard.class));
			finish();
			overridePendingTransition (R.anim.back_enter, R.anim.back_exit);
		}

		return super.onOptionsItemSelected(item);
	}
}
