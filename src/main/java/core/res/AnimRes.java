package core.res;

/** The app's anim resources under the names its screens use. */
public final class AnimRes {
    public static final int back_enter = com.evmeria.royalGames.R.anim.back_enter;
    public static final int back_exit = com.evmeria.royalGames.R.anim.back_exit;
}
