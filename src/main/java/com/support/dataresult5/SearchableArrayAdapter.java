/*
 * Backs a dropdown of TextItem entries that narrows to those whose text starts with the typed
 * prefix, ignoring case. The constructor keeps a snapshot of the starting items in allItems, and
 * each filter run scans that snapshot rather than the currently shown rows. performFiltering fills
 * the shared filteredItems buffer, and publishResults replaces the adapter's contents with it
 * through clear and add. getView then inflates or reuses a row and writes the item's text into it.
 */
package com.support.dataresult5;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.evmeria.royalGames.R;

import java.util.ArrayList;
import java.util.List;

public class SearchableArrayAdapter extends ArrayAdapter<TextItem> {
    private List<TextItem> items;
    private Context context;
    private int layoutResId;
    private List<TextItem> allItems;
    private List<TextItem> filteredItems;

    public SearchableArrayAdapter(Context context, int layoutResId, ArrayList<TextItem> items) {
        super(context, layoutResId, items);
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
        // A copy is taken once, so filtering always searches the full starting set even after the
        // shown rows shrink.
        allItems = new ArrayList<>(items);
        // Reused buffer: each filter run clears and refills it, then passes the same list object
        // to publishResults.
        filteredItems = new ArrayList<>();
    }

    @Override
    public TextItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Text placed in the input field when a suggestion is picked.
            return ((TextItem) resultValue).getText();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                filteredItems.clear();
                for (TextItem item : allItems) {
                    // Prefix match ignoring case: typing "ab" keeps "Abc" and "abd" but drops
                    // "cab". An empty constraint keeps every item.
                    if (item.getText().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            } else {
                // A null constraint gives empty results with count 0, which publishResults treats
                // as no matches.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<TextItem> filtered = (ArrayList<TextItem>) results.values;
            // Results with zero matches clear the list, so the dropdown shows nothing.
            if (results.count > 0) {
                clear();
                for (TextItem item : filtered) {
                    add(item);
                }
            } else {
                clear();
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public long getItemId(int position) {
        // The row position serves as the ID, so IDs shift after each filter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // The context must be an Activity. A new row is inflated only when no recycled
                // view is offered.
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            }
            TextItem item = getItem(position);
            TextView textView = convertView.findViewById(R.id.item_text);
            textView.setText(item.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
