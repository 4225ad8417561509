package app.games.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;

import java.util.List;

/**
 * Adapter for the result history of one Starline market (ResultHistory1): each row shows a slot's
 * time and its declared result ("***-*" until it is declared).
 */
public class ResultListAdapter extends GameItemAdapter<ResultListAdapter.ItemViewHolder> {
    public ResultListAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        super(context, recyclerView, games);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final GameItem item = games.get(position);
        // ResultHistory1 builds its items with the slot's time as the note.
        holder.timeText.setText(formatTime(item.getGameNote()));
        holder.resultText.setText(item.getResult());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, resultText;

        ItemViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.title_text);
            resultText = (TextView) view.findViewById(R.id.result_text);
        }
    }
}
