package com.veldano.streaming.media;

/**
 * Runs on the main thread: stops and releases the audio track; the controller's loop ends too
 * when nothing is being recorded either.
 */
class PlaybackStopper implements Runnable {
	final R5AudioController controller;

	PlaybackStopper(R5AudioController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.playing = false;
		if (controller.audioTrack != null) {
			try {
				controller.audioTrack.stop();
			} catch (IllegalStateException e) {
				// not playing yet
			}
			controller.audioTrack.release();
			controller.audioTrack = null;
		}
		controller.playbackStream = null;
		if (!controller.recording) {
			controller.StopController();
		}
	}
}
