package com.elbenex.Seekware;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The image pipeline of a Seek camera: turns raw sensor frames into filtered, thermography and
 * colour images and keeps per-context features. The vendor's native pipeline is not available
 * here, so this one keeps the features of each context (frame sizes from a 320x240 sensor) and
 * gives black frames and zero temperatures.
 */
class SeekIP
{
	enum feature
	{
		RawImageFrameWidth,
		RawImageFrameHeight,
		FilteredImageFrameWidth,
		FilteredImageFrameHeight,
		ThermImageFrameWidth,
		ThermImageFrameHeight,
		ColorImageFrameWidth,
		ColorImageFrameHeight,
		Emissivity,
		EnhancedProcessing,
		TempUnits,
		ColorLut;

		int index()
		{
			return ordinal();
		}
	}

	static final int FRAME_WIDTH = 320;
	static final int FRAME_HEIGHT = 240;

	private static final Map<Long, int[]> contexts = new HashMap<Long, int[]>();
	private static long nextContext = 1;

	/** Makes a context and writes its handle (a little-endian long) into ctx; 0 on success. */
	static synchronized int init(ByteBuffer factorySettings, ByteBuffer opChars, ByteBuffer ctx)
	{
		long handle = nextContext++;
		int[] values = new int[feature.values().length];
		values[feature.RawImageFrameWidth.index()] = FRAME_WIDTH;
		values[feature.RawImageFrameHeight.index()] = FRAME_HEIGHT;
		values[feature.FilteredImageFrameWidth.index()] = FRAME_WIDTH;
		values[feature.FilteredImageFrameHeight.index()] = FRAME_HEIGHT;
		values[feature.ThermImageFrameWidth.index()] = FRAME_WIDTH;
		values[feature.ThermImageFrameHeight.index()] = FRAME_HEIGHT;
		values[feature.ColorImageFrameWidth.index()] = FRAME_WIDTH;
		values[feature.ColorImageFrameHeight.index()] = FRAME_HEIGHT;
		values[feature.Emissivity.index()] = Float.floatToIntBits(0.97f);
		contexts.put(handle, values);
		ctx.duplicate().order(ByteOrder.LITTLE_ENDIAN).putLong(handle);
		return 0;
	}

	static synchronized int deinit(long ctx)
	{
		return contexts.remove(ctx) == null ? 1 : 0;
	}

	/** Writes the feature's 4-byte value into value (from its position 0); 0 on success. */
	static synchronized int getfeature(long ctx, int index, ByteBuffer value, int size)
	{
		int[] values = contexts.get(ctx);
		if (values == null || index < 0 || index >= values.length || size != 4) {
			return 1;
		}
		value.duplicate().order(ByteOrder.LITTLE_ENDIAN).putInt(0, values[index]);
		return 0;
	}

	/** Reads the feature's 4-byte value from value (at its position 0); 0 on success. */
	static synchronized int setfeature(long ctx, int index, ByteBuffer value, int size)
	{
		int[] values = contexts.get(ctx);
		if (values == null || index < 0 || index >= values.length || size != 4) {
			return 1;
		}
		values[index] = value.duplicate().order(ByteOrder.LITTLE_ENDIAN).getInt(0);
		return 0;
	}

	/**
	 * Processes one raw frame into the image buffers that are given (black images) and writes the
	 * 28-byte thermography results (spot, min and max temperatures, min and max positions, all
	 * zero). Returns 0, or 1402 when no output buffer was asked for.
	 */
	static int process(long ctx, IntBuffer elemSizes, IntBuffer sizeInPixels, ByteBuffer raw,
					   ByteBuffer filtered, ByteBuffer therm, ByteBuffer color, ByteBuffer thermoResults)
	{
		if (filtered == null && therm == null && color == null) {
			return 1402;
		}
		clear(filtered, sizeInPixels.get(1) * elemSizes.get(1));
		clear(therm, sizeInPixels.get(2) * elemSizes.get(2));
		clear(color, sizeInPixels.get(3) * elemSizes.get(3));
		ByteBuffer results = thermoResults.duplicate();
		results.clear();
		while (results.hasRemaining()) {
			results.put((byte) 0);
		}
		return 0;
	}

	private static void clear(ByteBuffer buffer, int bytes)
	{
		if (buffer == null) {
			return;
		}
		ByteBuffer b = buffer.duplicate();
		b.clear();
		for (int i = 0; i < bytes && b.hasRemaining(); i++) {
			b.put((byte) 0);
		}
	}
}
