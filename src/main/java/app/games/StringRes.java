package app.games;

/** The app's string resources under the names its screens use. */
public final class StringRes {
    public static final int confirm_password = com.evmeria.royalGames.R.string.confirm_password;
    public static final int enter_password = com.evmeria.royalGames.R.string.enter_password;
    public static final int password_not_matched = com.evmeria.royalGames.R.string.password_not_matched;
}
