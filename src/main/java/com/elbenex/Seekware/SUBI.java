/*
 * Drives a camera board over Android USB host. Open checks permission, claims the device's
 * interfaces, picks the bulk IN endpoint of interface 0, and copies the factory settings and
 * operating characteristics into the SeekDevice's buffers. Every command is a vendor control
 * transfer sent through ControlTransfer_IN or ControlTransfer_OUT, which replace a failed
 * transfer's result with the board's own error code. A frame is requested with a control write and
 * then read in fixed-size bulk chunks. The connection and endpoint fields are set only by Open, so
 * Open must succeed before the other methods are used, and Close ends the session by putting the
 * board to sleep.
 */
package com.elbenex.Seekware;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class SUBI extends SeekDeviceConnection
{
	/**
	 * Static, so every SUBI instance shares the manager passed to the most recent constructor.
	 */
	private static UsbManager usbManager;
	private UsbDevice handle;
	private UsbDeviceConnection connection;
	private UsbEndpoint bulkEndpoint;

	/**
	 * Only an entry's ordinal is used, as the selector that GetOperatingCharacteristics sends, so
	 * inserting or reordering entries changes the value put on the wire; OPERATING_CHARACTERISTICS
	 * is ordinal 21.
	 */
	private enum Firmware_Info
	{
		FIRMWARE_INFO_INDEX_FIRMWARE_INFO,
	    FIRMWARE_INFO_INDEX_BOOTLOADER_INFO,
	    FIRMWARE_INFO_INDEX_IMAGE_INFO,
	    FIRMWARE_INFO_INDEX_IMAGE0_HEADER,
	    FIRMWARE_INFO_INDEX_IMAGE1_HEADER,
	    FIRMWARE_INFO_INDEX_IMAGE2_HEADER,
	    FIRMWARE_INFO_INDEX_IMAGE0_VALID,
	    FIRMWARE_INFO_INDEX_IMAGE1_VALID,
	    FIRMWARE_INFO_INDEX_IMAGE2_VALID,
	    FIRMWARE_INFO_INDEX_DIAGNOSTIC_RESULTS,
	    FIRMWARE_INFO_INDEX_BOOTLOADER_DATA,
	    FIRMWARE_INFO_INDEX_SYSTEM_TIME,
	    FIRMWARE_INFO_INDEX_ERROR_COUNTS,
	    FIRMWARE_INFO_INDEX_DEBUG_LOG_LENGTH,
	    FIRMWARE_INFO_INDEX_DEBUG_LOG,
	    FIRMWARE_INFO_INDEX_TEST_COUNTER_STATS,
	    FIRMWARE_INFO_INDEX_HARDWARE_REVISION,
	    FIRMWARE_INFO_INDEX_USB_MODE,
	    FIRMWARE_INFO_INDEX_USB_MAX_BULK_PACKET,
	    FIRMWARE_INFO_INDEX_FPA_REVISION,
	    FIRMWARE_INFO_INDEX_FIRMWARE_DESCRIPTION,
	    FIRMWARE_INFO_INDEX_OPERATING_CHARACTERISTICS,
	    FIRMWARE_INFO_INDEX_FIRMWARE_HW_TEST_DATA,
	    FIRMWARE_INFO_INDEX_DEVICE_IDENTIFICATION,
	    FIRMWARE_INFO_INDEX_LAST;
	}
	
	//USB IDS, Vendor and Product
	static final int VENDOR_ID_SEEK = 0x289d;	
	
	/**
	 * Every code except success has its top bit set, so as a Java int it is negative; that is why
	 * callers treat any result of zero or less as failure.
	 */
	static final int SUBI_SUCCESS = 									0;
	static final int SUBI_ERROR_NO_BYTES_RECEIVED = 					0xDFFFFFFF;
	static final int SUBI_ERROR_INVALID_BUFFER_SIZE = 					0xDFFFFFFE;
	static final int SUBI_ERROR_INVALID_CONNECTION_HANDLE =				0xDFFFFFFD;
	static final int SUBI_ERROR_INVALID_PARAMTER = 						0xDFFFFFFC;
	static final int SUBI_ERROR_CONTROL_TRANSFER_FAILED = 				0xDFFFFFFB;
	static final int SUBI_ERROR_INVALID_SUBIDEVICE = 					0xDFFFFFFA;
	static final int SUBI_ERROR_SUBIDEVICE_NO_INTERFACES_FOUND = 		0xDFFFFFF9;
	static final int SUBI_ERROR_SUBIDEVICE_NO_CONTROL_ENDPOINT_FOUND = 	0xDFFFFFF8; 
	static final int SUBI_ERROR_SUBIDEVICE_NO_BULKIN_ENDPOINT_FOUND= 	0xDFFFFFF7;
	static final int SUBI_ERROR_COMMUNICATION_CLAIM_INTERFACE_FAILED = 	0xDFFFFFF6;
	static final int SUBI_ERROR_COMMUNICATION_OPEN_FAILED = 			0xDFFFFFF5;
	static final int SUBI_ERROR_COMMUNICATION_NO_PERMISSIONS = 			0xDFFFFFF4;
	
	//SUBI supported requests over control transfer
	static final int URB_SUBI_GET_ERROR_CODE = 									0x35;
	static final int URB_SUBI_READ_CHIP_ID = 									0x36;
	static final int URB_SUBI_TOGGLE_SHUTTER = 									0x37;
	static final int URB_SUBI_SET_SHUTTER_POLARITY = 							0x38;
	static final int URB_SUBI_GET_SHUTTER_POLARITY = 							0x39;
	static final int URB_SUBI_SET_BIT_DATA_OFFSET = 							0x3A;
	static final int URB_SUBI_GET_BIT_DATA = 									0x3B;
	static final int URB_SUBI_SET_OPERATION_MODE = 								0x3C;
	static final int URB_SUBI_GET_OPERATION_MODE = 								0x3D;
	static final int URB_SUBI_SET_IMAGE_PROCESSING_MODE = 						0x3E;
	static final int URB_SUBI_GET_IMAGE_PROCESSING_MODE = 						0x3F;
	static final int URB_SUBI_SET_DATA_PAGE = 									0x40;
	static final int URB_SUBI_GET_DATA_PAGE = 									0x41;
	static final int URB_SUBI_SET_CURRENT_COMMAND_ARRAY_SIZE = 					0x42;
	static final int URB_SUBI_SET_CURRENT_COMMAND_ARRAY = 						0x43;
	static final int URB_SUBI_GET_CURRENT_COMMAND_ARRAY = 						0x44;
	static final int URB_SUBI_SET_DEFAULT_COMMAND_ARRAY_SIZE = 					0x45;
	static final int URB_SUBI_SET_DEFAULT_COMMAND_ARRAY = 						0x46;
	static final int URB_SUBI_GET_DEFAULT_COMMAND_ARRAY = 						0x47;
	static final int URB_SUBI_SET_VDAC_ARRAY_OFFSET_AND_ITEMS = 				0x48;
	static final int URB_SUBI_SET_VDAC_ARRAY = 									0x49;
	static final int URB_SUBI_GET_VDAC_ARRAY = 									0x4A;
	static final int URB_SUBI_SET_RDAC_ARRAY_OFFSET_AND_ITEMS = 				0x4B;
	static final int URB_SUBI_SET_RDAC_ARRAY = 									0x4C;
	static final int URB_SUBI_GET_RDAC_ARRAY = 									0x4D;
	static final int URB_SUBI_GET_FIRMWARE_INFO = 								0x4E;
	static final int URB_SUBI_UPLOAD_FIRMWARE_ROW_SIZE = 						0x4F;
	static final int URB_SUBI_WRITE_MEMORY_DATA = 								0x50;
	static final int URB_SUBI_COMPLETE_MEMORY_WRITE = 							0x51;
	static final int URB_SUBI_BEGIN_MEMORY_WRITE = 								0x52;
	static final int URB_SUBI_START_GET_IMAGE_TRANSFER = 						0x53;
	static final int URB_SUBI_TARGET_PLATFORM = 								0x54;
	static final int URB_SUBI_SET_FIRMWARE_INFO_FEATURES = 						0x55;
	static final int URB_SUBI_SET_FACTORY_SETTINGS_FEATURES = 					0x56;
	static final int URB_SUBI_SET_FACTORY_SETTINGS = 							0x57;
	static final int URB_SUBI_GET_FACTORY_SETTINGS = 							0x58;
	static final int URB_SUBI_RESET_DEVICE = 									0x59;

	//SUBI board specific control data, not currently implemented in Seekware
	static final int URB_SUBI_GET_FWOPCHAR = 									0x5D;

	/**
	 * Static and shared by every instance, so setTimeout changes the limit for all control
	 * transfers; GetFrame's bulk reads use their own fixed 250 ms limit.
	 */
	private static int timeoutInMiliseconds = 5000;
	/**
	 * Largest payload moved by one control transfer; GetFactorySettings pages its reads in chunks
	 * of this many bytes.
	 */
	private static final short MAX_CONTROL_TRANSFER_SIZE = 64;
	/**
	 * 0x41 is the bmRequestType for host-to-device, vendor request, interface recipient;
	 * ControlTransfer_OUT passes the literal value.
	 */
	private static final int SUBI_REQUEST_TYPE = 0x41; 

	/**
	 * Bulk read length per chunk in GetFrame: the 206 block is used for frames with 208 columns
	 * and the 324 block for frames with 342 columns.
	 */
	private static int SUBI_FIRMWARE_IMAGE_BLOCK_206 = 0x3F60;
	private static int SUBI_FIRMWARE_IMAGE_BLOCK_324 = 0x3570;

    SUBI(UsbManager manager, UsbDevice usbhandle)
	{
		usbManager = manager;
		handle = usbhandle;	
	}

	/**
	 * Reads up to requestDataLengthInBytes into controlRequestData, starting at
	 * requestDataStartIndex. Returns the byte count received, SUBI_ERROR_NO_BYTES_RECEIVED for an
	 * empty reply, SUBI_ERROR_INVALID_CONNECTION_HANDLE for a null connection, or, if the library
	 * reports failure, the code the board returns for GET_ERROR_CODE.
	 */
	private static int ControlTransfer_IN(UsbDeviceConnection deviceConnection, int urbRequest, byte[] controlRequestData, int requestDataLengthInBytes, int requestDataStartIndex)
	{
		int rtn = SUBI_SUCCESS;
		int controlTransferReturn = SUBI_SUCCESS;

        if (deviceConnection != null)
        {
        	//0xC1: device-to-host, vendor request, interface recipient
        	controlTransferReturn = deviceConnection.controlTransfer(0xC1, urbRequest, 0, 0, controlRequestData, requestDataStartIndex, requestDataLengthInBytes, timeoutInMiliseconds);
            if (controlTransferReturn == 0)
            {
            	rtn = SUBI_ERROR_NO_BYTES_RECEIVED;
        	}
        	else if (controlTransferReturn < 0)
        	{
            	byte[] error = new byte[4];
            	// The device's reply to GET_ERROR_CODE, a 32-bit little-endian code, is returned in
            	// place of the library's negative result.
            	deviceConnection.controlTransfer(0xC1, URB_SUBI_GET_ERROR_CODE, 0, 0, error, 0, error.length, timeoutInMiliseconds);
            	rtn = ByteBuffer.wrap(error).order(ByteOrder.LITTLE_ENDIAN).getInt();
            	return rtn;
            } 
        }
        else
        {
        	rtn = SUBI_ERROR_INVALID_CONNECTION_HANDLE;
        }

        // rtn is still success only when a positive byte count came back, and that count becomes
        // the result.
        if (rtn == SUBI_SUCCESS)
        {
        	rtn = controlTransferReturn;
        }
        
        return rtn;
    }

	/**
	 * Same contract as ControlTransfer_IN, but for a host-to-device write; sending zero bytes also
	 * counts as failure and is answered with the board's error code, and success returns the
	 * number of bytes sent.
	 */
	private static int ControlTransfer_OUT(UsbDeviceConnection deviceConnection, int urbRequest, byte[] controlRequestData, int requestDataLengthInBytes, int requestDataStartIndex)
	{
		int rtn = SUBI_SUCCESS;
		int controlTransferReturn = SUBI_SUCCESS;
		
	    if (deviceConnection != null)
	    {
	    	controlTransferReturn = deviceConnection.controlTransfer(0x41, urbRequest, 0, 0, controlRequestData, requestDataStartIndex, requestDataLengthInBytes, timeoutInMiliseconds);
	        if (controlTransferReturn <= 0)
	        {
	        	byte[] error = new byte[4];
            	deviceConnection.controlTransfer(0xC1, URB_SUBI_GET_ERROR_CODE, 0, 0, error, 0, error.length, timeoutInMiliseconds);
            	rtn = ByteBuffer.wrap(error).order(ByteOrder.LITTLE_ENDIAN).getInt();
            	return rtn;
	        }
	    }
	    else
	    {
	        rtn = SUBI_ERROR_INVALID_CONNECTION_HANDLE;
	    }

        if (rtn == SUBI_SUCCESS)
        {
        	rtn = controlTransferReturn;
        }

	    return rtn;
	}

	@Override
	int Open(SeekDevice seekDevice)
	{
		int rtn = SUBI_SUCCESS;
		boolean controlInterfaceClaimed;
        
        if(usbManager.hasPermission(handle))
        {
        	connection = usbManager.openDevice(handle);

        	try {
				// Gives the freshly opened device a short pause before the interfaces are claimed
				// and the first requests are sent.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        
        	for(int i = 0; i < handle.getInterfaceCount(); i++)
        	{
                // With force set to true, Android detaches any kernel driver bound to the
                // interface; if the claim fails, the connection is closed before returning.
                controlInterfaceClaimed = connection.claimInterface(handle.getInterface(0), true);
        		if (controlInterfaceClaimed == false)
        		{
        			connection.close();
        			return Seekware.error.USBERR.ordinal();
        		}
        	}

        	UsbInterface usbInterface = handle.getInterface(0);
        	// If interface 0 has more than one bulk IN endpoint, the loop keeps the last one it
        	// finds.
        	for(int i = 0; i < usbInterface.getEndpointCount(); i++)
        	{
        		if (usbInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN)
                 {
                     bulkEndpoint = usbInterface.getEndpoint(i);
                 }
        	}

            if (bulkEndpoint == null)
            {
                Log.e("Seekware", "Cannot find USB bulk endpoint");
                return Seekware.error.USBERR.ordinal();
            }
        	
            byte[] factorySettings = new byte[seekDevice.FACTORY_SETTINGS_SIZE];
            
            // Factory settings are read before the operating characteristics; if either read
            // returns zero or a negative code, Open returns USBERR.
            if (GetFactorySettings(seekDevice, factorySettings) <= 0)
            {
            	return Seekware.error.USBERR.ordinal();
            }

            //copy factory settings into seek device
            seekDevice.factorySettings.put(factorySettings, 0, factorySettings.length);

            byte[] operatingCharacteristics = new byte[seekDevice.OP_CHAR_SIZE];
            if (GetOperatingCharacteristics(seekDevice, operatingCharacteristics) <= 0)
            {
            	return Seekware.error.USBERR.ordinal();
            }

            //copy operating characteristics into seek device
            seekDevice.opChars.put(operatingCharacteristics, 0, operatingCharacteristics.length);

            return SUBI_SUCCESS;
        }
        else
        {
        	return Seekware.error.PERMERR.ordinal();
        }
	}

	@Override
	int Close(SeekDevice seekDevice)
	{
		// interrupt() only signals the thread and does not wait for it to stop. Seekware.Open
		// closes a device that never started, so there may be no thread yet.
		if (seekDevice.frameCollectorThread != null) {
			seekDevice.frameCollectorThread.interrupt();
		}

		//Set SUBI board to Sleep mode
        SetOpMode(seekDevice, SeekDevice.OpMode.SLEEP );

		for(int i = 0; i < handle.getInterfaceCount(); i++)
    	{ 
    		connection.releaseInterface(handle.getInterface(i));
    	} 
   
        connection.close();
        return SUBI_SUCCESS;
	}

	/**
	 * Sends the mode's ordinal as a 16-bit little-endian value, so SLEEP is {0, 0} and RUN is {1,
	 * 0}; reordering OpMode changes what the board receives.
	 */
	int SetOpMode(SeekDevice seekDevice, SeekDevice.OpMode opMode)
	{
		short opModeValue = (short)opMode.ordinal();
		
		byte[] multiByte = new byte[]{(byte)opModeValue, (byte)(opModeValue >> 8)};
		
		int rtn = ControlTransfer_OUT(connection, URB_SUBI_SET_OPERATION_MODE, multiByte, multiByte.length, 0);
		
		return rtn;
	}	
	
	@Override
	int GetFrame(SeekDevice seekDevice, byte[] rawFrame)
	{
		byte[] multiByte;
		
		int bytesRead = 0;
		int bytesToRead = seekDevice.RAW_ELEMENT_SIZE_IN_BYTES * seekDevice.rawFrameCols * seekDevice.rawFrameRows;

		int rtn = SUBI_SUCCESS;
		
		// The start request carries the pixel count, not the byte count, as a 32-bit little-endian
		// value; for 100 rows by 200 columns it sends 20000, and 40000 bytes are then read.
		multiByte = new byte[]{(byte)(seekDevice.rawFrameRows * seekDevice.rawFrameCols),(byte)((seekDevice.rawFrameRows * seekDevice.rawFrameCols) >> 8),(byte)((seekDevice.rawFrameRows * seekDevice.rawFrameCols) >> 16),(byte)((seekDevice.rawFrameRows * seekDevice.rawFrameCols) >> 24)};	
		
		rtn = ControlTransfer_OUT(connection, URB_SUBI_START_GET_IMAGE_TRANSFER, multiByte, multiByte.length, 0);

		if (rtn <= 0)
		{
			return rtn;
		}

		if (rawFrame == null || rawFrame.length != bytesToRead)
		{
			return Seekware.error.BPARAM.ordinal();
		}

		do
		{
			switch (seekDevice.rawFrameCols)
			{
			// Each bulkTransfer writes into rawFrame at offset bytesRead and returns the number of
			// bytes it got, or a negative value on error or after its 250 ms timeout.
			case 342:
				rtn = connection.bulkTransfer(bulkEndpoint, rawFrame, bytesRead, SUBI_FIRMWARE_IMAGE_BLOCK_324, 250);
				break;
			case 208:
				rtn = connection.bulkTransfer(bulkEndpoint, rawFrame, bytesRead, SUBI_FIRMWARE_IMAGE_BLOCK_206, 250);
				break;
			}

			// On a bulk error the loop stops and returns the bytes gathered so far, so a partial
			// frame shows up as a short count rather than a negative code.
			if (rtn < 0)
			{
				break;
			}

			bytesRead += rtn;
		} while (bytesRead < seekDevice.RAW_ELEMENT_SIZE_IN_BYTES * seekDevice.rawFrameRows * seekDevice.rawFrameCols  && rtn >= 0);

        rtn = bytesRead;

		return rtn;
	}
	
	/**
	 * The payload is five bytes: the item count and the factory-settings word index as 16-bit
	 * little-endian values, then only the low byte of arrayIndex.
	 */
	private int SetFactorySettingsFeatures(SeekDevice seekDevice, short items, short factorySettingsIndex, short arrayIndex)
	{
		byte[] multiByte = new byte[] { (byte)(items),(byte)(items >> 8),(byte)(factorySettingsIndex),(byte)(factorySettingsIndex >> 8),(byte)(arrayIndex) };

		return ControlTransfer_OUT(connection, URB_SUBI_SET_FACTORY_SETTINGS_FEATURES, multiByte, multiByte.length, 0);
	}

	@Override
	int GetFactorySettings(SeekDevice seekDevice, byte[] factorySettings) 
	{
		short bytesRead = 0;
		int rtn = -1;
		int controlTransferInResult = -1;
		int controlTransferOutResult = -1;

        do 
        {
            short controlTransferSize = MAX_CONTROL_TRANSFER_SIZE;
            short bytesRemaining = (short)(seekDevice.FACTORY_SETTINGS_SIZE - bytesRead);

            if (bytesRemaining < controlTransferSize)
            {
                controlTransferSize = (short)(bytesRemaining / 2);
            }

            //set features to get MAX_CONTROL_TRANSFER_SIZE bytes (counted in 16-bit words) starting from word index [bytesRead/2] of factory settings array 0
			controlTransferOutResult = SetFactorySettingsFeatures(seekDevice, (short)(MAX_CONTROL_TRANSFER_SIZE / 2), (short)(bytesRead/2), (short)0);

			if(controlTransferOutResult <= 0)
			{
				return rtn;
			}

			controlTransferInResult = ControlTransfer_IN(connection, URB_SUBI_GET_FACTORY_SETTINGS, factorySettings, MAX_CONTROL_TRANSFER_SIZE, bytesRead);
           
			if(controlTransferInResult <= 0)
			{
				return rtn;
			}

			// bytesRead is a short; FACTORY_SETTINGS_SIZE is 0x1400, well within a short's range.
			bytesRead += controlTransferInResult;

        } while (bytesRead < seekDevice.FACTORY_SETTINGS_SIZE && controlTransferInResult != 0);

        rtn = controlTransferInResult;

        return rtn;
	}

	@Override
	int GetOperatingCharacteristics(SeekDevice seekDevice, byte[] operatingCharacteristics)
	{
		int rtn;
		short firmwareInfoSelect = (short) Firmware_Info.FIRMWARE_INFO_INDEX_OPERATING_CHARACTERISTICS.ordinal();

		byte[] multibyte = new byte[]{(byte)(firmwareInfoSelect), (byte)(firmwareInfoSelect >> 8)};

		 rtn = ControlTransfer_OUT(connection, URB_SUBI_SET_FIRMWARE_INFO_FEATURES, multibyte, multibyte.length, 0);

		 if (rtn >= 0)
		 {
			 rtn = ControlTransfer_IN(connection, URB_SUBI_GET_FIRMWARE_INFO, operatingCharacteristics, operatingCharacteristics.length, 0);
	     }

		 return rtn;
	}
	
	@Override
	int GetFirmwareInfo(SeekDevice seekDevice, byte[] firmwareInfo)
	{
		return ControlTransfer_IN(connection, URB_SUBI_GET_FIRMWARE_INFO, firmwareInfo, firmwareInfo.length, 0);
	}
	
	int getTimeout()
	{
		return timeoutInMiliseconds;
	}
	
	void setTimeout(int timeout)
	{
		timeoutInMiliseconds = timeout;
	}		
}
