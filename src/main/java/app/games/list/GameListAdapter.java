package app.games.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;
import com.support.dataresult3.GameType2;

import java.util.List;

/**
 * Adapter for a Starline market's slots. Each row shows the slot time (the item's note, HH:mm:ss
 * such as "09:00:00") and its result; a tap opens the Starline bet types (GameType2) for that
 * slot, unless the slot is force-closed (the item's holiday flag is "1").
 */
public class GameListAdapter extends GameItemAdapter<GameListAdapter.ItemViewHolder> {
    /**
     * The context must be an Activity, for the transition on a tap.
     */
    public GameListAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        super(context, recyclerView, games);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.starline_game_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final GameItem item = games.get(position);
        final boolean closed = "1".equalsIgnoreCase(item.getHoliday());
        holder.timeText.setText(item.getGameNote());
        holder.resultText.setText(item.getResult());
        holder.statusText.setText(closed ? "Closed" : "Play");
        holder.statusText.setTextColor(context.getResources().getColor(closed ? R.color.waiting_status : R.color.running_status));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closed) {
                    Toast.makeText(context, "Game closed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The slot's single time (HH:mm:ss) is its open and close time. The item's title
                // is the market name and its date field the market key.
                String slotTime = item.getGameNote();
                Intent intent = new Intent(context, GameType2.class);
                intent.putExtra("gameId", item.getGameId());
                intent.putExtra("gameTitle", item.getTitle());
                intent.putExtra("gameMarket", item.getGameDate());
                intent.putExtra("gameOpen", slotTime);
                intent.putExtra("gameClose", slotTime);
                intent.putExtra("type_key", item.getGameDate());
                intent.putExtra("type_name", item.getTitle());
                open(intent);
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, resultText, statusText;

        ItemViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.open_time);
            resultText = (TextView) view.findViewById(R.id.result_text);
            statusText = (TextView) view.findViewById(R.id.status_text);
        }
    }
}
