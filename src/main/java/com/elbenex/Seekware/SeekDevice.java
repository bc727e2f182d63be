/*
 * Holds the state of one camera session: the connection to the board, the frame collector and
 * image processor with their threads, the frame dimensions, the identity strings, and the direct
 * little-endian buffers for factory settings and operating characteristics that SUBI.Open fills.
 * onOpen expects those buffers to be filled and seekip_ctx to be set. It reads every frame size
 * from SeekIP, pulls the serial and model numbers out of factorySettings, builds the collector and
 * processor, and marks the device open. Until it runs, every dimension stays -1.
 */
package com.elbenex.Seekware;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class SeekDevice 
{
	//mode of operation
	enum OpMode
	{
		SLEEP,	
		RUN,
	}
	
	//SeekDeviceConnection instance, currently SUBI only
	SeekDeviceConnection seekDeviceConnection;
	
	//Frame collector, behavior is driven by SeekDeviceConnection
	FrameCollector frameCollector;
	Thread frameCollectorThread;
	
	//Image processor, behavior is driven by the SeekIP library
	ImageProcessor imageProcessor;
	Thread imageProcessorThread;
		
	/**
	 * Bytes per raw pixel; SUBI.GetFrame expects a buffer of this size times rawFrameCols times
	 * rawFrameRows.
	 */
	final byte RAW_ELEMENT_SIZE_IN_BYTES = 2;
	final short FACTORY_SETTINGS_SIZE = 0x1400;
	final short OP_CHAR_SIZE = 0x40;
	final short FIRMWARE_INFO_SIZE = 0x24;
	
	/**
	 * Four-byte scratch buffer reused by every getfeature call in onOpen; getInt advances its
	 * position by four, so it is rewound before the next call.
	 */
	ByteBuffer seekip_feature_value = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN);
	
	int rawFrameCols = -1;
	int rawFrameRows = -1;		
	
	/**
	 * This class never assigns manufactureDate or the firmware version fields, so their getters
	 * return the empty string and -1 unless other code sets them.
	 */
	String serialNumber = "";
	String modelNumber = "";
	String manufactureDate = "";
	
	byte fwVersionMajor = -1;
	byte fwVersionMinor = -1; 
	byte fwBuildMajor = -1;
	byte fwBuildMinor = -1;
	
	int filteredFrameRows = -1;
	int filteredFrameCols = -1;	
	int thermFrameRows = -1;
	int thermFrameCols = -1;
	int colorFrameRows = -1;
	int colorFrameCols = -1;
	public final byte FILTERED_ELEMENT_SIZE_IN_BYTES = 2;
	public final byte THERM_FLOAT_ELEMENT_SIZE_IN_BYTES = 4;	
	public final byte THERM_SHORT_ELEMENT_SIZE_IN_BYTES = 2;	
	public final byte COLOR_ELEMENT_SIZE_IN_BYTES = 4;	
	
	boolean isOpen;
	boolean isRunning;
	Seekware.error lastError;
	
	ByteBuffer opChars;
	ByteBuffer factorySettings;
	
	/**
	 * Context handle passed to every SeekIP.getfeature call; it must be set before onOpen runs.
	 */
	long seekip_ctx;

	//bind SeekDeviceConnection, currently instance of SUBI
	SeekDevice(SeekDeviceConnection deviceConnection)
	{
		seekDeviceConnection = deviceConnection;
		// The little-endian order governs multi-byte reads such as getInt on these buffers.
		opChars = ByteBuffer.allocateDirect(OP_CHAR_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		factorySettings = ByteBuffer.allocateDirect(FACTORY_SETTINGS_SIZE).order(ByteOrder.LITTLE_ENDIAN);
	}
	
	Seekware.error onOpen()
	{
		SeekIP.getfeature(seekip_ctx, SeekIP.feature.RawImageFrameWidth.index(), seekip_feature_value, 4);
		rawFrameCols = seekip_feature_value.getInt();
		((Buffer) seekip_feature_value).rewind();
		
		SeekIP.getfeature(seekip_ctx, SeekIP.feature.RawImageFrameHeight.index(), seekip_feature_value, 4);
		rawFrameRows = seekip_feature_value.getInt();
		((Buffer) seekip_feature_value).rewind();
		
		SeekIP.getfeature(seekip_ctx, SeekIP.feature.FilteredImageFrameWidth.index(), seekip_feature_value, 4);
		filteredFrameCols = seekip_feature_value.getInt();
		((Buffer) seekip_feature_value).rewind();
		
		SeekIP.getfeature(seekip_ctx, SeekIP.feature.FilteredImageFrameHeight.index(), seekip_feature_value, 4);
		filteredFrameRows = seekip_feature_value.getInt();
		((Buffer) seekip_feature_value).rewind();
		
		SeekIP.getfeature(seekip_ctx, SeekIP.feature.ThermImageFrameWidth.index(), seekip_feature_value, 4);
		thermFrameCols = seekip_feature_value.getInt();
		((Buffer) seekip_feature_value).rewind();
		
		SeekIP.getfeature(seekip_ctx, SeekIP.feature.ThermImageFrameHeight.index(), seekip_feature_value, 4);
		thermFrameRows = seekip_feature_value.getInt();
		((Buffer) seekip_feature_value).rewind();
		
		SeekIP.getfeature(seekip_ctx, SeekIP.feature.ColorImageFrameWidth.index(), seekip_feature_value, 4);
		colorFrameCols = seekip_feature_value.getInt();
		((Buffer) seekip_feature_value).rewind();
		
		SeekIP.getfeature(seekip_ctx, SeekIP.feature.ColorImageFrameHeight.index(), seekip_feature_value, 4);
		colorFrameRows = seekip_feature_value.getInt();
		((Buffer) seekip_feature_value).rewind();
		
		((Buffer) factorySettings).rewind();
		
		// The serial number is the 12 bytes at offset 0x10; the model number below is the 16 bytes
		// at offset 0xc04.
		byte[] tmparray = new byte[12];		
		((Buffer) factorySettings).position(0x10);
		factorySettings.get(tmparray);
		
		// trim strips leading and trailing characters up to and including the space character,
		// which covers NUL padding.
		serialNumber = new String(tmparray, Charset.forName("US-ASCII")).trim();
		serialNumber.replaceAll("0+$", "");
		((Buffer) factorySettings).rewind();
		
		((Buffer) factorySettings).position(0xc04);
		tmparray = new byte[16];
		factorySettings.get(tmparray);
		
	
		modelNumber = new String(tmparray, Charset.forName("US-ASCII")).trim();
		modelNumber.replaceAll("0+$", "");
		
		// The collector and processor are created after every frame size has been set, and both
		// receive this device.
		frameCollector = new FrameCollector(this);				
		imageProcessor = new ImageProcessor(this);
		
		isOpen = true;
		
		return Seekware.error.NONE;
	}
	
	public String serialNumber()
	{
		return serialNumber;
	}
	
	public String modelNumber()
	{
		return modelNumber;
	}

	public String manufactureDate()
	{
		return manufactureDate;
	}
	
	public byte fwVersionMajor()
	{
		return fwVersionMajor;
	}

	public byte fwVersionMinor()
	{
		return fwVersionMinor;
	}
	
	public byte fwBuildMajor()
	{
		return fwBuildMajor;
	}
	
	public byte fwBuildMinor()
	{
		return fwBuildMinor;
	}

	public int filteredFrameRows()
	{
		return filteredFrameRows;
	}
	
	public int filteredFrameCols()
	{
		return filteredFrameCols;
	}
	
	public int thermFrameRows()
	{
		return thermFrameRows;
	}
	
	public int thermFrameCols()
	{
		return thermFrameCols;
	}
	
	public int colorFrameRows()
	{
		return colorFrameRows;
	}
	
	public int colorFrameCols()
	{
		return colorFrameCols;
	}
	
	public Seekware.error getLastError()
	{
		return lastError;
	}
}
