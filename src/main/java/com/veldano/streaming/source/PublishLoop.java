/*
 * Runs the publish mux on its own thread. It waits until every present source has at least one
 * packet group queued, then writes to the stream the audio groups stamped before the next video
 * group, followed by the video groups that share one timestamp. Each group first goes through
 * trySendRPC with its timestamp, even when muting keeps its packets off the stream. The loop ends
 * when doRun turns false, on an interrupt during a queue wait, or on any exception, which also
 * stops the stream.
 */
package com.veldano.streaming.source;

import android.util.Log;

import com.veldano.streaming.media.IDataSink;

import java.util.List;

class PublishLoop implements Runnable {
    final R5Publisher publisher;
    PublishLoop(R5Publisher publisher) {
        this.publisher = publisher;
    }
    @Override
    public void run() {
        Log.d("publisher","starting mux");
        publisher.doRun = true;
        try {
            /* The moment we start the loop is time 0 on publish */
            long startTime = System.currentTimeMillis();
            /* check for next packet at 3 ms intervals */
            long sleeptime = 3;

            publishLoop:
            while (publisher.doRun) {
                boolean didsend = false;
                // Read once per outer pass; the inner loop's breaks and the labelled continue
                // below come back here and read it again.
                boolean readyForPackets = publisher.stream.getNetworkIsReady();

                while (true) {
                    /* wait for the next packet groups */
                    if (((publisher.videosource != null && publisher.videoQueue.peek() == null) || (publisher.audiosource != null && publisher.audioQueue.peek() == null))) {
                        try {
                            Thread.sleep(sleeptime);
                        } catch (InterruptedException e) {
                            return;
                        }
                        break;
                    }
                    if ((publisher.videosource == null) && (publisher.audiosource == null)) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            return;
                        }
                        // Elapsed wall-clock milliseconds times 1000 give microseconds, the unit
                        // the group timestamps use.
                        publisher.trySendRPC((System.currentTimeMillis() - startTime) * 1000);
                        break;
                    } else if (publisher.videoMuted == true && publisher.audioMuted == true) {
                        /* empty queues */
                        long lastTimeUS = 0;
                        // With both tracks muted the queues are drained without writing, and the
                        // larger of the last video and last audio timestamps is passed on.
                        while (publisher.videosource != null && publisher.videoQueue.peek() != null) {
                            IDataSink.PacketDataGroup nextVideoGroup = (IDataSink.PacketDataGroup) publisher.videoQueue.poll();
                            lastTimeUS = nextVideoGroup.timeUS;
                        }
                        long lastATimeUS = 0;
                        while (publisher.audiosource != null && publisher.audioQueue.peek() != null) {
                            IDataSink.PacketDataGroup nextGroup = (IDataSink.PacketDataGroup) publisher.audioQueue.poll();
                            lastATimeUS = nextGroup.timeUS;
                        }
                        if (lastTimeUS > lastATimeUS) {
                            lastATimeUS = lastTimeUS;
                        }
                        publisher.trySendRPC(lastATimeUS);
                        break;
                    } else {
                        /* send audio up to the latest video timestamp */
                        long nextVBaseTime = 0;
                        // Stays 0 when video is muted or absent; the audio loop below is then
                        // driven by the muted-or-absent test rather than by this time.
                        if (publisher.videoMuted == false && publisher.videosource != null && publisher.videoQueue.peek() != null) {
                            nextVBaseTime = ((IDataSink.PacketDataGroup) publisher.videoQueue.peek()).timeUS;
                        }
                        long audioGroupsToUS = 0;
                        if (publisher.audioMuted == false && publisher.audiosource != null && publisher.audioQueue.peek() != null) {

                            audioGroupsToUS = ((IDataSink.PacketDataGroup) publisher.audioQueue.peek()).timeUS;
                        }

                        /* Send audio if we should (either video is not running or audio BEFORE the current video time) */
                        while ((publisher.videoMuted == true || publisher.videosource == null) || (publisher.audioQueue.peek() != null && ((IDataSink.PacketDataGroup) publisher.audioQueue.peek()).timeUS < nextVBaseTime)) {
                            IDataSink.PacketDataGroup nextGroup = (IDataSink.PacketDataGroup) publisher.audioQueue.poll();
                            // With no video source, an empty audio queue restarts the outer pass,
                            // which re-reads network readiness. Otherwise the video step follows.
                            if (nextGroup == null) {
                                if (publisher.videosource == null) continue publishLoop;
                                break;
                            }

                            Double sampleRate = publisher.getAudioTrack().settings.sampleRate;

                            long timestamp_us = nextGroup.timeUS;
                            // Converts to audio sample units: 500000 us at a 44100 sample rate
                            // gives 22050.
                            long timeMS = (long) (timestamp_us / 1000000d * sampleRate);

                            long timeOfPacketUS = nextGroup.timeUS;
                            long elapsedMS = System.currentTimeMillis() - startTime;
                            long skew = elapsedMS - (timeOfPacketUS / 1000);
                            publisher.trySendRPC(nextGroup.timeUS);
                            // Packets are written only once 200 ms have passed since the loop
                            // started and the network was ready at the start of this outer pass;
                            // otherwise the group is still polled, so its packets are never
                            // written.
                            if (elapsedMS > 200 && readyForPackets && publisher.audioMuted == false) {
                                for (IDataSink.PacketData packetData : (List<IDataSink.PacketData>) nextGroup.packets) {
                                    publisher.stream.write(nextGroup.source, packetData.outData, 0, packetData.outData.length, timeMS, 1);
                                }
                            }
                        }


                        /* send the video */
                        while (publisher.videoQueue.peek() != null) {
                            IDataSink.PacketDataGroup nextGroup = (IDataSink.PacketDataGroup) publisher.videoQueue.poll();
                            didsend = true;
                            long timestamp_us = nextGroup.timeUS;
                            // Converts microseconds to 90000 ticks per second: 40000 us becomes
                            // 3600.
                            long timeMS = (long) (timestamp_us / 1000000d * 90000);

                            // At this point RPC commands will be sent with timestamp
                            publisher.trySendRPC(nextGroup.timeUS);

                            if (publisher.videoMuted == false) {
                                for (int nf = 0; nf < nextGroup.packets.size(); nf++) {
                                    IDataSink.PacketData packetData = (IDataSink.PacketData) nextGroup.packets.get(nf);

                                    boolean markLastPacket = false;
                                    // Only the group's last packet is written with the mark flag
                                    // set.
                                    if (nf == nextGroup.packets.size() - 1)
                                        markLastPacket = true;
                                    publisher.stream.write(nextGroup.source, packetData.outData, 0, packetData.outData.length, timeMS, 0, markLastPacket);
                                }
                            }

                            // Check the next group and if time is different, kick out to add the next audio
                            IDataSink.PacketDataGroup nextNextGroup = (IDataSink.PacketDataGroup) publisher.videoQueue.peek();
                            // Stops after the groups that share the current timestamp, so audio up
                            // to the next video time goes out on the next inner pass.
                            if (nextNextGroup != null && nextNextGroup.timeUS != timestamp_us) {
                                break;
                            }
                        }
                        // didsend is reset only at the top of each outer pass, so once a video
                        // group went out this test stays false until the inner loop breaks some
                        // other way.
                        if (didsend == false) {
                            /* Nothing was sent, wait before polling the queues again */
                            Thread.sleep(sleeptime);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An InterruptedException from the sleep above also lands here, so unlike an interrupt
            // during the queue waits it stops the stream.
            Log.e("R5Publisher", "Exception publishing: " + e.getMessage());
            e.printStackTrace();
            //We failed really hard, tear down the stream
            publisher.stream.stop();
        }
    }
};
