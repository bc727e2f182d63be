/*
 * Runs as the playback thread of an R5AudioController while its doRun flag holds. When playing and
 * playbackBuffer holds less than one frame, it pulls decoded stream audio, hands it to the
 * playback audio handler if one is set, and stores it in playbackBuffer; each pass then has the
 * controller drain that buffer into the audio track.
 */
package com.veldano.streaming.media;

import android.util.Log;

import java.util.Arrays;

class PlaybackFeeder implements Runnable {
	final short[] samples;
	final R5AudioController.SampleBuffer outputBuffer;
	final R5AudioController controller;
	PlaybackFeeder(R5AudioController c, final short[] samples, final R5AudioController.SampleBuffer pbo) {
		controller = c;
		this.samples = samples;
		this.outputBuffer = pbo;
		
	}
	@Override
	public void run() {
		while( controller.doRun) {

			boolean received = false;
			if( controller.playing ) {
				//See if we can write to the audio buffer.
				if( controller.playbackBuffer.available() < R5AudioController.frameSize ) {

					try {
						double streamAudioBuffer = controller.playbackStream.getStatsBufferedTime() ;
						double ref = controller.playbackStream.connection.getConfiguration().getBufferTime() + .01;
						double low = controller.playbackStream.connection.getConfiguration().getBufferTime() - .2;


						if( streamAudioBuffer > ref ) {

						} else if( streamAudioBuffer < low ) {
						}		

						int count = controller.playbackStream.getAudioSamples( samples, samples.length);

						if( count > 0) {
							// A short read is copied so the handler and buffer see exactly count
							// samples; a full read reuses the shared samples array without
							// copying.
							short[] block = count < samples.length ? Arrays.copyOf(samples, count) : samples;
							if( controller.playbackAudioHandler != null ) {

								controller.playbackAudioHandler.processAudioPlayback(block, block.length, controller.getStreamtimeMill());

								controller.playbackBuffer.write(block);

							} else {
								controller.playbackBuffer.write(block);
							}
							received = true;

						} else {
							Log.d(R5AudioController.TAG, "No audio received");
						}


					} catch (Exception e) {
						if( e.getMessage() != null ) {
							Log.d(R5AudioController.TAG, e.getMessage());
						}
						e.printStackTrace();
					}
				}	
			}

			// Runs on every pass, playing or not; outputBuffer receives the samples that reach the
			// track, for use as the echo-cancellation reference.
			controller.writeToTrack(outputBuffer);

			try {
				// Polls faster, every 2 ms, after audio arrived than when idle, every 5 ms.
				Thread.sleep( received ? 2 : 5 );
			} catch(Exception e) {

			}

		}
	}
}
