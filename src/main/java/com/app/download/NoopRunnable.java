package com.app.download;

final class NoopRunnable implements Runnable {

    final PreviewActivity activity;

    // 构造函数
    NoopRunnable(PreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs no code, so posting it has no effect.
     */
    public void run() { }
}
