package com.veldano.streaming.media;

import com.veldano.streaming.R5Stream;

/**
 * Runs on the main thread: makes the audio track for the subscribed stream and starts the
 * controller's loop if it is not running yet.
 */
class PlaybackStarter implements Runnable {
	final R5AudioController controller;
	final R5Stream stream;

	PlaybackStarter(R5AudioController controller, R5Stream stream) {
		this.controller = controller;
		this.stream = stream;
	}

	@Override
	public void run() {
		controller.playbackStream = stream;
		try {
			controller.initPlayback();
			controller.playing = true;
		} catch (Exception e) {
			e.printStackTrace();
			controller.playing = false;
			return;
		}
		if (!controller.isControllerRunning()) {
			controller.StartController();
		}
	}
}
