package com.selvimex.androidutils.hotspot;

/**
 * Told which hot spot of an image the user tapped.
 */
public interface HotSpotClickListener {

    void onHotSpotClicked(HotSpot hotSpot);
}
