/*
 * Inflates one game_result_item row per GameResultItem and fills it on bind. The list is read as
 * given, the RecyclerView argument is not kept, and rows set no click listener, so the adapter
 * only displays.
 */
package com.evmeria.royalGames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The older home's market list: each row shows the market's name, today's result, its open and
 * close times and whether it is closed (force_close "1").
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.ItemHolder> {
    private final Context context;
    /**
     * Held as passed; later changes to this list show only after the caller notifies the adapter.
     */
    private final List<GameResultItem> games;

    public GameListAdapter(Context context, RecyclerView recyclerView, List<GameResultItem> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params but leaves
        // attaching it to the RecyclerView.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.game_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        GameResultItem game = games.get(position);
        holder.name.setText(game.getName());
        holder.result.setText(game.getResult());
        // The raw times are joined, e.g. "09:00:00 - 11:00:00".
        holder.time.setText(game.getOpenTime() + " - " + game.getCloseTime());
        // The check is exact and case-sensitive: only "1" shows Closed, while null or any other
        // value shows Open.
        holder.status.setText("1".equals(game.getForceClose()) ? "Closed" : "Open");
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding a recycled row does no lookups.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name, result, time, status;

        ItemHolder(View view) {
            super(view);
            name = view.findViewById(R.id.game_name);
            result = view.findViewById(R.id.game_result);
            time = view.findViewById(R.id.game_time);
            status = view.findViewById(R.id.game_status);
        }
    }
}
