/*
 * Captures raw frames in a loop, but only for a SUBI connection: it sets RUN mode, fills the
 * current raw buffer with GetFrame, and offers a copy to ProcessQueue. The offer never blocks, so
 * when the queue is full the frame is dropped and the same buffer is refilled, because the index
 * advances only after a successful offer. Setting Seekware.shouldStop ends the loop and puts the
 * device into SLEEP.
 */
package com.elbenex.Seekware;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads raw frames into two rotating buffers and hands copies of them to ImageProcessor through
 * ProcessQueue.
 */
class FrameCollector implements Runnable {

	SeekDevice device;
	
	final int PROCESS_QUEUE_CAPACTIY = 2;
	LinkedBlockingQueue<byte[]> ProcessQueue;
	
	ArrayList<byte[]> buffers;
	byte activeBufferIndex;

	FrameCollector(SeekDevice dev) {
		device = dev;
		ProcessQueue = new LinkedBlockingQueue<byte[]>(PROCESS_QUEUE_CAPACTIY);
		
		buffers = new ArrayList<byte[]>(PROCESS_QUEUE_CAPACTIY);
		while (buffers.size() != PROCESS_QUEUE_CAPACTIY) {
			// Two bytes per raw pixel, so a 320 by 240 frame needs 153600 bytes.
			buffers.add(new byte[((device.rawFrameCols * device.rawFrameRows) * 2)]);
		}
		activeBufferIndex = 0;
	}
	
	public void run() {
		if (device.seekDeviceConnection instanceof SUBI){
			Thread.currentThread().setName("SeekwareCollector");
        	((SUBI)device.seekDeviceConnection).SetOpMode(device, SeekDevice.OpMode.RUN);
        	while (!Seekware.shouldStop) {
        		byte[] activeBuffer = buffers.get(activeBufferIndex);
        		
        		device.seekDeviceConnection.GetFrame(device, activeBuffer);
        		if (ProcessQueue.offer(activeBuffer.clone())) {
        			activeBufferIndex++;
        			if (activeBufferIndex == PROCESS_QUEUE_CAPACTIY) {
        				activeBufferIndex = 0;
        			}
        		}
        	}
        	((SUBI)device.seekDeviceConnection).SetOpMode(device, SeekDevice.OpMode.SLEEP);
		}
	}
}
