package app.res;

/** The app's string resources under the names its screens use. */
public final class StringRes {
    public static final int app_name = com.evmeria.royalGames.R.string.app_name;
    public static final int loadMoreError = com.evmeria.royalGames.R.string.load_more_error;
    public static final int loadingMessage = com.evmeria.royalGames.R.string.loading_message;
    public static final int loadingTitle = com.evmeria.royalGames.R.string.loading_title;
    public static final int progress_message = com.evmeria.royalGames.R.string.progress_message;
}
