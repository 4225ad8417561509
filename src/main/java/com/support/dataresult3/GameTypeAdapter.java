/*
 * Binds bet-type tiles into a RecyclerView and routes taps on them. Each item shows its icon, and
 * a tap picks a betting screen from the item's type id, copies the market and type fields into an
 * intent and starts it with a forward animation. The last position uses its own layout, and a null
 * entry becomes a spinner row. A scroll listener, registered in the constructor, can ask an
 * OnLoadMoreListener for more rows once the end of the list is in view. The host context has to be
 * an Activity, since the adapter casts it to play transitions and to read the host's intent.
 */
package com.support.dataresult3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;
import com.support.dataresult5.GameHFSangam;
import com.support.dataresult5.GameMotarPana;
import com.support.dataresult5.GameNormal;
import com.support.dataresult5.GameRBracket;
import com.support.dataresult5.GameStandard;
import com.support.dataresult5.GameStarline;

import java.util.List;

public class GameTypeAdapter extends RecyclerView.Adapter {
    private List<GameTypeItem> items;
    private Context context;

    /**
     * Scroll state: lastVisible and totalItemCount are refreshed on each scroll, and loadThreshold
     * is how many positions short of the end still count as the end.
     */
    private int lastVisible;
    private int totalItemCount;
    private int loadThreshold = 1;
    /**
     * Guards the load-more call: it is set after the first call and checked before the next, so
     * the listener is not called again while it stays true.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    private Activity activity;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; they only need
     * to differ from each other.
     */
    public final int TYPE_ITEM = 2, TYPE_LAST_ITEM = 3, TYPE_PROGRESS = 1;

    public GameTypeAdapter(Context context, RecyclerView recyclerView, List<GameTypeItem> items) {
        this.context = context;
        this.items = items;

        // Throws ClassCastException unless the context passed in is an Activity.
        activity = (Activity) context;
        // The manager is read once here, so the RecyclerView must already have one; a
        // GridLayoutManager passes the cast because it extends LinearLayoutManager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                // Example with 9 items and loadThreshold 1: when position 8 is the last visible, 9
                // <= 8 + 1 holds and the listener is called; when position 7 is the last visible,
                // 9 <= 8 fails.
                if (!loading && (totalItemCount <= (lastVisible + loadThreshold))) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so the check above stays off after
                    // the end is first reached.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on position and on null: the last position gets the last-item layout,
        // any other non-null position gets the normal tile, and a null entry gets the progress row
        // wherever it is. An empty list never reaches here, since getItemCount is then 0.
        if (position == items.size() - 1)
            return (items.get(position) != null ? TYPE_LAST_ITEM : TYPE_PROGRESS);
        else
            return (items.get(position) != null ? TYPE_ITEM : TYPE_PROGRESS);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only tiles get a click listener; progress rows just get an indeterminate bar.
        if (holder instanceof ImageHolder) {
            GameTypeItem item = items.get(position);
            ImageHolder imageHolder = (ImageHolder) holder;

            // The listener is replaced on every bind, so a recycled holder opens the item bound to
            // it most recently.
            imageHolder.image.setImageResource(item.getTypeIcon());
            imageHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The type id decides the target screen. It is compared as text, ignoring
                    // case, so ids must arrive as plain digit strings. 17 and 18 open
                    // GameHFSangam.
                    if (item.getTypeId().equalsIgnoreCase("17") || item.getTypeId().equalsIgnoreCase("18")) {
                        intent = new Intent(context, GameHFSangam.class);

                        intent.putExtra("gameId", item.getGameId());
                        intent.putExtra("gameTitle", item.getGameTitle());
                        intent.putExtra("gameOpen", item.getGameOpen());
                        intent.putExtra("gameClose", item.getGameClose());
                        intent.putExtra("typeId", item.getTypeId());
                        intent.putExtra("typeTitle", item.getTypeTitle());
                        // The icon's resource int is sent as its decimal string rather than as an
                        // int extra, so it has to be read back with getStringExtra.
                        intent.putExtra("typeIcon", item.getTypeIcon() + "");

                        context.startActivity(intent);
                    } else if (item.getTypeId().equalsIgnoreCase("2") || item.getTypeId().equalsIgnoreCase("11")) {
                        intent = new Intent(context, GameStandard.class);
                        intent.putExtra("gameId", item.getGameId());
                        intent.putExtra("gameTitle", item.getGameTitle());
                        intent.putExtra("gameOpen", item.getGameOpen());
                        intent.putExtra("gameClose", item.getGameClose());
                        intent.putExtra("typeId", item.getTypeId());
                        intent.putExtra("typeTitle", item.getTypeTitle());
                        intent.putExtra("typeIcon", item.getTypeIcon() + "");
                        context.startActivity(intent);
                    } else if (item.getTypeId().equalsIgnoreCase("3") || item.getTypeId().equalsIgnoreCase("4") || item.getTypeId().equalsIgnoreCase("8") || item.getTypeId().equalsIgnoreCase("9") || item.getTypeId().equalsIgnoreCase("10")) {
                        intent = new Intent(context, GameNormal.class);
                        intent.putExtra("gameId", item.getGameId());
                        intent.putExtra("gameTitle", item.getGameTitle());
                        intent.putExtra("gameOpen", item.getGameOpen());
                        intent.putExtra("gameClose", item.getGameClose());
                        intent.putExtra("typeId", item.getTypeId());
                        intent.putExtra("typeTitle", item.getTypeTitle());
                        intent.putExtra("typeIcon", item.getTypeIcon() + "");
                        context.startActivity(intent);
                    } else if (item.getTypeId().equalsIgnoreCase("5")) {
                        intent = new Intent(context, GameRBracket.class);
                        intent.putExtra("gameId", item.getGameId());
                        intent.putExtra("gameTitle", item.getGameTitle());
                        intent.putExtra("gameOpen", item.getGameOpen());
                        intent.putExtra("gameClose", item.getGameClose());
                        intent.putExtra("typeId", item.getTypeId());
                        intent.putExtra("typeTitle", item.getTypeTitle());
                        intent.putExtra("typeIcon", item.getTypeIcon() + "");
                        context.startActivity(intent);
                    } else if (item.getTypeId().equalsIgnoreCase("25") || item.getTypeId().equalsIgnoreCase("26")) {
                        intent = new Intent(context, GameMotarPana.class);
                        intent.putExtra("gameId", item.getGameId());
                        intent.putExtra("gameTitle", item.getGameTitle());
                        intent.putExtra("gameOpen", item.getGameOpen());
                        intent.putExtra("gameClose", item.getGameClose());
                        intent.putExtra("typeId", item.getTypeId());
                        intent.putExtra("typeTitle", item.getTypeTitle());
                        intent.putExtra("typeIcon", item.getTypeIcon() + "");
                        context.startActivity(intent);
                    } else if (item.getTypeId().equalsIgnoreCase("19") || item.getTypeId().equalsIgnoreCase("20") || item.getTypeId().equalsIgnoreCase("21") || item.getTypeId().equalsIgnoreCase("22") || item.getTypeId().equalsIgnoreCase("23") || item.getTypeId().equalsIgnoreCase("24")) {
                        intent = new Intent(context, GameStarline.class);
                        intent.putExtra("gameId", item.getGameId());
                        intent.putExtra("gameTitle", item.getGameTitle());
                        intent.putExtra("gameMarket", item.getGameMarket());
                        intent.putExtra("gameTime", item.getGameOpen());
                        intent.putExtra("gameOpen", item.getGameOpen());
                        intent.putExtra("gameClose", item.getGameClose());
                        intent.putExtra("typeId", item.getTypeId());
                        intent.putExtra("typeTitle", item.getTypeTitle());
                        intent.putExtra("typeIcon", item.getTypeIcon() + "");
                        // Hands on the Starline market of the bet-type screen, for the way back.
                        intent.putExtra("type_key", activity.getIntent().getStringExtra("type_key"));
                        intent.putExtra("type_name", activity.getIntent().getStringExtra("type_name"));
                        context.startActivity(intent);
                    } else
                        return;
                    // Reached only after one of the startActivity calls above; an unknown type id
                    // returns early, so tapping it does nothing and no animation plays.
                    activity.overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
                }
            });
        } else if (holder instanceof ProgressHolder) {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the three constants; getItemViewType only
        // returns those three.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_type, parent, false);
            viewHolder = new ImageHolder(itemView);
        } else if (viewType == TYPE_LAST_ITEM) {
            // Uses the same ImageHolder as the normal tile, so item_game_type_last must also
            // contain a view with id type_image.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_type_last, parent, false);
            viewHolder = new ImageHolder(itemView);
        } else if (viewType == TYPE_PROGRESS) {
            View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            viewHolder = new ProgressHolder(progressView);
        }
        return viewHolder;
    }

    /**
     * Holds the tile's icon view, which is also the view that receives the click listener.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.type_image);
        }
    }

    /**
     * Row for null entries; its spinner is set to indeterminate when bound.
     */
    private class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Callback the scroll listener calls when the end of the list comes into view.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
