/*
 * Steps a stream's video bitrate up and down a ladder of levels by comparing the stream's buffered
 * time with the buffer time in its connection configuration. AttachStream builds the ladder from
 * the video source's current bitrate and creates the Handler and update task. resume posts the
 * task, adjustBitrate reposts it after each check while the controller is open, and stop or Close
 * cancel it. Level -1 means audio only unless requiresVideo is set. The manual level setters stop
 * the loop around their change, and only SetBitrateLevel restarts it.
 */
package com.veldano.streaming.source;

import android.os.Handler;
import android.util.Log;

import com.veldano.streaming.R5Stream;

/**
 * 根据缓冲情况调整R5Stream视频比特率的控制器
 */

public class R5AdaptiveBitrateController {

    private final static String LOG_TAG = "R5ABR";

    // 当前比特率级别
    private int bitrateLevel;
    // 用于定时执行更新
    private Handler handler;
    // 更新循环
    private Runnable updateTask;
    // 最大比特率设置
    private int bitrate;
    // 当前级别最大值，由配置比特，比特率级别等分析得到
    private int maxLevel;
    // 组有不同比特率级别，最大值为MaxLevel，这决定了ABR有多细有多粗
    private int[] bitrateLevelValues;
    // 是否被关闭
    private boolean closed = true;
    // 每次更新之前等待多长时间
    private int updateDelayMillis = 2000;
    // 记录控制器调整比特率之间的升级检查数
    private int upgradeCounter = 0;
    // 如果控制器被恢复，运行为真
    private boolean running = false;
    // 如果为真，则不会限制视频发送
    public boolean requiresVideo = false;

    // 与视频发送者链接
    private R5Stream stream;


    /**
     * 从控制器中设置当前比特率等级
     *
     * @param level 索引（最小是-1，最大是最大值）
     */
    private void applyBitrateLevel(int level) {
        if (!closed) {
            // Any applied change, up or down, restarts the count of low-buffer checks needed
            // before the next upgrade.
            upgradeCounter = 0;
            // level clamped between -1 (video off) and maxLevel
            int newLevel = Math.max(-1, Math.min(maxLevel, level));
            // The old level is kept so that video is restored only when leaving -1, and the source
            // bitrate is set only on a real change.
            int oldLevel = bitrateLevel;
            bitrateLevel = newLevel;
            if (!requiresVideo) {
                if (newLevel == -1) {
                    // 仅发送音频
                    stream.restrainVideo(true);
                } else if (oldLevel == -1) {
                    // restore
                    stream.restrainVideo(false);
                }
            }
            // Level -1 has no slot of its own, so it reads entry 0; for example, dropping from 0
            // to -1 restrains video and sets the source to the lowest rate.
            int newRate = bitrateLevelValues[Math.max(this.bitrateLevel, 0)];
            // Clamping can leave the level unchanged, for example a downgrade already at -1, and
            // then the source is not touched.
            if (!closed && oldLevel != this.bitrateLevel && stream != null) {
                stream.getVideoSource().setBitrate(newRate);
            }
        }
    }

    /**
     * 为ABR过程重设比特率等级
     *
     * @param levels 总范围内的比特率等级总数
     */
    private void setBitrateLevels(int[] levels) {
        // Rebuilding the ladder stops the update loop first and resumes it only if it was running,
        // so no check runs against half-set fields.
        boolean wasRunning = running;
        stop();
        maxLevel = levels.length - 1;
        bitrateLevelValues = levels;
        // The last entry becomes both the top rate and the starting level.
        bitrate = levels[maxLevel];
        bitrateLevel = maxLevel;
        if (wasRunning) resume();
    }


    private boolean prepareLevels() {
        boolean ok = false;
        if (stream != null && stream.getVideoSource() != null) {
            // The ladder is built once; later calls only re-check that a video source exists.
            if (bitrateLevelValues == null) {
                bitrate = stream.getVideoSource().getBitrate();
                // The step is at most 200 and at most a fifth of the rate. For example, 750 gives
                // step 150, maxLevel 5 and levels 16, 150, 300, 450, 600, 750, while 2000 gives
                // step 200 and maxLevel 10.
                int stepSize = Math.min(200, bitrate / 5);
                maxLevel = bitrate / stepSize;
                bitrateLevelValues = new int[maxLevel + 1];
                // populate from min to max
                for (int i = 0; i < maxLevel; i++) {
                    // Level 0 would otherwise be 0, so a floor of 16 keeps the lowest rate
                    // non-zero.
                    bitrateLevelValues[i] = Math.max(stepSize * i, 16);
                }
                // done array with max rate
                bitrateLevelValues[maxLevel] = bitrate;
                bitrateLevel = maxLevel;
            }
            ok = true;
        } else {
            Log.w(LOG_TAG, "No video source found, controller is closed");
        }
        return ok;
    }


    final void adjustBitrate() {
        if (stream != null) {
            // bitrate is 0 while no ladder has been built, so preparation is retried on each
            // check.
            if (bitrate == 0) {
                // ensure levels are prepared
                prepareLevels();
            }
            if (bitrate > 0) {
                float threshold = 0.8f;

                float bufTime = (float) stream.getBufferedTime();
                float bitrateBufTime = (float) stream.connection.getConfiguration().getBufferTime();

                // This is the fraction of the configured buffer that is filled. For example, 1.8
                // of 2 is 0.9, above 0.8, so the level drops by one; 0.3 of 2 is 0.15, below 0.2,
                // so it counts toward an upgrade.
                float currentPercent = bufTime / bitrateBufTime;
                if (currentPercent > threshold) {
                    Log.d(LOG_TAG, "ABR: downgrading stream");
                    applyBitrateLevel(bitrateLevel - 1);
                } else if (currentPercent < 0.2) {
                    // upgrade only after several consecutive low-buffer checks
                    Log.d(LOG_TAG, "ABR: upgrading stream");
                    upgradeCounter++;
                    // The counter must pass 3, so the fourth consecutive low reading steps up one
                    // level; a reading between 0.2 and 0.8, or any applied change, resets it.
                    if (upgradeCounter > 3) {
                        applyBitrateLevel(bitrateLevel + 1);
                    }
                } else {
                    upgradeCounter = 0;
                }
            }
            // Reposting here keeps the periodic checks going; once Close sets closed, the chain
            // ends after the current pass.
            if (!closed) handler.postDelayed(updateTask, updateDelayMillis);
        }
    }


    public void AttachStream(R5Stream stream) {
        this.stream = stream;
        // The Handler and task exist only if a ladder could be built; otherwise the controller
        // stays closed and resume does nothing. new Handler() binds to the calling thread's
        // Looper, so that thread must have one.
        if (prepareLevels()) {
            closed = false;
            this.handler = new Handler();
            this.updateTask = new UpdateTask(this);
        }
    }

    public void Close() {
        stop();
        // After this, applyBitrateLevel ignores requests and resume no longer posts.
        this.closed = true;
    }

    public void SetBitrateLevel(int level) {
        boolean wasRunning = running;
        stop();
        applyBitrateLevel(level);
        if (wasRunning) resume();
    }


    /**
     * The loop is left stopped, so the chosen level holds until resume is called.
     */
    public void SetBitrateLevelAndMaintain(int level) {
        stop();
        applyBitrateLevel(level);
    }


    public int getBitRateLevel() {
        return bitrateLevel;
    }


    public int[] getBitrateLevelValues() {
        return bitrateLevelValues;
    }


    public void resume() {
        if (!closed && handler != null && updateTask != null) {
            running = true;
            // Removing any pending post first keeps at most one check queued.
            handler.removeCallbacks(updateTask);
            handler.postDelayed(updateTask, updateDelayMillis);
        }
    }


    public void setUpdateDelaySeconds(double delay) {
        // set minimum
        if (delay < 0.1) delay = 0.1;
        // convert
        int msValue = (int) (delay * 1000);
        // The delay is floored at 0.1 and truncated to whole milliseconds: 1.5 gives 1500 and 0.05
        // gives 100. The loop is restarted only when the value changes, and resume then posts with
        // the new delay.
        if (msValue != updateDelayMillis) {
            // reset delay
            boolean wasRunning = running;
            stop();
            updateDelayMillis = (int) (delay * 1000);
            if (wasRunning) resume();
        }
    }

    public void stop() {
        // Only a running loop is cancelled; running is cleared so later calls can tell whether to
        // restart it.
        if (handler != null && running) {
            handler.removeCallbacks(updateTask);
            running = false;
        }
    }


}
