package app.games;

/** The app's color resources under the names its screens use. */
public final class ColorRes {
    public static final int runningStatus = com.evmeria.royalGames.R.color.running_status;
    public static final int waitingStatus = com.evmeria.royalGames.R.color.waiting_status;
}
