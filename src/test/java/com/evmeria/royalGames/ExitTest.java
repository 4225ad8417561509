package com.evmeria.royalGames;

import android.app.Activity;

import com.support.dataresult1.ExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exit helper the screens call (here login's back): it ends the app's activities, itself too. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void exitEndsTheAppsActivities() throws Exception {
        Host.server();
        mrrgLogin login = Host.launch(mrrgLogin.class);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        Activity exit = Host.follow(2000);
        assertEquals(ExitActivity.class, exit.getClass());
        assertTrue(exit.isFinishing());
    }
}
