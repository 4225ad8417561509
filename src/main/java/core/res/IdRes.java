package core.res;

/** The app's id resources under the names its screens use. */
public final class IdRes {
    public static final int app_version = com.evmeria.royalGames.R.id.app_version;
    public static final int confirm_password = com.evmeria.royalGames.R.id.confirm_password;
    public static final int container = com.evmeria.royalGames.R.id.container;
    public static final int email = com.evmeria.royalGames.R.id.email;
    public static final int feedback = com.evmeria.royalGames.R.id.feedback;
    public static final int full_name = com.evmeria.royalGames.R.id.full_name;
    public static final int mobile = com.evmeria.royalGames.R.id.mobile;
    public static final int notice = com.evmeria.royalGames.R.id.notice;
    public static final int password = com.evmeria.royalGames.R.id.password;
    public static final int phone = com.evmeria.royalGames.R.id.phone;
    public static final int progress_bar = com.evmeria.royalGames.R.id.progress_bar;
    public static final int recycler_view = com.evmeria.royalGames.R.id.recycler_view;
    public static final int root_layout = com.evmeria.royalGames.R.id.root_layout;
    public static final int send = com.evmeria.royalGames.R.id.send;
    public static final int submit = com.evmeria.royalGames.R.id.submit;
    public static final int submit_progress = com.evmeria.royalGames.R.id.submit_progress;
    public static final int user_name = com.evmeria.royalGames.R.id.user_name;
    public static final int wallet_amount = com.evmeria.royalGames.R.id.wallet_text;
    public static final int wallet_item = com.evmeria.royalGames.R.id.wallet_item;
    public static final int web_view = com.evmeria.royalGames.R.id.web_view;
    public static final int whatsapp = com.evmeria.royalGames.R.id.whatsapp;
}
