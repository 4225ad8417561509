package app.res;

/** The app's color resources under the names its screens use. */
public final class ColorRes {
    public static final int dialog_background = com.evmeria.royalGames.R.color.dialog_background;
}
