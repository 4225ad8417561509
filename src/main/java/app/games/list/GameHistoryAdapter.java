package app.games.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;
import com.support.dataresult5.BidHistory1;
import com.support.dataresult5.GameHistory1;

import java.util.List;

/**
 * Adapter that lists the markets for the standard bid history picker (BidHistory1). Tapping a
 * market opens its bid history, GameHistory1, which returns to the picker on Back.
 */
public class GameHistoryAdapter extends GameItemAdapter<GameHistoryAdapter.ItemViewHolder> {
    /**
     * The context must be an Activity, for the transition on a tap.
     */
    public GameHistoryAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        super(context, recyclerView, games);
    }

    /**
     * The bid history screen a tap on this item opens.
     */
    Intent historyIntent(GameItem item) {
        Intent intent = new Intent(context, GameHistory1.class);
        intent.putExtra("gameId", item.getGameId());
        intent.putExtra("gameTitle", item.getTitle() + " Bid History");
        intent.putExtra("from", BidHistory1.class.getName());
        return intent;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final GameItem item = games.get(position);
        holder.gameTitle.setText(item.getTitle());

        holder.gameTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(historyIntent(item));
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_history_item, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView gameTitle;

        ItemViewHolder(View view) {
            super(view);
            gameTitle = (TextView) view.findViewById(R.id.title_text);
        }
    }
}
