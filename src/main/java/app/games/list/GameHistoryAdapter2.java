/*
 * Lists game time slots as rows labelled with open and close times converted from 24-hour to
 * 12-hour form, and tapping a row opens a history screen for that game. Null list entries become
 * progress rows through getItemViewType, and onCreateViewHolder and onBindViewHolder follow the
 * same two kinds. The constructor adds a scroll listener to the RecyclerView. Once the last
 * visible row is within visibleThreshold of the end, and isLoading is false, it calls the optional
 * load-more callback and sets isLoading.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;
import com.support.dataresult5.GameHistory3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GameHistoryAdapter2 extends RecyclerView.Adapter {
    private final int itemViewType = 0, progressViewType = 1;
    private Context context;
    private List<GameItem> games;
    private Activity activity;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;


    public GameHistoryAdapter2(Context context, RecyclerView recyclerView, List<GameItem> games) {
        this.context = context;
        this.games = games;
        // Requires an Activity context, which is used later for overridePendingTransition after
        // starting the history screen.
        this.activity = (Activity) context;

        // The RecyclerView must have a LinearLayoutManager set before construction; the listener
        // reads item count and last visible position from it on each scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 10 rows, 10 <= lastVisibleItem + 1 holds once position 9 is
                // visible, and isLoading then blocks repeat calls.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }


    /**
     * Parses a 24-hour time and re-prints it in 12-hour form without seconds, e.g. "14:05:30"
     * becomes "02:05 PM" (the AM/PM text follows the default locale). If parsing fails, the stack
     * trace is printed and null is returned.
     */
    public String formatTime(String oldTime) {
        // oldTime : HH:mm:ss
        // newTime : hh:mm a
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
        // A null list is treated as empty rather than dereferenced.
        return (games == null) ? 0 : games.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null marks a placeholder row that shows a spinner instead of game data.
        return (games.get(position) == null) ? progressViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final GameItem item = games.get(position);
            final ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
            // The label joins both converted times with " : ", e.g. "09:00 AM : 09:15 AM"; a time
            // that fails to parse appears as the text "null" through string concatenation.
            itemViewHolder.gameTitle.setText(formatTime(item.getOpenTime())+" : "+formatTime(item.getCloseTime()));

            // The listener is replaced on every bind, so a recycled holder always opens the item
            // it currently shows rather than the item it showed before.
            itemViewHolder.gameTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameHistory3.class);
                    intent.putExtra("gameId", item.getGameId());
                    // The screen title uses " - " between the times, unlike the " : " in the row
                    // label.
                    intent.putExtra("gameTitle", "Roulette : "+formatTime(item.getOpenTime())+" - "+formatTime(item.getCloseTime()));
                    context.startActivity(intent);
                    // Called right after startActivity so the custom enter and exit animations
                    // apply to this transition.
                    activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                }
            });

        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_history_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == progressViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            return new ProgressViewHolder(view);
        }
        return null;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Row holder for game_history_item; its one text view is the tap target for opening the
     * history screen.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView gameTitle;

        ItemViewHolder(View view) {
            super(view);
            gameTitle = (TextView) view.findViewById(R.id.title_text);
        }
    }
}
