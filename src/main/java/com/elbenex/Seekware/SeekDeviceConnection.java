package com.elbenex.Seekware;

/**
 * A link to one Seek camera (SUBI is the USB one). Each call returns 0 on success or an ordinal of
 * Seekware.error.
 */
abstract class SeekDeviceConnection
{
	abstract int Open(SeekDevice seekDevice);

	abstract int Close(SeekDevice seekDevice);

	abstract int GetFrame(SeekDevice seekDevice, byte[] rawFrame);

	abstract int GetFactorySettings(SeekDevice seekDevice, byte[] factorySettings);

	abstract int GetOperatingCharacteristics(SeekDevice seekDevice, byte[] operatingCharacteristics);

	abstract int GetFirmwareInfo(SeekDevice seekDevice, byte[] firmwareInfo);
}
