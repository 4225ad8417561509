package com.support.dataresult5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.evmeria.royalGames.R;

/**
 * Lists each Bid's amount in a single text row. The context must be an Activity or the cast in the
 * constructor throws ClassCastException. The listener is stored but no row calls it.
 */
public class SimpleTextAdapter extends RecyclerView.Adapter<SimpleTextAdapter.SimpleTextHolder> {
    private Context context;
    private List<Bid> items;
    private PositionClickListener listener;
    private Activity activity;
    public SimpleTextAdapter(Context ctx, List<Bid> vals, PositionClickListener pListener) {
        context = ctx;
        items=vals;
        listener=pListener;
        activity=((Activity) context);
    }
    @Override
    public SimpleTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_simple_text, parent, false);
        return new SimpleTextHolder(view);
    }
    @Override
    public void onBindViewHolder(SimpleTextHolder holder, int position) {
        Bid bid = items.get(position);
        holder.titleView.setText(bid.getAmount());
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public class SimpleTextHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public SimpleTextHolder(View itemView) {
            super(itemView);
            // The text is bound to the subtitle id of the row layout.
            titleView=itemView.findViewById(R.id.subtitle_text);
        }
    }
}
