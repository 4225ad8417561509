/*
 * Binds each HistoryItem to a transaction row that uses the same view ids as the history row. The
 * title field is treated as a time of day and shown as a 12-hour time with the item's points. It
 * is followed by the raw date-time, the amount, the digits, a short date and, for declared items,
 * the win amount. formatTime and formatDate convert the stored strings at bind time; formatTime
 * falls back to its input and formatDate to null.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import com.evmeria.royalGames.R;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {
    private Context context;
    private List<HistoryItem> items;
    private Activity activity;

    public TransactionAdapter(Context ctx, List<HistoryItem> vals) {
        context = ctx;
        items = vals;
        activity = ((Activity) context);
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaction, parent, false);
        return new TransactionHolder(v);
    }
    /**
     * Converts "HH:mm:ss" to "hh:mm a". Returns the text unchanged when it does not parse.
     */
    public String formatTime(String dateStr){
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat format=new SimpleDateFormat("hh:mm a");
        String strToDate = dateStr;
        try {
            strToDate = format.format(sdf.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strToDate;
    }
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        HistoryItem item = items.get(position);
        // For a title of "14:30:00" and 50 points this gives "02:30 PM (50)". toUpperCase makes
        // the AM/PM marker upper case whatever case the locale gives, and a title that does not
        // parse appears unchanged apart from case.
        holder.titleView.setText(formatTime(item.getTitle()).toUpperCase()+" ("+item.getPoints()+")");
        holder.dateView.setText(item.getDateTime());
        holder.nameView.setText(item.getAmount());
        holder.statusView.setText(item.getDigits());
        holder.timeView.setText(formatDate(item.getDateTime()));

        // Set in both branches so a recycled holder does not keep the win row of its previous
        // item; only a declared value of "1" shows it.
        if (item.getDeclared().equalsIgnoreCase("1")) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailView.setText(item.getWinAmount());
        } else {
            holder.detailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TransactionHolder extends RecyclerView.ViewHolder {
        public TextView titleView, dateView, nameView, statusView, timeView, detailView;
        public LinearLayout detailLayout;

        @SuppressLint("ClickableViewAccessibility")
        public TransactionHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.history_title_text);
            dateView = v.findViewById(R.id.date_text);
            nameView = v.findViewById(R.id.name_text);
            statusView = v.findViewById(R.id.status_text);
            detailLayout = v.findViewById(R.id.detail_layout);
            detailView = v.findViewById(R.id.detail_text);
            timeView = v.findViewById(R.id.time_text);
        }
    }

    /**
     * Same conversion as in the history list: "yyyy-MM-dd HH:mm:ss" in, "dd MMM yyyy" out, and
     * null, shown as empty text, when parsing fails.
     */
    public String formatDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        String strToDate = null;
        try {
            strToDate = format.format(sdf.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strToDate;
    }
}
