package com.veldano.streaming.source;

/**
 * One adaptive-bitrate step; the controller posts it again after each run while open.
 */
class UpdateTask implements Runnable {
    final R5AdaptiveBitrateController controller;

    UpdateTask(R5AdaptiveBitrateController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.adjustBitrate();
    }
}
