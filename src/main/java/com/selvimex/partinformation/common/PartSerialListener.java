package com.selvimex.partinformation.common;

import com.selvimex.domain.part.PartSerial;

/**
 * Told when a part serial has been saved, with the saved serial.
 */
public interface PartSerialListener {
	void onPartSerialSaveListner(PartSerial partSerial);
}
