package core.res;

/** The app's drawable resources under the names its screens use. */
public final class DrawableRes {
    public static final int ic_email = com.evmeria.royalGames.R.drawable.ic_email;
    public static final int ic_phone = com.evmeria.royalGames.R.drawable.ic_phone;
    public static final int ic_whatsapp = com.evmeria.royalGames.R.drawable.ic_whatsapp;
}
