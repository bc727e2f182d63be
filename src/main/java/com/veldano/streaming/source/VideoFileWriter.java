/*
 * Appends encoded video and audio bytes to two files in the app's files directory, named from the
 * base name and a shared counter, such as clip(0).h264 and clip(0).aac. Each stream opens on its
 * first write. Video writes check free disk space at keyframes and finish the files when it runs
 * low. finishFiles acts only once: it closes both streams and, if anything was written, starts a
 * MuxTask thread with the paths of the files that were opened, after which every write returns at
 * once.
 */
package com.veldano.streaming.source;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.veldano.streaming.media.IDataSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Writes the incoming, encoded frames to separate video and audio files and hands them
 * to a background thread once finished.
 */
class VideoFileWriter {

    private static final String H264_EXT = ".h264", AAC_EXT = ".aac", MP4_EXT = ".mp4";
    private static final String LOG_TAG = "R5 Video Writer";

    // Context, needed for File access
    private Context context;

    // Video and audio file output streams to write encoded data to separate files for each
    private FileOutputStream videoStream, audioStream;

    // File count
    private int fileCounter = 0;

    // Desired output path for the resulting video
    protected String outputPath;

    protected String baseName;
    private File filesDir;

    // Track bytes written in case we run out of disk space
    protected long bytesWritten = 0;
    protected int bytesSinceCheck = 0;

    /**
     * Largest number of bytes written between two disk checks, kept as headroom for the next
     * burst.
     */
    private float maxBurstBytes = 0f;

    private boolean finished = false;
    private boolean writing = false;

    VideoFileWriter(Context context, String baseName) {
        this.context = context;
        // Cuts the name at its first dot unless the name starts with the dot: "clip.v2.mp4"
        // becomes "clip", while ".clip" stays whole.
        int ind = baseName.indexOf(".");
        if (ind > 0) {
            baseName = baseName.substring(0, ind);
        }
        this.baseName = baseName;
        filesDir = context.getFilesDir();
    }


    protected String buildFilePath(String ext) {
        // For example, base "clip" with counter 1 and ".aac" gives files-dir/clip(1).aac.
        return filesDir.getAbsolutePath() + "/" + fileNamePrefix() + ext;
    }


    public void finishFiles() {
        if (!finished) {

            // Set before closing, so a write that arrives afterwards returns instead of opening a
            // new stream.
            this.finished = true;
            boolean hadVideo = videoStream != null,
                    hadAudio = audioStream != null;
            Log.d(LOG_TAG, "Writing final file to " + getOutputPath() + "; with video? " + hadVideo + ", with audio?" + hadAudio + ", with size? " + bytesWritten);

            if (!hadAudio && !hadVideo) {
                // Don't do anything.
            } else {

                // Both closes share one try, so an IOException while closing video means the audio
                // close is not attempted.
                try {
                    if (hadVideo) {
                        videoStream.close();
                        videoStream = null;
                    }
                    if (hadAudio) {
                        audioStream.close();
                        audioStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With nothing written, the streams are closed but no mux thread starts, and the
                // empty files are left as they are.
                if (bytesWritten < 1) {
                    return;
                }

                // The paths are rebuilt from the current counter. They match the opened files
                // because the counter moves only before a stream is opened, while the other stream
                // is still null.
                String videoOutput = "", audioOutput = "";
                if (hadVideo) {
                    videoOutput = buildFilePath(H264_EXT);
                }
                if (hadAudio) {
                    audioOutput = buildFilePath(AAC_EXT);
                }

                Log.d(LOG_TAG, "Writing from: " + videoOutput + ", " + audioOutput);
                (new Thread(new MuxTask(this, hadVideo, videoOutput, hadAudio, audioOutput))).start();
            }
        }
    }


    public void writeVideoGroup(IDataSink.PacketDataGroup nextGroup) {
        int buffLen = 0;
        int i = 0;
        // Two passes: the first sums packet lengths and the second copies the packets back to
        // back, so packets of 4 and 6 bytes make a 10-byte array with the second at offset 4.
        for (IDataSink.PacketData packetData : (List<IDataSink.PacketData>) nextGroup.packets) {
            buffLen += packetData.outData.length;
        }

        byte[] data = new byte[buffLen];

        i = 0;
        for (IDataSink.PacketData packetData : (List<IDataSink.PacketData>) nextGroup.packets) {
            System.arraycopy(packetData.outData, 0, data, i, packetData.outData.length);
            i += packetData.outData.length;
        }
        writeVideoData(data, nextGroup.isKeyFrame());
    }

    void writeAudioData(byte[] data) {
        if (finished) {
            return;
        }

        if (audioStream == null) {
            // Both tracks share fileCounter, so the first file opened fixes the prefix for the
            // other.
            while (videoStream == null && fileExists(AAC_EXT)) {
                fileCounter++;
            }
            try {
                audioStream = new FileOutputStream(new File(buildFilePath(AAC_EXT)));
                Log.d(LOG_TAG, "Created audio file to: " + buildFilePath(AAC_EXT));
            } catch (IOException e) {
                Log.e(LOG_TAG, "There was a problem creating an audio file output");
                e.printStackTrace();
                // When the file can't be created this chunk is dropped, and the next write tries
                // to create the file again.
                return;
            }
        }
        try {
            writing = true;
            audioStream.write(data);
            // Audio bytes count toward bytesWritten and the burst size, although only keyframe
            // video triggers the space check.
            bytesWritten += data.length;
            bytesSinceCheck += data.length;
            writing = false;
        } catch (IOException e) {
            Log.e(LOG_TAG, "There was a problem writing audio data");
            e.printStackTrace();
        }
    }

    void writeVideoData(byte[] data, boolean keyframe) {
        if (finished) {
            return;
        }

        if(keyframe) {
            // Space is checked only at keyframes; on failure hasDiskSpace has already finished the
            // files, so this write and every later one is dropped.
            if (!hasDiskSpace()) {
                return;
            }
        }

        if(videoStream == null) {
            // Mirrors the audio case: the counter moves past existing .h264 files only while no
            // audio file is open.
            while(audioStream == null && fileExists(H264_EXT)) {
                fileCounter ++;
            }
            try {
                videoStream = new FileOutputStream(new File(buildFilePath(H264_EXT)));
                Log.d(LOG_TAG, "Created video file to: " + buildFilePath(H264_EXT));
            } catch (IOException e) {
                Log.e(LOG_TAG, "There was a problem creating a video file output");
                e.printStackTrace();
                return;
            }
        }
        try {
            writing = true;
            videoStream.write(data);
            bytesWritten += data.length;
            bytesSinceCheck += data.length;
            writing = false;
        } catch (IOException e) {
            Log.e(LOG_TAG, "There was a problem writing video data");
            e.printStackTrace();
        }
    }

    public void writeAudioGroup(IDataSink.PacketDataGroup nextGroup) {
        int buffLen = 0;
        for (IDataSink.PacketData packetData : (List<IDataSink.PacketData>) nextGroup.packets) {
            buffLen += packetData.outData.length;
        }
        byte[] data = new byte[buffLen];

        int i = 0;
        for (IDataSink.PacketData packetData : (List<IDataSink.PacketData>) nextGroup.packets) {
            System.arraycopy(packetData.outData, 0, data, i, packetData.outData.length);
            i += packetData.outData.length;
        }

        writeAudioData(data);
    }


    /**
     * Returns false and finishes the files when free space on the files directory is below
     * bytesWritten + maxBurstBytes. For example, 100 MB written with a 5 MB burst needs at least
     * 105 MB free.
     */
    protected boolean hasDiskSpace() {

        if(!finished) {
            // For example, 3 MB written since the previous check raises the burst to 3 MB, and it
            // never goes back down.
            if (bytesSinceCheck > maxBurstBytes) {
                maxBurstBytes = bytesSinceCheck;
            }
            bytesSinceCheck = 0;
            String root = filesDir.getAbsolutePath();
            StatFs s = new StatFs(root);
            int avBlocks = s.getAvailableBlocks();
            // Casting before multiplying keeps the product from overflowing int on volumes with
            // more than 2 GB free.
            long spaceAvailable = (long) avBlocks * s.getBlockSize();
            // Make sure we always have more space than we are using right now, plus the maximum size we have had to handle yet
            if(spaceAvailable < bytesWritten + maxBurstBytes) {
                this.finishFiles();
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    protected boolean fileExists(String ext) {
        return (new File(buildFilePath(ext))).exists();
    }

    protected String fileNamePrefix() {
        return baseName+"("+fileCounter+")";
    }


    protected String getOutputPath() {
        // The path is chosen once and cached. A null or empty value picks Movies/base.mp4, or the
        // first free base(n).mp4 counting from n = 1, so with clip.mp4 and clip(1).mp4 present it
        // is clip(2).mp4.
        if (this.outputPath == null || this.outputPath.isEmpty()) {
            //we don't have a name, get one from the base
            File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            String path = moviesDir.getAbsolutePath() + "/" + baseName;
            if (new File(path + MP4_EXT).exists()) {
                int withIndex = 1;
                while (new File(path + "(" + withIndex + ")" + MP4_EXT).exists()) withIndex++;
                path += "(" + withIndex + ")";
            }
            this.outputPath = path + MP4_EXT;
        }
        Log.d(LOG_TAG, "Setting video output path to: " + this.outputPath);
        return this.outputPath;
    }

    protected void scanMediaFile() {
        // Reads the field directly, and outputPath is null until getOutputPath has run;
        // finishFiles calls getOutputPath in its log line.
        MediaScannerConnection.scanFile(context, new String[]{outputPath}, null, null);
    }
}
