/*
 * Turns each raw frame from the collector's ProcessQueue into the outputs of an ImageBuffer
 * through the native SeekIP.process call, then publishes that buffer on ReadyQueue. Callers supply
 * output buffers through RequestQueue. When none is waiting, the shared nullFrame, with null
 * frames and zero sizes, is used instead, so the raw frame is still processed and nullFrame itself
 * is what lands on ReadyQueue. Every buffer passed to the native call is direct, little-endian and
 * reused on each loop.
 */
package com.elbenex.Seekware;

import com.elbenex.Seekware.Seekware.ImageBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.concurrent.LinkedBlockingQueue;

class ImageProcessor implements Runnable  {

	final byte READY_QUEUE_CAPACITY = 2;
	final byte REQUEST_QUEUE_CAPACITY = 2;

	final byte ELEM_SIZES_BUFFER_CAPACITY = 16;
	final byte SIZE_IN_PIXELS_BUFFER_CAPACITY = 16;
	/**
	 * Three floats and four ints at four bytes each make 28 bytes, and setThermoResults reads them
	 * back in that order.
	 */
	final byte THERMO_RESULTS_BUFFER_CAPACITY = 28;
	
	SeekDevice device;

	LinkedBlockingQueue<ImageBuffer> ReadyQueue;
	LinkedBlockingQueue<ImageBuffer> RequestQueue;
	
	IntBuffer elemSizes;
	IntBuffer sizeInPixels;
	ByteBuffer thermoResults;

	byte[] activeRawData;
	ByteBuffer activeRawDataByteBuffer;

	ImageBuffer activeImageBuffer;
	byte activeDataIndex;
	
	float ThermSpotTemp = 0;
	float ThermMinTemperature = 0;
	float ThermMaxTemperature = 0;
	int ThermMinTempX = 0;
	int ThermMinTempY = 0;
	int ThermMaxTempX = 0;
	int ThermMaxTempY = 0;
	
	ImageBuffer nullFrame;

	ImageProcessor(SeekDevice dev) {
		device = dev;
		
		ReadyQueue = new LinkedBlockingQueue<ImageBuffer>(READY_QUEUE_CAPACITY);
		RequestQueue = new LinkedBlockingQueue<ImageBuffer>(REQUEST_QUEUE_CAPACITY);
		
		elemSizes = ByteBuffer.allocateDirect(ELEM_SIZES_BUFFER_CAPACITY).order(ByteOrder.LITTLE_ENDIAN)
				.asIntBuffer();
		sizeInPixels = ByteBuffer.allocateDirect(SIZE_IN_PIXELS_BUFFER_CAPACITY).order(ByteOrder.LITTLE_ENDIAN)
				.asIntBuffer();
		thermoResults = ByteBuffer.allocateDirect(THERMO_RESULTS_BUFFER_CAPACITY).order(ByteOrder.LITTLE_ENDIAN);
		
		activeRawData = null;
		// Two bytes per raw pixel, matching the collector's arrays, so one put copies a whole
		// frame.
		activeRawDataByteBuffer = ByteBuffer.allocateDirect((device.rawFrameCols * device.rawFrameRows) * 2).order(ByteOrder.LITTLE_ENDIAN);
		activeImageBuffer = null;
		activeDataIndex = 0;
		
		nullFrame = new ImageBuffer();
		nullFrame.FilteredImageFrame = null;
		nullFrame.FilteredImageElementSizeInBytes = 0;
		nullFrame.FilteredImageNumElements = 0;
		nullFrame.ThermImageFrame = null;
		nullFrame.ThermImageElementSizeInBytes = 0;
		nullFrame.ThermImageNumElements = 0;
		nullFrame.ColorImageFrame = null;
		nullFrame.ColorImageElementSizeInBytes = 0;
		nullFrame.ColorImageNumElements = 0;
	}
	
	public void run() {
		Thread.currentThread().setName("SeekwareProcessor");
		
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		while (!Seekware.shouldExit) {
			// Grab the next frame from the collector
			try {
				// Blocks until the collector offers a frame; an interrupt retries after shouldExit
				// is checked again.
				activeRawData = device.frameCollector.ProcessQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			}
			
			// Copy the data into a direct buffer
			((Buffer) activeRawDataByteBuffer).clear();
			activeRawDataByteBuffer.put(activeRawData);
			
			activeImageBuffer = RequestQueue.poll();
			
			if (activeImageBuffer == null) {
				activeImageBuffer = nullFrame;
			}
			
			int loc = SeekIP.process(
					device.seekip_ctx,
					getElemSizes(activeImageBuffer),
						getSizeInPixels(activeImageBuffer),
							activeRawDataByteBuffer,
								activeImageBuffer.FilteredImageFrame,
									activeImageBuffer.ThermImageFrame,
										activeImageBuffer.ColorImageFrame,
											thermoResults);
			// Thermal fields keep the values of the last request frame that passed this check;
			// nullFrame runs and a 1402 result leave them unchanged.
			if ((activeImageBuffer != nullFrame) && (loc != 1402)) {
				setThermoResults(thermoResults);
			}
			
			// Dropping the oldest ready buffer makes room for the offer below.
			if (ReadyQueue.remainingCapacity() == 0) {
				//We only care about the latest frame
				//Discard any 'ready' frame if this is not the case.
				ReadyQueue.remove();
			}
			ReadyQueue.offer(activeImageBuffer);
		}
	}
	
	/**
	 * Uses the same slot order as getSizeInPixels: raw, filtered, thermal, color. For nullFrame
	 * this yields 2, 0, 0, 0.
	 */
	IntBuffer getElemSizes(ImageBuffer imageBuffer) {
		((Buffer) elemSizes).clear();
		// bytes per raw pixel
		elemSizes.put(2);
		elemSizes.put(imageBuffer.FilteredImageElementSizeInBytes);
		elemSizes.put(imageBuffer.ThermImageElementSizeInBytes);
		elemSizes.put(imageBuffer.ColorImageElementSizeInBytes);
		return elemSizes;
	}
	/**
	 * The raw slot comes from the device, so 320 by 240 gives 76800.
	 */
	IntBuffer getSizeInPixels(ImageBuffer imageBuffer) {
		((Buffer) sizeInPixels).clear();
		sizeInPixels.put(device.rawFrameCols * device.rawFrameRows);
		sizeInPixels.put(imageBuffer.FilteredImageNumElements);
		sizeInPixels.put(imageBuffer.ThermImageNumElements);
		sizeInPixels.put(imageBuffer.ColorImageNumElements);
		return sizeInPixels;
	}
	/**
	 * Rewinds so the reads start at byte 0: floats at offsets 0, 4 and 8, and ints at 12, 16, 20
	 * and 24.
	 */
	void setThermoResults(ByteBuffer byteBuffer) {
		((Buffer) byteBuffer).rewind();
		ThermSpotTemp = byteBuffer.getFloat();
		ThermMinTemperature = byteBuffer.getFloat();
		ThermMaxTemperature = byteBuffer.getFloat();
		ThermMinTempX = byteBuffer.getInt();
		ThermMinTempY = byteBuffer.getInt();
		ThermMaxTempX = byteBuffer.getInt();
		ThermMaxTempY = byteBuffer.getInt();
	}

}
