/*
 * Shows a list of time slots with open and close times in 12-hour form and a status line, and
 * routes a tap on the first row to one of two screens depending on the clock. Status comes from
 * the holiday flag and the row position: row 0 is treated as running and the others as not
 * started. On a tap of row 0, the cutoff is one minute before the close time today. Before the
 * cutoff, GameRoulette opens with the slot's details; at or after it, RouletteWheel opens. As in
 * the other list adapters, null entries become progress rows, and a scroll listener calls an
 * optional load-more callback near the end while isLoading is false.
 */
package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;
import com.support.dataresult4.RouletteWheel;
import com.support.dataresult5.GameRoulette;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RouletteGameAdapter extends RecyclerView.Adapter {
    private final int itemViewType = 0, progressViewType = 1;
    private Context context;
    private List<GameItem> games;
    private Activity activity;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;


    public RouletteGameAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        this.context = context;
        this.games = games;
        // Requires an Activity context, because tap handling calls overridePendingTransition on
        // it.
        this.activity = (Activity) context;

        // The RecyclerView must already have a LinearLayoutManager, which the scroll listener
        // reads on each scroll event.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 5 rows, 5 <= lastVisibleItem + 1 passes when position 4 is
                // visible, and isLoading then stops further calls.
                if (!isLoading && totalItemCount <= lastVisibleItem+ visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Today's date in the default time zone, in the same yyyy-MM-dd shape that isLaterThan expects
     * before the time part.
     */
    private String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    /**
     * Current moment in the full pattern that isLaterThan parses, so the two values compare
     * directly.
     */
    private String getCurrentDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    /**
     * Returns true only when end_time is strictly after start_time; equal moments give false.
     * Because every exception is caught, any string that does not match yyyy-MM-dd HH:mm:ss also
     * gives false.
     */
    public static boolean isLaterThan(String start_time, String end_time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = sdf.parse(end_time);
            Date date2 = sdf.parse(start_time);
            return date1.after(date2);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts HH:mm:ss to hh:mm a, e.g. "18:30:00" becomes "06:30 PM"; on a parse failure it
     * prints the stack trace and returns null.
     */
    public String formatTime(String oldTime) {
        // oldTime : HH:mm:ss
        // newTime : hh:mm a
        String newTime = null;
        SimpleDateFormat oldFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("hh:mm a");
        try {
            Date oldDate = oldFormat.parse(oldTime);
            newTime = newFormat.format(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

    @Override
    public int getItemCount() {
        return (games == null) ? 0 : games.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (games.get(position) == null) ? progressViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final GameItem item = games.get(position);
            final ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
            // Prefixing with "" turns a null result from formatTime into the text "null" instead
            // of passing null to setText.
            itemViewHolder.openTime.setText(""+formatTime(item.getOpenTime()));
            itemViewHolder.closeTime.setText(""+formatTime(item.getCloseTime()));

            // The holiday check comes first and overrides the position rule; it matches "1"
            // without regard to case.
            if (item.getHoliday().equalsIgnoreCase("1")) {
                itemViewHolder.statusText.setText("Game holiday");
                itemViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.waiting_status));
            } else {
                // Status looks only at the row position, not the clock: row 0 always reads
                // "Running now" and every other non-holiday row reads "Start soon".
                if (position == 0) {
                    itemViewHolder.statusText.setText("Running now");
                    itemViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.running_status));
                } else {
                    itemViewHolder.statusText.setText("Start soon");
                    itemViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.waiting_status));
                }
            }

            itemViewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, so only the row bound at index
                    // 0 can start a game; every other row shows a toast.
                    if (position == 0) {
                        // game time is one minute before the close time
                        String gameMin = "";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                        try {
                            Date dateTime = simpleDateFormat.parse(item.getCloseTime());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateTime);
                            // Example: close time "14:30:00" gives a cutoff of "14:29:00". Only
                            // the time of day is formatted, so a close time in the first minute,
                            // such as "00:00:30", gives "23:59:30" on the same date string.
                            calendar.add(Calendar.MINUTE, -1);
                            gameMin = simpleDateFormat.format(calendar.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (!item.getHoliday().equalsIgnoreCase("1")) {
                            // isLaterThan(now, cutoff) is true while the cutoff is still ahead.
                            // The negation therefore sends taps at or after the cutoff to
                            // RouletteWheel, and earlier taps to GameRoulette.
                            if (!isLaterThan(getCurrentDateTime(), getTodayDate() + " " + gameMin)) {
                                Intent intent = new Intent(context, RouletteWheel.class);
                                context.startActivity(intent);
                                activity.overridePendingTransition(R.anim.wheel_enter, R.anim.wheel_exit);
                            } else {
                                // The game screen gets the 12-hour label, the raw HH:mm:ss open
                                // and close times, and the cutoff time as gameTime, all as string
                                // extras.
                                String gameName = formatTime(item.getOpenTime())+" : "+formatTime(item.getCloseTime());
                                Intent intent = new Intent(context, GameRoulette.class);
                                intent.putExtra("gameId", item.getGameId());
                                intent.putExtra("gameName", gameName);
                                intent.putExtra("gameOpen", item.getOpenTime());
                                intent.putExtra("gameClose", item.getCloseTime());
                                intent.putExtra("gameTime", gameMin);
                                context.startActivity(intent);
                                activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                            }
                        } else {
                            // A holiday slot at row 0 starts nothing and only shows the same
                            // status text as a toast.
                            Toast.makeText(context, "Game holiday", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Start soon", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    /**
     * Only the two codes from getItemViewType are expected; each row kind gets its own layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.roulette_game_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == progressViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            return new ProgressViewHolder(view);
        }
        return null;
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Row holder for roulette_game_item; actionLayout is the tap target that onBindViewHolder
     * wires up.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView openTime, closeTime, statusText;
        RelativeLayout actionLayout;

        ItemViewHolder(View view) {
            super(view);
            openTime = (TextView) view.findViewById(R.id.open_time);
            closeTime = (TextView) view.findViewById(R.id.close_time);
            actionLayout = (RelativeLayout) view.findViewById(R.id.action_layout);
            statusText = (TextView) view.findViewById(R.id.status_text);

            // The flag is read once per created holder from the private orgDetails preferences.
            // Rows already created keep their visibility until new holders are inflated.
            SharedPreferences orgPreferences = context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
            String orgAction = orgPreferences.getString("app_action", "0");

            // Only the stored value "1" shows the action area and status; the default "0" and any
            // other value hide them with INVISIBLE, so they still take up their space in the row.
            if (orgAction.equalsIgnoreCase("1")) {
                actionLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
            } else {
                actionLayout.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
