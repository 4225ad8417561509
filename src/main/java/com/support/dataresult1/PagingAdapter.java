package com.support.dataresult1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;

import java.util.List;

/**
 * Lists the admin notifications, one card each with its title, text, date and time.
 */
public class PagingAdapter extends RecyclerView.Adapter<PagingAdapter.FeedHolder> {

    /** The screen that hosts the list. */
    public interface AdapterCallback {
    }

    private final Context context;
    private final List<FeedItem> items;

    /** The whole list arrives at once, so the host screen and its RecyclerView are not needed further. */
    public PagingAdapter(Context context, List<FeedItem> items, AdapterCallback callback, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedHolder(LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        FeedItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.date.setText(item.getDate() + " " + item.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FeedHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView date;

        FeedHolder(View view) {
            super(view);
            title = view.findViewById(R.id.feed_title);
            content = view.findViewById(R.id.feed_content);
            date = view.findViewById(R.id.feed_date);
        }
    }
}
