package com.support.dataresult4;

import android.view.Gravity;

class PopupShowTask implements Runnable {
    final PopupPostTask task;

    PopupShowTask(PopupPostTask postTask) {
        task = postTask;
    }

    @Override
    public void run() {
        if (!task.dashboard.isFinishing())
            task.window.showAtLocation(task.view, Gravity.CENTER, 0, 0);
    }
}
