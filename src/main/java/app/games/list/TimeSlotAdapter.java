/*
 * Displays game time slots read-only: each row shows the open and close times in 12-hour form and
 * the result string, with no tap handling. Null list entries are shown as progress rows, chosen in
 * getItemViewType and matched in onCreateViewHolder and onBindViewHolder. The constructor
 * registers a scroll listener that calls an optional load-more callback once the last visible row
 * comes within visibleThreshold of the end. It does so only while isLoading is false, and then
 * sets isLoading.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeSlotAdapter extends RecyclerView.Adapter {
    private final int itemViewType = 0, progressViewType = 1;
    private Context context;
    private List<GameItem> games;
    private Activity activity;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;


    public TimeSlotAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        this.context = context;
        this.games = games;
        // Casting here requires the context to be an Activity, or construction throws
        // ClassCastException.
        activity = (Activity) context;

        // A LinearLayoutManager must be attached to the RecyclerView before this adapter is built,
        // because the listener keeps this reference.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 8 rows, 8 <= lastVisibleItem + 1 first holds when position 7 is
                // visible; isLoading then keeps the callback from repeating.
                if (!isLoading && totalItemCount <= lastVisibleItem+ visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }


    /**
     * Reformats 24-hour HH:mm:ss into 12-hour hh:mm a, e.g. "21:45:10" becomes "09:45 PM". Seconds
     * are dropped, and on a ParseException null is returned after the stack trace is printed.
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
        // A null list reports zero rows.
        return (games == null) ? 0 : games.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress layout; any GameItem selects the slot layout.
        return (games.get(position) == null) ? progressViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final GameItem item = games.get(position);
            final ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
            // The "" prefix makes a null from formatTime display as the text "null".
            itemViewHolder.openTime.setText(""+formatTime(item.getOpenTime()));
            itemViewHolder.closeTime.setText(""+formatTime(item.getCloseTime()));
            // Items need open time, close time and result set, which only the first and last
            // GameItem constructors provide.
            itemViewHolder.resultText.setText(item.getResult());
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two view type codes from getItemViewType are expected here; each inflates its
        // own row layout.
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_slot_item, parent, false);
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

    /**
     * Holds the progress row's spinner, which binding only sets to indeterminate.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Holder for time_slot_item that caches the three text views filled on each bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView openTime, closeTime, resultText;

        ItemViewHolder(View view) {
            super(view);
            openTime = (TextView) view.findViewById(R.id.open_time);
            closeTime = (TextView) view.findViewById(R.id.close_time);
            resultText = (TextView) view.findViewById(R.id.result_text);
        }
    }
}
