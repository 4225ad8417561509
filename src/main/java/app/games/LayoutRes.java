package app.games;

/** The app's layout resources under the names its screens use. */
public final class LayoutRes {
    public static final int activity_profile = com.evmeria.royalGames.R.layout.activity_profile;
    public static final int activity_roulette_game = com.evmeria.royalGames.R.layout.activity_roulette_game;
    public static final int activity_starline_game = com.evmeria.royalGames.R.layout.activity_starline_game;
    public static final int chartItem = com.evmeria.royalGames.R.layout.chart_item;
    public static final int gameHistoryItem = com.evmeria.royalGames.R.layout.game_history_item;
    public static final int gameItem = com.evmeria.royalGames.R.layout.game_item;
    public static final int progressItem = com.evmeria.royalGames.R.layout.progress_item;
    public static final int r = com.evmeria.royalGames.R.layout.r;
    public static final int resultListItem = com.evmeria.royalGames.R.layout.result_list_item;
    public static final int rouletteGameItem = com.evmeria.royalGames.R.layout.roulette_game_item;
    public static final int starlineGameItem = com.evmeria.royalGames.R.layout.starline_game_item;
    public static final int timeSlotItem = com.evmeria.royalGames.R.layout.time_slot_item;
}
