/*
 * Shows a popup centred on its anchor view. The popup, view and activity come from whichever of
 * the two sources the constructor received. The other source stays null, so only one branch of run
 * does anything.
 */
package com.evmeria.royalGames;

import android.view.Gravity;

class PopupShowRunnable implements Runnable {
    final PopupDelayTask delayTask;
    final DelayedPopupRunnable delayed;

    PopupShowRunnable(PopupDelayTask delayTask) {
        this.delayTask = delayTask;
        this.delayed = null;
    }

    PopupShowRunnable(DelayedPopupRunnable delayedRunnable) {
        this.delayTask = null;
        this.delayed = delayedRunnable;
    }

    @Override
    public void run() {
        // Showing a popup on a finishing activity would fail
        if (delayTask != null && !delayTask.launcher.isFinishing()) {
            delayTask.window.showAtLocation(delayTask.view, Gravity.CENTER, 0, 0);
        }
        if (delayed != null && !delayed.activity.isFinishing()) {
            delayed.window.showAtLocation(delayed.view, Gravity.CENTER, 0, 0);
        }
    }
}
