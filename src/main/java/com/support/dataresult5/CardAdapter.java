/*
 * Adapter that turns each Bid in the shared list into a card showing its number over its type. The
 * row count is the list's current size at each call. The list is held by reference, so the caller
 * changes it and then notifies this adapter. Views are inflated with the stored context rather
 * than the parent's.
 */
package com.support.dataresult5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.evmeria.royalGames.R;

/**
 * Card list of Bid numbers and types with no click handling. The context must be an Activity for
 * the constructor cast.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardHolder> {
    private Context context;
    private List<Bid> items;
    private Activity activity;
    public CardAdapter(Context ctx, List<Bid> vals) {
        context = ctx;
        items=vals;
        activity=((Activity) context);
    }
    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
        return new CardHolder(view);
    }
    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final Bid bid = items.get(position);
        // A new generator and a random color are taken on every bind, so a card's background
        // changes whenever its row is rebound, for example after scrolling back or a notify.
        com.amulyakhare.textdrawable.util.ColorGenerator colorGenerator = new com.amulyakhare.textdrawable.util.ColorGenerator();
        final int color = colorGenerator.getRandomColor();
        holder.card.setCardBackgroundColor(color);
        holder.titleView.setText(bid.getNumber());
        holder.subtitleView.setText(bid.getType());
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public class CardHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView titleView,subtitleView;
        public CardHolder(View itemView) {
            super(itemView);
            card=itemView.findViewById(R.id.card_view);
            titleView=itemView.findViewById(R.id.title_text);
            subtitleView=itemView.findViewById(R.id.subtitle_text);
        }
    }
}
