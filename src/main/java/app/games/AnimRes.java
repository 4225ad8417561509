package app.games;

/** The app's anim resources under the names its screens use. */
public final class AnimRes {
    public static final int b = com.evmeria.royalGames.R.anim.b;
    public static final int back_enter = com.evmeria.royalGames.R.anim.back_enter;
    public static final int back_exit = com.evmeria.royalGames.R.anim.back_exit;
    public static final int e = com.evmeria.royalGames.R.anim.e;
    public static final int open_transition = com.evmeria.royalGames.R.anim.open_transition;
    public static final int screenEnter = com.evmeria.royalGames.R.anim.screen_enter;
    public static final int screenExit = com.evmeria.royalGames.R.anim.screen_exit;
    public static final int side_slide_in_right = com.evmeria.royalGames.R.anim.side_slide_in_right;
    public static final int side_slide_out_left = com.evmeria.royalGames.R.anim.side_slide_out_left;
    public static final int stay_still = com.evmeria.royalGames.R.anim.stay_still;
    public static final int wheelEnter = com.evmeria.royalGames.R.anim.wheel_enter;
    public static final int wheelExit = com.evmeria.royalGames.R.anim.wheel_exit;
}
