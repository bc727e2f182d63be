package com.veldano.streaming.view;

import android.graphics.Color;
import android.widget.TextView;

import com.veldano.streaming.R5Stream;

import java.util.TimerTask;

/**
 * Every tick, while the debug view is on, shows the stream's statistics in a text view over the
 * video (made on first use, on the view's thread).
 */
class StatsTimerTask extends TimerTask {
    final R5VideoView videoView;
    final R5VideoView owner;

    StatsTimerTask(R5VideoView videoView, R5VideoView owner) {
        this.videoView = videoView;
        this.owner = owner;
    }

    @Override
    public void run() {
        final R5Stream stream = owner.stream;
        if (!owner.debugEnabled || stream == null) {
            return;
        }
        final R5Stream.R5Stats stats = stream.getStats();
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.statsView == null) {
                    owner.statsView = new TextView(owner.getContext());
                    owner.statsView.setTextColor(Color.WHITE);
                    owner.statsView.setBackgroundColor(0x80000000);
                    owner.addView(owner.statsView);
                }
                owner.statsView.setText("Sent: " + stats.total_bytes_sent + " B (" + stats.publish_bitrate + " kbps)\n"
                        + "Received: " + stats.total_bytes_received + " B (" + stats.subscribe_bitrate + " kbps)\n"
                        + "Buffered: " + stats.buffered_time + " s\n"
                        + "Dropped video/audio: " + stats.pkts_video_dropped + "/" + stats.pkts_audio_dropped);
            }
        });
    }
}
