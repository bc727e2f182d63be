package com.veldano.streaming.media;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * Runs on the main thread: sets up the sub-controller's own encoder at the local recording's
 * bitrate (in kbps). The owner hands every recorded frame to it as well, and its output goes to
 * the owner's format and buffer listeners (the local recording).
 */
class SubControllerStarter implements Runnable {
	final R5AudioController owner;
	final int localBitrate;
	final R5AudioController controller;

	SubControllerStarter(R5AudioController owner, int localBitrate, R5AudioController controller) {
		this.owner = owner;
		this.localBitrate = localBitrate;
		this.controller = controller;
	}

	@Override
	public void run() {
		R5AudioController sub = controller.subController;
		if (sub == null) {
			return;
		}
		sub.sampRate = owner.sampRate;
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
		format.setInteger(MediaFormat.KEY_BIT_RATE, localBitrate * 1000);
		format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
		format.setInteger(MediaFormat.KEY_SAMPLE_RATE, owner.sampRate);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		try {
			sub.configureAudioCodec(format);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		sub.cfo = owner.cfo;
		sub.mdo = owner.mdo;
		sub.doRun = true;
	}
}
