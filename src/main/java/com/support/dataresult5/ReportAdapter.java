/*
 * Binds HistoryItem records to a single report row layout in a RecyclerView. onBindViewHolder
 * copies each item's text fields into the holder's views and reformats its timestamp through
 * formatDate. It shows the detail section only for items whose declared flag equals "1". The
 * constructor casts the given context to Activity, so it must be an Activity.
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

import com.evmeria.royalGames.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {
    private Context context;
    private List<HistoryItem> items;
    private Activity activity;

    public ReportAdapter(Context context, List<HistoryItem> items) {
        this.context = context;
        this.items = items;
        activity = (Activity) context;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return items.size();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        // Title, subtitle and amount go straight into their views, and the digits value fills the
        // status view.
        HistoryItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        holder.amountView.setText(item.getAmount());
        holder.statusView.setText(item.getDigits());
        holder.dateView.setText(formatDate(item.getDateTime()));
        // Declared must be non-null. The match on "1" ignores case, and any other value hides the
        // section. Both branches set visibility because a recycled holder keeps the previous row's
        // state.
        if (item.getDeclared().equalsIgnoreCase("1")) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.extraView.setText(item.getWinAmount());
        } else {
            holder.detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and returns day, abbreviated month name in the default locale,
     * and year, dropping the time. On a parse failure it logs the error and returns null.
     */
    public String formatDate(String input) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            return outputFormat.format(inputFormat.parse(input));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ReportAdapter.ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item, parent, false);
        return new ReportViewHolder(view);
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView amountView;
        public TextView statusView;
        public LinearLayout detailLayout;
        public TextView extraView;
        public TextView dateView;

        /**
         * Each child view is looked up once here, so binding only sets text and visibility.
         */
        @SuppressLint("ClickableViewAccessibility")
        public ReportViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.report_title);
            subtitleView = view.findViewById(R.id.report_subtitle);
            amountView = view.findViewById(R.id.report_amount);
            statusView = view.findViewById(R.id.report_status);
            detailLayout = view.findViewById(R.id.report_detail_layout);
            extraView = view.findViewById(R.id.report_extra);
            dateView = view.findViewById(R.id.report_date);
        }
    }
}
