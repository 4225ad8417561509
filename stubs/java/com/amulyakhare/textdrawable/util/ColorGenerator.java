// Stand-in for com.amulyakhare:com.amulyakhare.textdrawable, a library not served here; only the
// members the app calls, under their real names.
package com.amulyakhare.textdrawable.util;

import java.util.Random;

/**
 * Picks card colours at random from the material palette.
 */
public class ColorGenerator {
    private static final int[] MATERIAL_COLORS = {
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6, 0xff4fc3f7,
            0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65, 0xffd4e157, 0xffffd54f,
            0xffffb74d, 0xffa1887f, 0xff90a4ae
    };
    private final Random random = new Random();

    public int getRandomColor() {
        return MATERIAL_COLORS[random.nextInt(MATERIAL_COLORS.length)];
    }
}
