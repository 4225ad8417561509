package com.evmeria.royalGames;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The app's start, as the README runs it: the server stand-in, then the launcher activity as Android
 * starts it from the manifest, then each screen the app opens, printed as it is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.server();
        Activity screen = Host.launch(mrrgLauncher.class);
        System.out.println(Host.screen(screen));
        for (Activity next; (next = Host.follow(6000)) != null; screen = next) {
            System.out.println(Host.screen(next));
        }
        assertEquals(mrrgLogin.class, screen.getClass());
    }
}
