/*
 * Shows a paginated wallet transaction list in a RecyclerView. A null list entry renders as a
 * spinning progress row, and every other entry renders as a transaction card. A scroll listener
 * registered in the constructor calls the LoadMoreListener once the last visible row nears the
 * end, then sets a loading flag that only resetLoading clears, so the host must call it after
 * adding the next page. Binding reformats the date, maps the type code to text, formats and colors
 * the amount and status, and loads an attachment image that opens full screen on tap.
 */
package com.support.dataresult5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.support.dataresult1.ZoomImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransactionAdapter2 extends RecyclerView.Adapter {
    /**
     * Codes shared by getItemViewType and onCreateViewHolder; a null list entry maps to the
     * progress code.
     */
    private final int viewTypeTransaction = 0;
    private final int viewTypeProgress = 1;
    /**
     * Rows that may remain below the last visible one and still trigger loading.
     */
    private final int visibleThreshold = 1;
    private final Context context;
    private final List<Transaction> items;
    Activity activity;
    private int lastVisibleItem;
    private int totalItemCount;
    private LoadMoreListener loadMoreListener;
    private boolean loading;

    public TransactionAdapter2(Context context, RecyclerView recyclerView, List<Transaction> items) {
        this.context = context;
        this.items = items;
        // The context must be an Activity, or this cast fails.
        activity = (Activity) context;
        // The layout manager must be a LinearLayoutManager; it is read once and reused on every
        // scroll event.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 20 rows and the last visible position 19, the test is 20 <= 19
                // + 1 and the signal fires; position 18 gives 20 <= 19, so nothing is sent.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Notify the listener once when scrolling reaches the load threshold
                if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Stays true until resetLoading is called, which blocks repeat signals; it is
                    // set even when no listener is registered.
                    loading = true;
                }
            }
        });
    }

    /**
     * Rewrites each run of ASCII letters as one capital followed by lower case and copies other
     * characters unchanged. For example, "PENDING" becomes "Pending" and "not_paid" becomes
     * "Not_Paid".
     */
    private String capitalizeWords(String str) {
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The replacement holds only letters, so the $ and backslash escapes of
            // appendReplacement never come into play.
            m.appendReplacement(sb, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        return m.appendTail(sb).toString();
    }

    /**
     * Parses targetString with fromFormat and formats it with toFormat, both in the device locale.
     * A parse failure yields an empty string instead of an exception.
     */
    private static String reformatDate(String fromFormat, String toFormat, String targetString) {

        SimpleDateFormat fromDate = new SimpleDateFormat(fromFormat, Locale.getDefault());
        SimpleDateFormat toDate = new SimpleDateFormat(toFormat, Locale.getDefault());

        String result = "";

        try {
            result = toDate.format(fromDate.parse(targetString));
        } catch (ParseException ignored) {
        }
        return result;
    }

    /**
     * Opens a cancelable, untitled dialog that fills the screen and shows the image at the given
     * URL in a ZoomImageView. Glide loads it with disk and memory caching turned off.
     */
    private void showImageDialog(String image) {
        View view = View.inflate(context, R.layout.image_dialog, null);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        ZoomImageView zoomImageView = dialog.findViewById(R.id.dialog_image);
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(zoomImageView);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes first, so that only width and height change.
        // requireNonNull throws if the dialog has no window.
        layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * The pattern gives at least one integer digit, exactly one fraction digit and no grouping,
     * and rounds half-even. US symbols keep the separator a dot. For example, 12.345 becomes
     * "12.3", 2.25 becomes "2.2" and 1234 becomes "1234.0".
     */
    public String formatAmount(double amount) {
        try {
            DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat("##0.0", symbol);
            return decimalFormat.format(amount);
        } catch (NumberFormatException e) {
            return String.valueOf(amount);
        }
    }

    /**
     * Call after the requested page has been added, so that scrolling can trigger the next load.
     */
    public void resetLoading() {
        this.loading = false;
    }

    /**
     * Without a listener the threshold is still consumed, but nothing is notified.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry renders as the progress row rather than as a transaction.
        if (items.get(position) == null) return viewTypeProgress;
        return viewTypeTransaction;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionViewHolder) {
            final Transaction transaction = items.get(position);
            TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
            // Concatenating with an empty string turns a null id into the text "null".
            transactionViewHolder.idView.setText(transaction.getId() + "");
            transactionViewHolder.titleView.setText(transaction.getTitle());
            transactionViewHolder.referenceView.setText(transaction.getReference());
            transactionViewHolder.methodView.setText(transaction.getMethod());
            // Expects the server timestamp as "yyyy-MM-dd HH:mm:ss"; an unparseable value shows as
            // an empty date.
            String date = reformatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", transaction.getDate());
            transactionViewHolder.dateView.setText(date);
            // Type must be non-null. Only "cr" and "dr" set the type text; any other code leaves
            // typeView unchanged.
            if (transaction.getType().equals("cr")) {
                transactionViewHolder.typeView.setText("Credit");
            } else if (transaction.getType().equals("dr")) {
                transactionViewHolder.typeView.setText("Debit");
            }
            // For "cr" or "dr", exactly one of the four blocks runs, because each pairs a type
            // with success or not; any other type leaves the amount text and colors untouched.
            // Status must be non-null, and amount must parse as a double, so "150" shows as
            // "150.0".
            if (transaction.getType().equals("cr") && transaction.getStatus().equals("success")) {
                double amount = Double.parseDouble(transaction.getAmount());
                transactionViewHolder.amountView.setText(formatAmount(amount));
                transactionViewHolder.amountView.setTextColor(context.getResources().getColor(R.color.credit));
                transactionViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.credit));
            }
            // Unsettled credits show the amount in the credit color and the status as unsettled.
            if (transaction.getType().equals("cr") && !transaction.getStatus().equals("success")) {
                double amount = Double.parseDouble(transaction.getAmount());
                transactionViewHolder.amountView.setText(formatAmount(amount));
                transactionViewHolder.amountView.setTextColor(context.getResources().getColor(R.color.credit));
                transactionViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.unsettled));
            }
            if (transaction.getType().equals("dr") && transaction.getStatus().equals("success")) {
                double amount = Double.parseDouble(transaction.getAmount());
                transactionViewHolder.amountView.setText(formatAmount(amount));
                transactionViewHolder.amountView.setTextColor(context.getResources().getColor(R.color.debit));
                transactionViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.debit));
            }
            // Unsettled debits show the amount in the debit color and the status as unsettled.
            if (transaction.getType().equals("dr") && !transaction.getStatus().equals("success")) {
                double amount = Double.parseDouble(transaction.getAmount());
                transactionViewHolder.amountView.setText(formatAmount(amount));
                transactionViewHolder.amountView.setTextColor(context.getResources().getColor(R.color.debit));
                transactionViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.unsettled));
            }
            // Every transaction row shows its status, title-cased through capitalizeWords, so
            // "success" shows as "Success".
            transactionViewHolder.statusView.setVisibility(View.VISIBLE);
            transactionViewHolder.statusView.setText(capitalizeWords(transaction.getStatus()));

            // A null value, the literal text "null" in any case, or an empty name counts as no
            // image and hides the view.
            if (transaction.getImage() != null && !transaction.getImage().equalsIgnoreCase("null") && !transaction.getImage().equalsIgnoreCase("")) {
                transactionViewHolder.imageView.setVisibility(View.VISIBLE);
                // The stored value is a file name appended to a fixed base URL.
                String image = "https://media.example/back_end/upload/wallet/" + transaction.getImage();
                RequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH);
                // Loads at high priority with caching off, showing a tenth-size thumbnail first
                // while the full image arrives.
                Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).apply(requestOptions).thumbnail(0.1f).into(transactionViewHolder.imageView);
            } else {
                transactionViewHolder.imageView.setVisibility(View.GONE);
            }

            // Set on every bind so the captured transaction matches the row this recycled holder
            // now shows.
            transactionViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String image = "https://media.example/back_end/upload/wallet/" + transaction.getImage();
                    showImageDialog(image);
                }
            });

        } else if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // Spins without a progress value.
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeTransaction) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item, parent, false);
            return new TransactionViewHolder(view);
        } else if (viewType == viewTypeProgress) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            return new ProgressViewHolder(view);
        }
        // Any other view type gets null; getItemViewType only ever returns the two codes above.
        return null;
    }

    /**
     * Called once per threshold crossing while loading is false; pair it with resetLoading.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView referenceView;
        TextView amountView;
        TextView methodView;
        TextView statusView;
        TextView dateView;
        CardView cardView;
        TextView typeView;
        ImageView imageView;
        TextView idView;

        /**
         * Each view is looked up once per holder, so binding only updates content and visibility.
         */
        TransactionViewHolder(View itemView) {
            super(itemView);
            idView = itemView.findViewById(R.id.transaction_id);
            titleView = itemView.findViewById(R.id.transaction_title);
            referenceView = itemView.findViewById(R.id.transaction_reference);
            amountView = itemView.findViewById(R.id.transaction_amount);
            methodView = itemView.findViewById(R.id.transaction_method);
            statusView = itemView.findViewById(R.id.transaction_status);
            dateView = itemView.findViewById(R.id.transaction_date);
            cardView = itemView.findViewById(R.id.transaction_card);
            typeView = itemView.findViewById(R.id.transaction_type);
            imageView = itemView.findViewById(R.id.transaction_image);
        }
    }

    /**
     * Holder for the row drawn for a null list entry.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
