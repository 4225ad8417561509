package com.support.dataresult5;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;

import com.support.dataresult.R;
import com.support.dataresult3.GameType2;

/**
 * Starline bids for one slot, opened by GameTypeAdapter for type ids 19 to 24. It is GameNormal's
 * screen with no open/close session: a number of the chosen type (its list loaded by the type's
 * title, e.g. "Single Pana") and points, the same checks, confirm dialog and submit, with bidding
 * closed after the slot's time (gameTime). The bids are posted to starline_game.php for the
 * slot's market, and Back and Up return to GameType2 with the extras this screen came with.
 */
public class GameStarline extends GameNormal {
    String gameMarket = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameOpen = getIntent().getStringExtra("gameTime");
        }
        bidUrl = "https://api.example/api_secure/starline_game.php?market=" + gameMarket;
        bidMode = "";
        openRow.setVisibility(View.GONE);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(typeTitle.equalsIgnoreCase("Single Digits") ? 1 : 3);
        numberInput.setFilters(filterArray);
        loadNumberList(typeTitle.replace(" ", "%20"));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, GameType2.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
