package com.support.dataresult4;

class PopupShowTask implements Runnable {
    final PopupPostTask task;

    PopupShowTask(PopupPostTask postTask) {
        task = postTask;
    }

    @Override
    public void run() {
        if (!task.dashboard.isFinishing())
            task.window.showAtLocation(task.view, 17, 0, 0);
    }
}
