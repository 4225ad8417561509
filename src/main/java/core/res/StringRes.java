package core.res;

/** The app's string resources under the names its screens use. */
public final class StringRes {
    public static final int empty_confirm_password = com.evmeria.royalGames.R.string.empty_confirm_password;
    public static final int empty_password = com.evmeria.royalGames.R.string.empty_password;
    public static final int mail_subject_end = com.evmeria.royalGames.R.string.mail_subject_end;
    public static final int mail_subject_start = com.evmeria.royalGames.R.string.mail_subject_start;
    public static final int password_mismatch = com.evmeria.royalGames.R.string.password_mismatch;
}
