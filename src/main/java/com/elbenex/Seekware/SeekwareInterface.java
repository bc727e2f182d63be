package com.elbenex.Seekware;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The operations of the Seek thermal camera SDK: find, open, start, stop and close a device, read
 * and write its features, and take its images.
 */
public interface SeekwareInterface
{
    Seekware.error Find(ArrayList<SeekDevice> seekDeviceList);

    Seekware.error Open(SeekDevice device);

    Seekware.error Start(SeekDevice device);

    Seekware.error Stop(SeekDevice device);

    Seekware.error Close(SeekDevice device);

    Seekware.error UploadFirmware(SeekDevice device, String resourceName);

    Object GetFeature(SeekDevice device, Seekware.feature index);

    Seekware.error SetFeature(SeekDevice device, Seekware.feature index, Object value);

    Seekware.error GetImage(SeekDevice device, Seekware.ImageBuffer imageBuffers);

    Seekware.error GetDisplayImage(SeekDevice device, ByteBuffer display, int numElements);

    Seekware.error GetThermographyImage(SeekDevice device, ByteBuffer thermography, int numElements);
}
