package app.res;

/** The app's layout resources under the names its screens use. */
public final class LayoutRes {
    public static final int activityGameType = com.evmeria.royalGames.R.layout.activity_game_type;
    public static final int activityWHistory = com.evmeria.royalGames.R.layout.activity_whistory;
    public static final int activity_game_standard = com.evmeria.royalGames.R.layout.activity_game_standard;
    public static final int add_money = com.evmeria.royalGames.R.layout.add_money;
    public static final int content_general = com.evmeria.royalGames.R.layout.content_general;
    public static final int dialog_confirm_bid = com.evmeria.royalGames.R.layout.dialog_confirm_bid;
    public static final int gameHistory3 = com.evmeria.royalGames.R.layout.game_history3;
    public static final int gameRate = com.evmeria.royalGames.R.layout.game_rate;
    public static final int itemGameType = com.evmeria.royalGames.R.layout.item_game_type;
    public static final int itemGameTypeLast = com.evmeria.royalGames.R.layout.item_game_type_last;
    public static final int itemProgress = com.evmeria.royalGames.R.layout.progress_item;
}
