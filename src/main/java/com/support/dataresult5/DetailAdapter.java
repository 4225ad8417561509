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

/**
 * Shows number, type and amount for each Bid. Only a tap on the amount reports the row position to
 * the listener. The context must be an Activity.
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailHolder> {
    private Context context;
    private List<Bid> items;
    private PositionClickListener listener;
    private Activity activity;
    public DetailAdapter(Context ctx, List<Bid> vals, PositionClickListener pListener) {
        context = ctx;
        items=vals;
        listener=pListener;
        activity=((Activity) context);
    }
    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false);
        return new DetailHolder(view);
    }
    @Override
    public void onBindViewHolder(DetailHolder holder, final int position) {
        Bid bid = items.get(position);
        holder.titleView.setText(bid.getNumber());
        holder.subtitleView.setText(bid.getType());
        holder.amountView.setText(bid.getAmount());
        holder.amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so it can be out of date if the list
                // changes without the adapter being notified.
                listener.onPositionClick(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Tells the list that the row at position is gone. The caller has already removed that Bid
     * from the list this adapter shares, so nothing is removed here.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }
    /** Rebinds every row, so the positions the amount taps report match the list again. */
    public void refresh() {
        notifyDataSetChanged();
    }
    public class DetailHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView titleView,subtitleView, amountView;
        public DetailHolder(View itemView) {
            super(itemView);
            container=itemView.findViewById(R.id.item_container);
            titleView=itemView.findViewById(R.id.title_text);
            subtitleView=itemView.findViewById(R.id.subtitle_text);
            amountView=itemView.findViewById(R.id.amount_text);
        }
    }
}
