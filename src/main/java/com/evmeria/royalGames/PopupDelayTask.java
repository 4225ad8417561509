/*
 * Holds the launcher, popup and anchor view so that, when a Handler runs this task after a delay,
 * it hands a PopupShowRunnable to the launcher's UI thread.
 */
package com.evmeria.royalGames;

import android.view.View;
import android.widget.PopupWindow;

class PopupDelayTask implements Runnable {
    final mrrgLauncher launcher;
    final PopupWindow window;
    final View view;

    PopupDelayTask(mrrgLauncher launcher, PopupWindow window, View view) {
        this.launcher = launcher;
        this.window = window;
        this.view = view;
    }

    @Override
    public void run() {
        launcher.runOnUiThread(new PopupShowRunnable(this));
    }
}
