package com.veldano.streaming.media;

/**
 * Runs on the main thread: opens the microphone and the audio encoder for the sink and starts the
 * controller's loop if it is not running yet.
 */
class RecordingStarter implements Runnable {
	final R5AudioController controller;
	final IDataSink dataSink;

	RecordingStarter(R5AudioController controller, IDataSink dataSink) {
		this.controller = controller;
		this.dataSink = dataSink;
	}

	@Override
	public void run() {
		controller.dataSink = dataSink;
		try {
			controller.initRecorder();
			controller.recording = true;
		} catch (Exception e) {
			e.printStackTrace();
			controller.recording = false;
			return;
		}
		if (!controller.isControllerRunning()) {
			controller.StartController();
		}
	}
}
