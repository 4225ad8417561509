package com.evmeria.royalGames;

import android.view.Gravity;

class PopupShowRunnable implements Runnable {
    final DelayedPopupRunnable delayed;

    PopupShowRunnable(DelayedPopupRunnable delayedRunnable) {
        this.delayed = delayedRunnable;
    }

    @Override
    public void run() {
        if (!delayed.activity.isFinishing()) {
            delayed.window.showAtLocation(delayed.view, Gravity.CENTER, 0, 0);
        }
    }
}
