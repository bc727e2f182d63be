/*
 * Enumerates connection, stream, license and in-stream client events, each paired with a fixed
 * integer code from 0 to 16. value() returns the code and getEventFromCode maps a code back to its
 * constant.
 */
package com.veldano.streaming.event;

public enum R5ConnectionEvent {
 
    // Connection Events
    CONNECTED(0),
    DISCONNECTED(1),
    ERROR(2),
    TIMEOUT(3),
    CLOSE(4),
 
    // Stream Events
    START_STREAMING(5),
    STOP_STREAMING(6),
    NET_STATUS(7),
    AUDIO_MUTE(8),
    AUDIO_UNMUTE(9),
    VIDEO_MUTE(10),
    VIDEO_UNMUTE(11),
    
    //Permission Events
    LICENSE_ERROR(12),
    LICENSE_VALID(13),
    
    // Client specific in-stream events.
    BUFFER_FLUSH_START(14),
    BUFFER_FLUSH_EMPTY(15),
    VIDEO_RENDER_START(16);
    
    protected int eventCode = 0;
    public String message = "";
    
    private R5ConnectionEvent( int value ) {
        this.eventCode = value;
    }
    
    /**
     * Scans values() in order; the codes are distinct, so at most one constant matches, and an
     * unknown code such as 17 yields null.
     */
    public static R5ConnectionEvent getEventFromCode( int i) {
    	R5ConnectionEvent[] events = R5ConnectionEvent.values();
    	for( final R5ConnectionEvent e : events ) {
    		if( e.eventCode == i )
    			return e;
    	}
    	return null;
    }
 
    public int value() {
        return eventCode;
    }
    
}
