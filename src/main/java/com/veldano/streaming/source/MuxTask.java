package com.veldano.streaming.source;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finishes a local recording off the main thread. The raw H.264 and AAC (ADTS) tracks are moved
 * beside the writer's output path (clip.mp4 gives clip.h264 and clip.aac), since no muxer to join
 * them into the MP4 container is part of this build, and the media scanner is told.
 */
class MuxTask implements Runnable {
    private static final String LOG_TAG = "R5 Video Writer";

    final VideoFileWriter writer;
    final boolean hadVideo;
    final String videoPath;
    final boolean hadAudio;
    final String audioPath;

    MuxTask(VideoFileWriter writer, boolean hadVideo, String videoPath, boolean hadAudio, String audioPath) {
        this.writer = writer;
        this.hadVideo = hadVideo;
        this.videoPath = videoPath;
        this.hadAudio = hadAudio;
        this.audioPath = audioPath;
    }

    @Override
    public void run() {
        String output = writer.getOutputPath();
        String base = output.endsWith(".mp4") ? output.substring(0, output.length() - 4) : output;
        try {
            if (hadVideo) {
                move(videoPath, base + ".h264");
            }
            if (hadAudio) {
                move(audioPath, base + ".aac");
            }
            writer.scanMediaFile();
        } catch (IOException e) {
            Log.e(LOG_TAG, "There was a problem writing the recording: " + e.getMessage());
        }
    }

    private static void move(String from, String to) throws IOException {
        File source = new File(from);
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        if (source.renameTo(target)) {
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        if (!source.delete()) {
            Log.w(LOG_TAG, "Could not delete " + from);
        }
    }
}
