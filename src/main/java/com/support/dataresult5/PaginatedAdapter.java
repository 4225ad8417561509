/*
 * Displays ListItem rows in a RecyclerView with two layouts: the full layout when a row's label is
 * null and the basic layout otherwise. The constructor adds a scroll listener to the given
 * RecyclerView, whose layout manager must be a LinearLayoutManager, and the listener signals a
 * load-more callback when the last visible row comes within one row of the end. getItemViewType,
 * onCreateViewHolder and onBindViewHolder share the two view-type constants, so each holder's
 * class matches the data bound to it.
 */
package com.support.dataresult5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;

import java.util.List;

public class PaginatedAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the two must
     * stay distinct.
     */
    public final int viewTypeFull = 2;
    public final int viewTypeBasic = 1;
    /**
     * How many rows from the end the last visible row may be when loading is signalled.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;
    private Context context;
    private LoadMoreListener loadMoreListener;
    /**
     * Set true when the load signal fires; while it is true, further scrolling sends no signal.
     */
    private boolean loading;
    private List<ListItem> items;

    public PaginatedAdapter(Context context, RecyclerView recyclerView, List<ListItem> items) {
        this.context = context;
        this.items = items;
        // The cast fails if the RecyclerView uses another layout manager; the reference is read
        // once and reused on every scroll event.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both values are re-read on each scroll event. For example, with 10 rows and the
                // last visible position 9, the test is 10 <= 9 + 1 and loading triggers; at
                // position 8 it is 10 <= 9, which is false.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Notify the listener once when scrolling reaches the load threshold
                if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so the threshold crossing is
                    // consumed either way.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null label selects the two-part full layout; any non-null label selects the basic
        // layout, which shows only the label.
        if (items.get(position).getLabel() == null) return viewTypeFull;
        return viewTypeBasic;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FullViewHolder) {
            ListItem listItem = items.get(position);
            FullViewHolder fullViewHolder = (FullViewHolder) holder;
            // Joins primary and secondary with a newline and a fixed marker text between them.
            fullViewHolder.titleView.setText(listItem.getPrimary() + "\n 10 -->> " + listItem.getSecondary());
        } else if (holder instanceof BasicViewHolder) {
            ListItem listItem = items.get(position);
            BasicViewHolder basicViewHolder = (BasicViewHolder) holder;
            basicViewHolder.titleView.setText(listItem.getLabel());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeFull) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_list_item, parent, false);
            return new FullViewHolder(view);
        } else if (viewType == viewTypeBasic) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_list_item, parent, false);
            return new BasicViewHolder(view);
        }
        // Any other view type gets null; getItemViewType only ever returns the two codes above.
        return null;
    }

    /**
     * Called from the scroll listener when the end threshold is reached while loading is false.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public class FullViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        FullViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.full_title);
        }
    }

    private class BasicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public BasicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.basic_title);
        }
    }
}
