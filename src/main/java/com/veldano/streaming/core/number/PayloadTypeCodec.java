package com.veldano.streaming.core.number;

/**
 * Maps an SDP media format number to the 7-bit RTP payload type that packets carry: static types
 * (0 to 34) and dynamic ones (96 to 127) are their own payload type.
 */
public final class PayloadTypeCodec
{
	private PayloadTypeCodec()
	{
	}

	public static int fromFormat( int format )
	{
		if( format < 0 || format > 127 )
			throw new IllegalArgumentException( "Not an RTP payload type: " + format );
		return format;
	}
}
