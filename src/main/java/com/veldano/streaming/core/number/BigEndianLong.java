package com.veldano.streaming.core.number;

/**
 * An unsigned long written most significant byte first, 32 bits wide unless set otherwise (an
 * RTP timestamp or SSRC). For example 90000 gives {0x00, 0x01, 0x5F, 0x90}.
 */
public class BigEndianLong extends UnsignedNumber
{
	private static final long serialVersionUID = 1L;

	private long value;
	private int bitLength = 32;

	public BigEndianLong( long value )
	{
		this.value = value;
	}

	public BigEndianLong( long value, int bits )
	{
		this.value = value;
		setBitLength( bits );
	}

	@Override
	public int compareTo( UnsignedNumber number )
	{
		return Long.compareUnsigned( longValue(), number.longValue() );
	}

	@Override
	public void setIntValue( int value )
	{
		this.value = value & 0xFFFFFFFFL;
	}

	public void setLongValue( long value )
	{
		this.value = value;
	}

	@Override
	public void setBitLength( int bits )
	{
		if( bits <= 0 || bits > 64 || bits % 8 != 0 )
			throw new IllegalArgumentException( "Bit length must be a multiple of 8 up to 64: " + bits );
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
		return (int) longValue();
	}

	@Override
	public long longValue()
	{
		return bitLength == 64 ? value : value & ( ( 1L << bitLength ) - 1 );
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
		return o instanceof BigEndianLong && ( (BigEndianLong) o ).longValue() == longValue();
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode( longValue() );
	}

	@Override
	public String toString()
	{
		return Long.toUnsignedString( longValue() );
	}
}
