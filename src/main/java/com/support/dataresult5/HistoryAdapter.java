/*
 * Binds each HistoryItem to a history row. The row shows a title built from the title, the sub
 * game and an optional session, then the raw date-time, the amount, the digits and a short date,
 * plus a win amount that appears only for declared items. The list is held by reference and read
 * at bind time, so rows reflect changes only after the owner notifies the adapter. formatDate is
 * the one helper, and it turns the item's stored date-time into the short date.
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

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {
    private Context context;
    private List<HistoryItem> items;
    private Activity activity;

    public HistoryAdapter(Context ctx, List<HistoryItem> vals) {
        context = ctx;
        items = vals;
        activity = ((Activity) context);
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history, parent, false);
        return new HistoryHolder(v);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        HistoryItem item = items.get(position);

        // Both branches include the sub game; the second one adds "-" and the session
        // (getSession()). A null getSession() throws here.
        if (item.getSession().isEmpty()) {
            holder.titleView.setText(item.getTitle() + " (" + item.getSubtitle() + ")");
        } else if (!item.getSession().isEmpty()) {
            holder.titleView.setText(item.getTitle() + " (" + item.getSubtitle() + "-" + item.getSession() + ")");
        }
        // The date view gets the raw text while the time view gets formatDate's output. When the
        // text does not match "yyyy-MM-dd HH:mm:ss", formatDate returns null, which TextView shows
        // as empty.
        holder.dateView.setText(item.getDateTime());
        holder.nameView.setText(item.getAmount());
        holder.statusView.setText(item.getDigits());
        holder.timeView.setText(formatDate(item.getDateTime()));

        // Visibility is set in both branches because holders are recycled; without the GONE branch
        // a row could keep the win amount of the item it showed before.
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

    public class HistoryHolder extends RecyclerView.ViewHolder {
        public TextView titleView, dateView, nameView, statusView, timeView, detailView;
        public LinearLayout detailLayout;

        @SuppressLint("ClickableViewAccessibility")
        public HistoryHolder(View v) {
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
     * Parses with "yyyy-MM-dd HH:mm:ss" and reformats as "dd MMM yyyy", dropping the time; month
     * names follow the default locale. New formatters are built per call, so no formatter state is
     * shared between rows.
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
