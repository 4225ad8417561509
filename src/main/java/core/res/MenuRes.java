package core.res;

/** The app's menu resources under the names its screens use. */
public final class MenuRes {
    public static final int menu_wallet = com.evmeria.royalGames.R.menu.wallet_menu;
}
