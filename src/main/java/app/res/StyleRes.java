package app.res;

/** The app's style resources under the names its screens use. */
public final class StyleRes {
    public static final int alert_dialog_theme = com.evmeria.royalGames.R.style.alert_dialog_theme;
    public static final int progress_dialog_theme = com.evmeria.royalGames.R.style.progress_dialog_theme;
}
