package com.selvimex.voicesupport;

import android.speech.tts.TextToSpeech;

/**
 * Holds the text-to-speech engine the voice features read with; the main activity stops it when it
 * is destroyed.
 */
public class VoiceSupport {

	public static TextToSpeech textToSpeech;

	/**
	 * Stops any speech in progress and releases the engine.
	 */
	public static void StopTextToSpeech() {
		try {
			if (textToSpeech != null) {
				textToSpeech.stop();
				textToSpeech.shutdown();
				textToSpeech = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
