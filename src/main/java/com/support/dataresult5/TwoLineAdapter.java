/*
 * Shows each Bid's number and type in a two-line row and reports taps on the type line to a
 * PositionClickListener as an adapter position. The listener is attached afresh on every bind and
 * reads the position at click time rather than the bound one, so the caller can use it to index
 * the same list it handed in.
 */
package com.support.dataresult5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.evmeria.royalGames.R;

public class TwoLineAdapter extends RecyclerView.Adapter<TwoLineAdapter.TwoLineHolder> {
    private Context context;
    private List<Bid> items;
    private PositionClickListener listener;
    private Activity activity;
    /**
     * The cast fails with ClassCastException unless the context is an Activity.
     */
    public TwoLineAdapter(Context ctx, List<Bid> vals, PositionClickListener pListener) {
        context = ctx;
        items=vals;
        listener=pListener;
        activity=((Activity) context);
    }
    @Override
    public TwoLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_two_line, parent, false);
        return new TwoLineHolder(view);
    }
    @Override
    public void onBindViewHolder(final TwoLineHolder holder, final int position) {
        Bid bid = items.get(position);
        holder.titleView.setText(bid.getNumber());
        holder.subtitleView.setText(bid.getType());
        // If the row is being removed or is not bound, getBindingAdapterPosition returns
        // RecyclerView.NO_POSITION (-1), and that value reaches the listener unchanged.
        holder.subtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position, which stays right after rows above it are
                // inserted or removed with a per-item notify.
                listener.onPositionClick(holder.getBindingAdapterPosition());
            }
        });
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public class TwoLineHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleView,subtitleView;
        public TwoLineHolder(View itemView) {
            super(itemView);
            container=itemView.findViewById(R.id.item_container);
            titleView=itemView.findViewById(R.id.title_text);
            subtitleView=itemView.findViewById(R.id.subtitle_text);
        }
    }
}
