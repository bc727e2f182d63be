package com.veldano.streaming.core.number;

/**
 * An unsigned integer written most significant byte first, 16 bits wide unless set otherwise
 * (an RTP sequence number). For example 1012 gives {0x03, 0xF4}.
 */
public class BigEndianInt extends UnsignedNumber
{
	private static final long serialVersionUID = 1L;

	private int value;
	private int bitLength = 16;

	public BigEndianInt( int value )
	{
		this.value = value;
	}

	public BigEndianInt( int value, int bits )
	{
		this.value = value;
		setBitLength( bits );
	}

	@Override
	public int compareTo( UnsignedNumber number )
	{
		return Long.compare( longValue(), number.longValue() );
	}

	@Override
	public void setIntValue( int value )
	{
		this.value = value;
	}

	@Override
	public void setBitLength( int bits )
	{
		if( bits <= 0 || bits > 32 || bits % 8 != 0 )
			throw new IllegalArgumentException( "Bit length must be 8, 16, 24 or 32: " + bits );
		this.bitLength = bits;
	}

	@Override
	public byte[] toByteArray()
	{
		int n = bitLength / 8;
		byte[] bytes = new byte[n];
		for( int i = 0; i < n; i++ )
			bytes[i] = (byte) ( value >>> ( 8 * ( n - 1 - i ) ) );
		return bytes;
	}

	public byte[] toBytes()
	{
		return toByteArray();
	}

	@Override
	public int intValue()
	{
		return bitLength == 32 ? value : value & ( ( 1 << bitLength ) - 1 );
	}

	@Override
	public long longValue()
	{
		return bitLength == 32 ? value & 0xFFFFFFFFL : intValue();
	}

	@Override
	public float floatValue()
	{
		return longValue();
	}

	@Override
	public double doubleValue()
	{
		return longValue();
	}

	@Override
	public boolean equals( Object o )
	{
		return o instanceof BigEndianInt && ( (BigEndianInt) o ).longValue() == longValue();
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode( longValue() );
	}

	@Override
	public String toString()
	{
		return String.valueOf( longValue() );
	}
}
