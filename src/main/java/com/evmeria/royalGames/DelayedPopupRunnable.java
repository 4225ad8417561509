package com.evmeria.royalGames;

import android.view.View;
import android.widget.PopupWindow;

class DelayedPopupRunnable implements Runnable {
    final mrrgMain activity;
    final PopupWindow window;
    final View view;

    DelayedPopupRunnable(mrrgMain activity, PopupWindow window, View view) {
        this.activity = activity;
        this.window = window;
        this.view = view;
    }

    @Override
    public void run() {
        // Show popup on UI thread
        activity.runOnUiThread(new PopupShowRunnable(this));
    }
}
