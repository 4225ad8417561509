package app.games.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the result history of one Starline market (ResultHistory1): each row shows a slot's
 * time and its declared result ("***-*" until it is declared).
 */
public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.ItemViewHolder> {
    private List<GameItem> games;

    /**
     * The RecyclerView is taken as the adapters beside this one take it; this list does not page.
     */
    public ResultListAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        this.games = games;
    }

    /**
     * Converts 24-hour HH:mm:ss to hh:mm a, e.g. 14:00:00 becomes 02:00 PM. An unparsable input
     * returns null.
     */
    public String formatTime(String oldTime) {
        String newTime = null;
        SimpleDateFormat oldFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");
        try {
            Date oldDate = oldFormat.parse(oldTime);
            newTime = newFormat.format(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

    @Override
    public int getItemCount() {
        return (games == null) ? 0 : games.size();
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
        View view = LayoutInflater.from(parent.getContext()).inflate(app.games.LayoutRes.resultListItem, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, resultText;

        ItemViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(app.games.IdRes.titleText);
            resultText = (TextView) view.findViewById(app.games.IdRes.resultText);
        }
    }
}
