package app.games.list;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.support.dataresult5.BidHistory2;
import com.support.dataresult5.GameHistory2;

import java.util.List;

/**
 * Adapter that lists the slots of one Starline market for its bid history picker (BidHistory2).
 * Tapping a slot opens the market's Starline bid history, GameHistory2, with the market key and
 * name the item carries; GameHistory2 hands them back to the picker on Back. The rows are those
 * of the standard picker's GameHistoryAdapter.
 */
public class MarketHistoryAdapter extends GameHistoryAdapter {
    public MarketHistoryAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        super(context, recyclerView, games);
    }

    @Override
    Intent historyIntent(GameItem item) {
        // The items carry the market key as their game type and its name as their code.
        Intent intent = new Intent(context, GameHistory2.class);
        intent.putExtra("gameId", item.getGameId());
        intent.putExtra("gameTitle", item.getTitle());
        intent.putExtra("gameMarketKey", item.getGameType());
        intent.putExtra("gameMarketTitle", item.getGameCode());
        intent.putExtra("from", BidHistory2.class.getName());
        return intent;
    }
}
