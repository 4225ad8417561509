package app.res;

/** The app's menu resources under the names its screens use. */
public final class MenuRes {
    public static final int wallet = com.evmeria.royalGames.R.menu.wallet_menu;
    public static final int walletMenu = com.evmeria.royalGames.R.menu.wallet_menu;
    public static final int wallet_menu = com.evmeria.royalGames.R.menu.wallet_menu;
}
