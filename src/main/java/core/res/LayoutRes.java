package core.res;

/** The app's layout resources under the names its screens use. */
public final class LayoutRes {
    public static final int activity_chart = com.evmeria.royalGames.R.layout.activity_chart;
    public static final int activity_contact_us = com.evmeria.royalGames.R.layout.activity_contact_us;
    public static final int activity_my_profile = com.evmeria.royalGames.R.layout.activity_my_profile;
    public static final int activity_notice_board = com.evmeria.royalGames.R.layout.activity_notice_board;
    public static final int activity_notification = com.evmeria.royalGames.R.layout.activity_notification;
}
