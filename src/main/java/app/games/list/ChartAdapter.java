/*
 * Feeds a RecyclerView with game rows that each show a title and a button that opens a chart
 * screen, plus progress rows wherever the list holds null. getItemViewType picks the row kind from
 * that null check, onCreateViewHolder inflates the matching layout and onBindViewHolder fills it.
 * The constructor also registers a scroll listener on the same RecyclerView. While isLoading is
 * false, that listener calls the optional load-more callback once the last visible position comes
 * within visibleThreshold of the end, and then sets the flag.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;
import com.support.dataresult4.GChart;

import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter {
    /**
     * View type codes: a null entry in games maps to progressViewType and any other entry to
     * itemViewType, and onCreateViewHolder switches on the same two values.
     */
    private final int itemViewType = 0, progressViewType = 1;
    private Context context;
    private List<GameItem> games;
    private Activity activity;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * With 20 items and a threshold of 1, the check 20 <= lastVisibleItem + 1 first passes when
     * position 19, the last row, becomes visible; the other two fields only cache what onScrolled
     * last read.
     */
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;


    public ChartAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        this.context = context;
        this.games = games;
        // The cast makes an Activity context a precondition; any other Context throws
        // ClassCastException when the adapter is built.
        this.activity = (Activity) context;

        // The RecyclerView must already have a LinearLayoutManager (or subclass) set, because the
        // cast happens here and the captured manager is read on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The isLoading guard keeps the callback from firing again on each further scroll
                // event past the threshold, since the flag is set right after the first call.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView simply shows no rows.
        return (games == null) ? 0 : games.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries stand for the loading placeholder row; position must be within the list, as
        // with any adapter position.
        return (games.get(position) == null) ? progressViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than view type, so each branch touches only the views
        // its own holder found.
        if (holder instanceof ChartViewHolder) {
            final GameItem item = games.get(position);
            final ChartViewHolder itemViewHolder = ((ChartViewHolder) holder);
            // Only the title and game id are used, so the items must come from a constructor that
            // sets them.
            itemViewHolder.titleText.setText(item.getTitle());

            itemViewHolder.chartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String from = "com.support.dataresult4.SGame";
                    // The chart address is built at tap time from the item's game id as the g_id
                    // query value, so each row opens the chart for its own game.
                    String chartUrl = "https://charts.example/back_end/standard_chart.php?g_id=" + item.getGameId();
                    Intent intent = new Intent(context, GChart.class);
                    intent.putExtra("title", item.getTitle()+" Result Chart");
                    intent.putExtra("url", chartUrl);
                    intent.putExtra("from", from);
                    // The intent carries the display title, the chart address and the name in from
                    // as string extras for the chart activity to read.
                    context.startActivity(intent);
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_item, parent, false);
            return new ChartViewHolder(view);
        } else if (viewType == progressViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            return new ProgressViewHolder(view);
        }
        // getItemViewType only ever returns the two codes handled above.
        return null;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds the spinner looked up once per inflated progress row; binding only switches it to
     * indeterminate mode.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Caches the title view and chart button from chart_item, so rebinding a recycled row does not
     * search the layout again.
     */
    public class ChartViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView chartButton;

        ChartViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title_text);
            chartButton = (ImageView) view.findViewById(R.id.chart_button);
        }
    }
}
