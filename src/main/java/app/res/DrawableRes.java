package app.res;

/** The app's drawable resources under the names its screens use. */
public final class DrawableRes {
    public static final int button_disabled = com.evmeria.royalGames.R.drawable.button_disabled;
    public static final int button_enabled = com.evmeria.royalGames.R.drawable.button_enabled;
    public static final int doublePanaIcon = com.evmeria.royalGames.R.drawable.double_pana_icon;
    public static final int dpMotorIcon = com.evmeria.royalGames.R.drawable.dp_motor_icon;
    public static final int fullSangamIcon = com.evmeria.royalGames.R.drawable.full_sangam_icon;
    public static final int halfSangamIcon = com.evmeria.royalGames.R.drawable.half_sangam_icon;
    public static final int jodiDigitsIcon = com.evmeria.royalGames.R.drawable.jodi_digits_icon;
    public static final int singleDigitsIcon = com.evmeria.royalGames.R.drawable.single_digits_icon;
    public static final int singlePanaIcon = com.evmeria.royalGames.R.drawable.single_pana_icon;
    public static final int spMotorIcon = com.evmeria.royalGames.R.drawable.sp_motor_icon;
    public static final int triplePanaIcon = com.evmeria.royalGames.R.drawable.triple_pana_icon;
}
