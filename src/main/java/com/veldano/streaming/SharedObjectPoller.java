package com.veldano.streaming;

/**
 * Sends one dirty property of the shared object per update interval until interrupted.
 */
class SharedObjectPoller implements Runnable {
    final R5SharedObject sharedObject;

    SharedObjectPoller(R5SharedObject sharedObject) {
        this.sharedObject = sharedObject;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted() && sharedObject.updateIntervalSec > 0) {
            sharedObject.flushDirtyKey();
            try {
                Thread.sleep((long) (sharedObject.updateIntervalSec * 1000));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
