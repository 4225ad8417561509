package app.res;

/** The app's anim resources under the names its screens use. */
public final class AnimRes {
    public static final int backEnter = com.evmeria.royalGames.R.anim.back_enter;
    public static final int backExit = com.evmeria.royalGames.R.anim.back_exit;
    public static final int back_enter = com.evmeria.royalGames.R.anim.back_enter;
    public static final int back_exit = com.evmeria.royalGames.R.anim.back_exit;
    public static final int enter = com.evmeria.royalGames.R.anim.enter;
    public static final int enter_transition = com.evmeria.royalGames.R.anim.enter_transition;
    public static final int exit = com.evmeria.royalGames.R.anim.exit;
    public static final int exit_transition = com.evmeria.royalGames.R.anim.exit_transition;
    public static final int forwardEnter = com.evmeria.royalGames.R.anim.forward_enter;
    public static final int forwardExit = com.evmeria.royalGames.R.anim.forward_exit;
    public static final int slide_in_right = com.evmeria.royalGames.R.anim.slide_in_right;
    public static final int slide_out_left = com.evmeria.royalGames.R.anim.slide_out_left;
}
