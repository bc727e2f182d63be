/*
 * Implements the Seek device API on top of Android's USB manager, a connection object and the
 * native SeekIP library, with every result reported through the error enum. Find lists attached
 * devices. Open brings up the connection, SeekIP context and image-processing thread, and
 * Start/Stop run or halt the frame-collector thread; calls are expected in the order Open, Start,
 * Stop, Close. GetImage and its wrappers exchange ImageBuffer objects with the processor through a
 * request queue and a ready queue. GetFeature/SetFeature either read the processor's latest
 * results or pass 4-byte values to SeekIP through two reusable buffers.
 */
package com.elbenex.Seekware;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Seekware class is an implementation of <code>SeekwareInterface</code>, and
 * contains all the business logic for controlling Seek USB devices.
 */
public class Seekware implements SeekwareInterface
{
    public final byte version_major         = 3;
    public final byte version_minor         = 0;
    public final byte build_major           = 0;
    public final byte build_minor           = 0;
    public final byte lib_version_major     = 2;
    public final byte lib_version_minor     = 5;
    public final byte lib_build_major       = 3;
    public final byte lib_build_minor       = 11;

    /**
     * Source of the device list in Find, and handed to each SUBI connection it creates.
     */
    UsbManager usbManager;

    /**
     * Reused request objects for GetDisplayImage and GetThermographyImage; their other frame
     * fields stay null, so GetImage checks only the one frame each wrapper fills in.
     */
    ImageBuffer getDisplayImageBuffer;
    ImageBuffer getThermographyImageBuffer;

    /**
     * 64-byte direct little-endian scratch buffers shared by every SetFeature/GetFeature call on
     * this object; each feature uses only the first 4 bytes.
     */
    ByteBuffer SetFeatureBuffer;
    ByteBuffer GetFeatureBuffer;

    static final Object STOPPED = 1;
    /**
     * Static, so one value covers every Seekware instance and device: Start clears it, Stop sets
     * it, and the running frame collector is expected to end once it sees true.
     */
    static boolean shouldStop;
    /**
     * Raised by Close only while it stops the image-processor thread, then cleared again so the
     * processor of a later Open is not told to exit.
     */
    static boolean shouldExit;

    /**
     * Byte size of the context handle SeekIP.init writes, matching the single long Open reads
     * back.
     */
    static final short SEEKIP_CTX_SIZE           = 8;

    public Seekware(UsbManager USBManager)
    {
        usbManager = USBManager;
        getDisplayImageBuffer = new ImageBuffer();
        getDisplayImageBuffer.FilteredImageFrame = null;
        getDisplayImageBuffer.FilteredImageNumElements = 0;
        getDisplayImageBuffer.FilteredImageElementSizeInBytes = 0;
        getDisplayImageBuffer.ThermImageFrame = null;
        getDisplayImageBuffer.ThermImageNumElements = 0;
        getDisplayImageBuffer.ThermImageElementSizeInBytes = 0;

        getThermographyImageBuffer = new ImageBuffer();
        getThermographyImageBuffer.FilteredImageFrame = null;
        getThermographyImageBuffer.FilteredImageNumElements = 0;
        getThermographyImageBuffer.FilteredImageElementSizeInBytes = 0;
        getThermographyImageBuffer.ColorImageFrame = null;
        getThermographyImageBuffer.ColorImageNumElements = 0;
        getThermographyImageBuffer.ColorImageElementSizeInBytes = 0;

        // Little-endian order fixes how putFloat/putInt and getFloat/getInt lay out the 4 bytes
        // exchanged with SeekIP.
        SetFeatureBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.LITTLE_ENDIAN);
        GetFeatureBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.LITTLE_ENDIAN);

        // Starts in the stopped state, so no collector runs until Start clears it.
        shouldStop = true;
        shouldExit = false;
    }

    public enum error
    {
        NONE,
        NOTOPENED,
        OPENEX,
        BPARAM,
        NOFRAME,
        GENERAL,
        USBERR,
        PERMERR,
        NOTIMPLEMENTED,
        SETONLY,
        GETONLY
    }

    public enum feature
    {
        TIMEOUT,
        AUTOSHUTTER,
        COLOR_LUT,
        SMOOTHING,
        TEMP_UNITS,
        SPOT,
        MINMAX,
        EMISSIVITY,
        BACKGROUND,
        TEMP_DIODE_ROOM,
        TEMP_DIODE_SLOPE,
        TEMP_DIODE_OFFSET,
        GLOBAL_THERM_ADJUST,
        SCENE_THERM_ADJUST,
        ENVIRONMENT_THERM_ADJUST,
        SPECIFIC_THERM_ADJUST,
        TRANSIENT_CORRECTION_ENABLE,
        TRANSIENT_CORRECTION_PARAMS,
        THERMOGRAPHY_VERSION,
        OEM
    }

    /**
     * Numbers sent to SeekIP by SetFeature(COLOR_LUT) come from value(), not ordinal(): IRON sends
     * 20. TYRIAN and ENVY both carry 16, so an int read back by GetFeature cannot tell them apart.
     */
    public static enum colorLut
    {
        WHITE(1),
        BLACK(17),
        IRON(20),
        COOL(2),
        AMBER(9),
        INDIGO(10),
        TYRIAN(16),
        GLORY(8),
        ENVY(16),
        WHITE_NEW(100),
        BLACK_NEW(101),
        SPECTRA(102),
        PRISM(103),
        TYRIAN_NEW(104),
        AMBER_NEW(105),
        IRON_NEW(106),
        HI(107),
        HILO(108),
        USER0(40000),
        USER1(40001),
        USER2(40002),
        USER3(40003),
        USER4(40004),
        USER5(40005);

        private int value;

        colorLut(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * SetFeature sends the ordinal, so CELSIUS is 0, FAHRENHEIT 1 and KELVIN 2.
     */
    public static enum tempUnits
    {
        CELSIUS,
        FAHRENHEIT,
        KELVIN
    }

    public class UserLut
    {
        public int lutIndex;
        public int length;
        public int lutData[];
    }

    public class MinMax
    {
        public float    MinTemp;
        public float    MaxTemp;
        public int      MinTempX;
        public int      MinTempY;
        public int      MaxTempX;
        public int      MaxTempY;
    }

    /**
     * Serves as both request and reply: in a request, a non-null frame field marks that output as
     * wanted; in a reply, it holds the produced frame.
     */
    public static class ImageBuffer
    {
        public ByteBuffer FilteredImageFrame;
        public int FilteredImageNumElements;
        public int FilteredImageElementSizeInBytes;
        public ByteBuffer ThermImageFrame;
        public int ThermImageNumElements;
        public int ThermImageElementSizeInBytes;
        public ByteBuffer ColorImageFrame;
        public int ColorImageNumElements;
        public int ColorImageElementSizeInBytes;
    }

    public class GlobalThermAdjust
    {
        public float offset;
    };

    public class SceneThermAdjust
    {
        public float    offset;
        public float    scene_temp;
    };

    public class EnvironmentThermAdjust
    {
        public float    offset;
        public float    environment_temp;
    };

    public class SpecificThermAdjust
    {
        public float    offset;
        public float    scene_temp;
        public float    environment_temp;
    };

    public class TransientAdjust
    {
        public float    amplitude;
        public float    decay;
    };

    @Override
    public error Find(ArrayList<SeekDevice> seekDeviceList)
    {
        // A null list is rejected before clear(), so the caller's list is emptied only when the
        // search runs.
        if(seekDeviceList == null)
        {
            return error.BPARAM;
        }

        seekDeviceList.clear();

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        for(Map.Entry<String, UsbDevice> dev : devices.entrySet())
        {
            //if device == Seek(ish)
            if(dev.getValue().getVendorId() == 10397)
            {
                SeekDevice seekDevice = new SeekDevice(new SUBI(usbManager, dev.getValue()));
                seekDeviceList.add(seekDevice);
            }
        }
        return error.NONE;
    }

    @Override
    public error Open(SeekDevice device)
    {
        if(device == null)
        {
            return error.BPARAM;
        }

        if(device.isOpen)
        {
            return error.OPENEX;
        }

        // A nonzero connection code is read as an error ordinal: 6 becomes USBERR. Connection
        // codes must therefore follow the order of the enum.
        int result = device.seekDeviceConnection.Open(device);
        if(result != 0)
        {
            return error.values()[result];
        }

        ByteBuffer ctx = ByteBuffer.allocateDirect(SEEKIP_CTX_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // If SeekIP fails to start, the already opened connection is closed again, so a failed
        // Open leaves the device closed.
        if(com.elbenex.Seekware.SeekIP.init(device.factorySettings, device.opChars, ctx) != 0)
        {
            device.seekDeviceConnection.Close(device);
            return error.GENERAL;
        }

        // Reads from position 0 the 8-byte handle init left in ctx; every later SeekIP call on
        // this device passes it.
        device.seekip_ctx = ctx.getLong();

        device.onOpen();

        // The image processor runs from Open until Close, independent of Start/Stop, so GetImage
        // has a consumer whenever the device is open.
        device.imageProcessorThread = new Thread(device.imageProcessor);
        device.imageProcessorThread.start();

        // Set only after every step has succeeded, so no earlier failure leaves isOpen true.
        device.isOpen = true;

        return error.NONE;
    }

    @Override
    public error Start(SeekDevice device)
    {
        if(device == null)
        {
            return error.BPARAM;
        }

        if(!device.isOpen)
        {
            return error.NOTOPENED;
        }

        // Calling Start twice is harmless: no second collector thread is created.
        if(device.isRunning)
        {
            return error.NONE;
        }

        /* start frame collector thread */
        shouldStop = false;
        // The flag is cleared before the thread starts, so the new collector never sees a stale
        // stop request.
        device.frameCollectorThread = new Thread(device.frameCollector);
        device.frameCollectorThread.start();

        device.isRunning = true;

        return error.NONE;
    }

    @Override
    public error Stop(SeekDevice device)
    {
        if(device == null)
        {
            return error.BPARAM;
        }

        if(!device.isOpen)
        {
            return error.NOTOPENED;
        }

        if(!device.isRunning)
        {
            return error.NONE;
        }

        shouldStop = true;

        try {
            // Blocks until the collector has seen shouldStop and returned. If the wait is
            // interrupted, isRunning is still cleared below.
            device.frameCollectorThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        device.isRunning = false;

        return error.NONE;
    }

    @Override
    public error Close(SeekDevice device)
    {
        if(device == null)
        {
            return error.BPARAM;
        }

        if(!device.isOpen)
        {
            return error.NOTOPENED;
        }

        // Stopping the collector first means no new frames are produced while the processor is
        // being shut down; Stop returns NONE if it was not running.
        Stop(device);

        shouldExit = true;

        // The interrupt wakes the processor if it is blocked, so it can observe shouldExit and end
        // before join.
        device.imageProcessorThread.interrupt();

        try {
            device.imageProcessorThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        /* deinitialize the SeekIP library */
        com.elbenex.Seekware.SeekIP.deinit(device.seekip_ctx);

        device.seekDeviceConnection.Close(device);

        device.isOpen = false;
        shouldExit = false;

        return error.NONE;
    }

    @Override
    public error UploadFirmware(SeekDevice device, String resourceName)
    {
        //TODO: implement
        return error.NOTIMPLEMENTED;
    }

    /**
     * The return type is Object: a caller gets either an error constant or the value (Float,
     * Boolean, Integer, MinMax), and must test the type. TRANSIENT_CORRECTION_* and TIMEOUT on a
     * non-SUBI connection fall out of the switch and return NONE.
     */
    @Override
    public Object GetFeature(SeekDevice device, feature index)
    {
        error result;
        int seekip_result = 0;

        if(device == null)
        {
            return error.BPARAM;
        }

        if(!device.isOpen)
        {
            return error.NOTOPENED;
        }

        result = error.NONE;
        switch(index)
        {
            case TIMEOUT:
                if(device.seekDeviceConnection instanceof SUBI)
                    return ((SUBI) device.seekDeviceConnection).getTimeout();

                break;
            case EMISSIVITY:
                // clear() resets position to 0, so getFloat reads the 4 bytes SeekIP wrote at the
                // start.
                GetFeatureBuffer.clear();
                seekip_result = com.elbenex.Seekware.SeekIP.getfeature(device.seekip_ctx, com.elbenex.Seekware.SeekIP.feature.Emissivity.index(), GetFeatureBuffer, 4);
                if(seekip_result != 0)
                {
                    return error.GENERAL;
                }
                return GetFeatureBuffer.getFloat();
            case SPOT:
                // SPOT and MINMAX come from the processor's latest results, with no SeekIP call.
                return device.imageProcessor.ThermSpotTemp;
            case MINMAX:
                MinMax minMax = new MinMax();
                minMax.MinTemp = device.imageProcessor.ThermMinTemperature;
                minMax.MaxTemp = device.imageProcessor.ThermMaxTemperature;
                minMax.MaxTempX = device.imageProcessor.ThermMaxTempX;
                minMax.MaxTempY = device.imageProcessor.ThermMaxTempY;
                minMax.MinTempX = device.imageProcessor.ThermMinTempX;
                minMax.MinTempY = device.imageProcessor.ThermMinTempY;
                return minMax;
            case SMOOTHING:
                GetFeatureBuffer.clear();
                seekip_result = com.elbenex.Seekware.SeekIP.getfeature(device.seekip_ctx, SeekIP.feature.EnhancedProcessing.index(), GetFeatureBuffer, 4);
                if(seekip_result != 0)
                {
                    return error.GENERAL;
                }
                // SeekIP reports smoothing as an int: 0 maps to false, 1 to true, and any other
                // value to GENERAL.
                switch (GetFeatureBuffer.getInt())
                {
                    case 0:
                        return false;
                    case 1:
                        return true;
                    default:
                        return error.GENERAL;
                }
            case TEMP_UNITS:
                GetFeatureBuffer.clear();
                seekip_result = com.elbenex.Seekware.SeekIP.getfeature(device.seekip_ctx, SeekIP.feature.TempUnits.index(), GetFeatureBuffer, 4);
                if(seekip_result != 0)
                {
                    return error.GENERAL;
                }
                // A raw int, not a tempUnits constant; the setter writes the ordinal for this
                // feature.
                return GetFeatureBuffer.getInt();
            case COLOR_LUT:
                GetFeatureBuffer.clear();
                seekip_result = com.elbenex.Seekware.SeekIP.getfeature(device.seekip_ctx, com.elbenex.Seekware.SeekIP.feature.ColorLut.index(), GetFeatureBuffer, 4);
                if(seekip_result != 0)
                {
                    return error.GENERAL;
                }
                return GetFeatureBuffer.getInt();
            case AUTOSHUTTER:
            case BACKGROUND:
            case THERMOGRAPHY_VERSION:
            case TEMP_DIODE_ROOM:
            case TEMP_DIODE_SLOPE:
            case TEMP_DIODE_OFFSET:
            case GLOBAL_THERM_ADJUST:
            case SCENE_THERM_ADJUST:
            case ENVIRONMENT_THERM_ADJUST:
            case SPECIFIC_THERM_ADJUST:
            case OEM:
                return error.NOTIMPLEMENTED;
            default:
                break;
        }

        if(seekip_result != 0)
        {
            return error.GENERAL;
        }

        return result;
    }

    @Override
    public error SetFeature(SeekDevice device, feature index, Object value)
    {
        error result;
        int seekip_result = 0;

        if(device == null || value == null)
        {
            return error.BPARAM;
        }

        if(!device.isOpen)
        {
            return error.NOTOPENED;
        }

        result = error.NONE;
        switch(index)
        {
            case TIMEOUT:
                if(!(value instanceof Integer))
                {
                    return error.BPARAM;
                }

                // Like the getter, TIMEOUT is applied only to SUBI connections; on any other
                // connection SetFeature returns NONE without changing anything.
                if(device.seekDeviceConnection instanceof SUBI == true)
                    ((SUBI)device.seekDeviceConnection).setTimeout((Integer)value);

                break;
            case EMISSIVITY:
                if(!(value instanceof Float))
                {
                    return error.BPARAM;
                }

                SetFeatureBuffer.clear();
                SetFeatureBuffer.putFloat((Float) value);
                // flip() sets limit 4 and position 0 so the native side sees exactly the value
                // just written; the length argument 4 matches.
                SetFeatureBuffer.flip();
                seekip_result = com.elbenex.Seekware.SeekIP.setfeature(device.seekip_ctx, com.elbenex.Seekware.SeekIP.feature.Emissivity.index(), SetFeatureBuffer, 4);
                break;
            case SMOOTHING:
                if(!(value instanceof Boolean))
                {
                    return error.BPARAM;
                }

                SetFeatureBuffer.clear();
                if ((Boolean)value)
                    SetFeatureBuffer.putInt(1);
                else
                    SetFeatureBuffer.putInt(0);
                SetFeatureBuffer.flip();
                seekip_result = com.elbenex.Seekware.SeekIP.setfeature(device.seekip_ctx, SeekIP.feature.EnhancedProcessing.index(), SetFeatureBuffer, 4);
                break;
            case TEMP_UNITS:
                if(!(value instanceof tempUnits))
                {
                    return error.BPARAM;
                }

                SetFeatureBuffer.clear();
                // KELVIN is sent as 2.
                SetFeatureBuffer.putInt(((tempUnits)value).ordinal());
                SetFeatureBuffer.flip();
                seekip_result = com.elbenex.Seekware.SeekIP.setfeature(device.seekip_ctx, SeekIP.feature.TempUnits.index(), SetFeatureBuffer, 4);
                break;
            case COLOR_LUT:
                if(!(value instanceof colorLut))
                {
                    return error.BPARAM;
                }

                SetFeatureBuffer.clear();
                // The LUT number, not its ordinal: AMBER sends 9.
                SetFeatureBuffer.putInt(((colorLut)value).value());
                SetFeatureBuffer.flip();
                seekip_result = com.elbenex.Seekware.SeekIP.setfeature(device.seekip_ctx, com.elbenex.Seekware.SeekIP.feature.ColorLut.index(), SetFeatureBuffer, 4);
                break;
            case MINMAX:
                // SPOT and MINMAX are measurements from the processor, so they can only be read.
                return error.GETONLY;
            case SPOT:
                return error.GETONLY;
            case AUTOSHUTTER:
            case BACKGROUND:
            case THERMOGRAPHY_VERSION:
            case TEMP_DIODE_ROOM:
            case TEMP_DIODE_SLOPE:
            case TEMP_DIODE_OFFSET:
            case GLOBAL_THERM_ADJUST:
            case SCENE_THERM_ADJUST:
            case ENVIRONMENT_THERM_ADJUST:
            case SPECIFIC_THERM_ADJUST:
            case OEM:
                return error.NOTIMPLEMENTED;
            default:
                break;
        }

        if(seekip_result != 0)
        {
            return error.GENERAL;
        }

        return result;
    }

    @Override
    public error GetImage(SeekDevice device, ImageBuffer imageBuffers)
    {
        if(device == null || imageBuffers == null)
        {
            return error.BPARAM;
        }

        if(!device.isOpen)
        {
            return error.NOTOPENED;
        }

        try {
            // Each call puts one request, then blocks on one ready buffer. A caller interrupted
            // between the two steps returns NOFRAME with the request still queued.
            device.imageProcessor.RequestQueue.put(imageBuffers);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return error.NOFRAME;
        }

        ImageBuffer newImageBuffer;

        try {
            newImageBuffer = device.imageProcessor.ReadyQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return error.NOFRAME;
        }

        // Each frame the caller asked for must be present in the reply, or the call returns
        // NOFRAME; the reply's buffer reference then replaces the caller's. An early NOFRAME
        // leaves the later fields as they were.
        if(imageBuffers.FilteredImageFrame != null)
        {
            if(newImageBuffer.FilteredImageFrame == null) return error.NOFRAME;
            imageBuffers.FilteredImageFrame = newImageBuffer.FilteredImageFrame;
        }
        if(imageBuffers.ThermImageFrame != null)
        {
            if(newImageBuffer.ThermImageFrame == null) return error.NOFRAME;
            imageBuffers.ThermImageFrame = newImageBuffer.ThermImageFrame;
        }
        if(imageBuffers.ColorImageFrame != null)
        {
            if(newImageBuffer.ColorImageFrame == null) return error.NOFRAME;
            imageBuffers.ColorImageFrame = newImageBuffer.ColorImageFrame;
        }

        return error.NONE;
    }

    @Override
    public error GetDisplayImage(SeekDevice device, ByteBuffer display, int numElements)
    {
        if(device == null || display == null)
            return error.BPARAM;

        if(!device.isOpen)
            return error.NOTOPENED;

        // The element count must match the colour frame exactly; with 240 rows and 320 columns,
        // only 76800 is accepted.
        int requiredNumElements = device.colorFrameRows * device.colorFrameCols;
        if(numElements != requiredNumElements)
            return error.BPARAM;

        getDisplayImageBuffer.ColorImageFrame = display;
        getDisplayImageBuffer.ColorImageNumElements = numElements;
        // 32/8 = 4 bytes per pixel, so display must hold 4 × numElements bytes.
        getDisplayImageBuffer.ColorImageElementSizeInBytes = Integer.SIZE / Byte.SIZE;

        return GetImage(device, getDisplayImageBuffer);
    }

    @Override
    public error GetThermographyImage(SeekDevice device, ByteBuffer thermography, int numElements)
    {
        if(device == null || thermography == null)
            return error.BPARAM;

        if(!device.isOpen)
            return error.NOTOPENED;

        // The thermography count uses the separate therm frame size, which can differ from the
        // colour frame.
        int requiredNumElements = device.thermFrameCols * device.thermFrameRows;
        if(numElements != requiredNumElements)
            return error.BPARAM;

        getThermographyImageBuffer.ThermImageFrame = thermography;
        getThermographyImageBuffer.ThermImageNumElements = numElements;
        // 16/8 = 2 bytes per thermography element.
        getThermographyImageBuffer.ThermImageElementSizeInBytes = Short.SIZE / Byte.SIZE;

        return GetImage(device, getThermographyImageBuffer);
    }
}
