package app.games.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeria.royalGames.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Base of the game list adapters whose list does not page: holds the rows' GameItems and the
 * screen that shows them, formats their times and opens the screen a row leads to.
 */
abstract class GameItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    Context context;
    List<GameItem> games;

    /**
     * The RecyclerView is taken as the adapters beside this one take it (they page with it).
     */
    GameItemAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        this.context = context;
        this.games = games;
    }

    /**
     * Converts the server's HH:mm:ss to hh:mm a, e.g. 13:05:00 to 01:05 PM; null when unparsable.
     */
    String formatTime(String time) {
        try {
            return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return (games == null) ? 0 : games.size();
    }

    /**
     * Starts a row's screen with the screen transition; the context must be an Activity.
     */
    void open(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }
}
