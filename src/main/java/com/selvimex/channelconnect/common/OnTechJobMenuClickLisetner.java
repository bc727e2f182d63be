package com.selvimex.channelconnect.common;

/**
 * Called when an action of a technician job card (open, directions, call) is chosen.
 */
public interface OnTechJobMenuClickLisetner {

    void onMenuClick(String serviceOrderId, String address, String phoneNumber, int position);
}
