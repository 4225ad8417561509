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
import com.support.dataresult3.GameType1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for Dashboard's market list. Each row shows the market's name, today's result and its
 * open and close times; a tap opens the market's bet types (GameType1) until today's close time,
 * unless the market is force-closed (the item's holiday flag is "1"). In restricted mode
 * (app_action other than "1") the rows only show the results.
 */
public class GameAdapter extends GameItemAdapter<GameAdapter.ItemViewHolder> {
    private boolean fullMode;

    /**
     * The context must be an Activity, for the transition on a tap.
     */
    public GameAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        super(context, recyclerView, games);
        this.fullMode = context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE).getString("app_action", "0").equalsIgnoreCase("1");
    }

    /**
     * True once the current time is past today's close time (HH:mm:ss); an unparsable time counts
     * as closed.
     */
    private boolean isClosed(String closeTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date close = format.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + closeTime);
            return new Date().after(close);
        } catch (ParseException e) {
            return true;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final GameItem item = games.get(position);
        final boolean closed = "1".equalsIgnoreCase(item.getHoliday()) || isClosed(item.getCloseTime());
        holder.titleText.setText(item.getTitle());
        holder.resultText.setText(item.getResult());
        holder.openTime.setText("Open : " + formatTime(item.getOpenTime()));
        holder.closeTime.setText("Close : " + formatTime(item.getCloseTime()));
        holder.statusText.setVisibility(fullMode ? View.VISIBLE : View.INVISIBLE);
        holder.statusText.setText(closed ? "Closed" : "Play");
        holder.statusText.setTextColor(context.getResources().getColor(closed ? R.color.waiting_status : R.color.running_status));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fullMode) {
                    return;
                }
                if (closed) {
                    Toast.makeText(context, "Betting is closed for today", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, GameType1.class);
                intent.putExtra("gameId", item.getGameId());
                intent.putExtra("gameTitle", item.getTitle());
                intent.putExtra("gameOpen", item.getOpenTime());
                intent.putExtra("gameClose", item.getCloseTime());
                open(intent);
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, resultText, openTime, closeTime, statusText;

        ItemViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_text);
            resultText = (TextView) view.findViewById(R.id.result_text);
            openTime = (TextView) view.findViewById(R.id.open_time);
            closeTime = (TextView) view.findViewById(R.id.close_time);
            statusText = (TextView) view.findViewById(R.id.status_text);
        }
    }
}
