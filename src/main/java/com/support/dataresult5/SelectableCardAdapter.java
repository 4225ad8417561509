/*
 * Binds each Bid to a colored card showing only its number and turns a tap on the card into a
 * ValueSelectListener call. The click handler is replaced on every bind, so a recycled card
 * reports the Bid it was last bound to. The list is held by reference and read by position at bind
 * time only.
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
 * Card list of Bid numbers that reports the tapped card's number, not its position, to the listener.
 * The context must be an Activity.
 */
public class SelectableCardAdapter extends RecyclerView.Adapter<SelectableCardAdapter.SelectableCardHolder> {
    private Context context;
    private List<Bid> items;
    private ValueSelectListener listener;
    private Activity activity;
    /**
     * The listener is kept as given; a null listener makes a card tap throw when onValueSelected
     * is called.
     */
    public SelectableCardAdapter(Context ctx, List<Bid> vals, ValueSelectListener pListener) {
        context = ctx;
        items=vals;
        listener=pListener;
        activity=((Activity) context);
    }
    @Override
    public SelectableCardAdapter.SelectableCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selectable_card, parent, false);
        return new SelectableCardHolder(view);
    }
    @Override
    public void onBindViewHolder(SelectableCardAdapter.SelectableCardHolder holder, int position) {
        final Bid bid = items.get(position);
        // A fresh random color is picked on every bind, so the same number may show in a different
        // color after it scrolls off and back.
        com.amulyakhare.textdrawable.util.ColorGenerator colorGenerator = new com.amulyakhare.textdrawable.util.ColorGenerator();
        final int color = colorGenerator.getRandomColor();
        holder.card.setCardBackgroundColor(color);
        holder.titleView.setText(bid.getNumber());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the Bid captured at bind time, so the callback gets the number shown on
                // that card.
                listener.onValueSelected(bid.getNumber());
            }
        });
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public class SelectableCardHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView titleView;
        public SelectableCardHolder(View itemView) {
            super(itemView);
            card=itemView.findViewById(R.id.card_view);
            titleView=itemView.findViewById(R.id.title_text);
        }
    }
}
