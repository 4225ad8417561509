package com.support.dataresult4;

import android.view.View;
import android.widget.PopupWindow;

class PopupPostTask implements Runnable {
    final Dashboard dashboard;
    final PopupWindow window;
    final View view;

    PopupPostTask(Dashboard dashboard, PopupWindow window, View view) {
        this.dashboard = dashboard;
        this.window = window;
        this.view = view;
    }

    @Override
    public void run() {
        dashboard.runOnUiThread(new PopupShowTask(this));
    }
}
