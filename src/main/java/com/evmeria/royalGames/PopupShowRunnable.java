package com.evmeria.royalGames;

import android.view.Gravity;

/**
 * Final step of the delayed maintenance popup display, run on the UI thread.
 */
class PopupShowRunnable implements Runnable {
    final PopupDelayTask delayTask;

    PopupShowRunnable(PopupDelayTask delayTask) {
        this.delayTask = delayTask;
    }

    @Override
    public void run() {
        // Showing a popup on a finishing activity would fail
        if (!delayTask.launcher.isFinishing()) {
            delayTask.window.showAtLocation(delayTask.view, Gravity.CENTER, 0, 0);
        }
    }
}
