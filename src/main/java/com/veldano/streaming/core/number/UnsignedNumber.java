package com.veldano.streaming.core.number;

/**
 * Base for unsigned values whose byte form (toByteArray) drives the hex output.
 */
public abstract class UnsignedNumber extends Number
{
	private static final long serialVersionUID = -6404256963187584919L;
	protected static final char[] HEX_DIGITS = new char[] {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	public abstract int compareTo( UnsignedNumber number );
	
	/**
	 * Get hexadecimal string (padded or not since both are valid)
	 * 
	 * @param isBinary If true, retain pad on leading zeros.
	 * @return hex equivalent
	 */
	public String toPaddedHex( boolean isBinary )
	{
		// Leading zero bytes are dropped unless isBinary. Zero bytes after the first non-zero one
		// are always kept, so {0x00, 0x0A, 0x00} gives "0A00", or "000A00" when padded.
		StringBuilder sb = new StringBuilder();
		byte[] bytes = toByteArray();
		
		boolean foundFirstBit = false;
		for( byte b : bytes )
		{
			if( !foundFirstBit && b == 0 )
			{
				if( isBinary ) sb.append( "00" );
			}
			else
			{
				foundFirstBit = true;
				// Shifting sign-extends a negative byte, so the 0x0F mask is needed to keep the
				// index in 0..15.
				sb.append( HEX_DIGITS[(byte)((b >> 4) & 0x0F)] ).append( HEX_DIGITS[(byte)(b & 0x0F)] );
			}
		}
		
		// An all-zero or empty array leaves nothing appended when unpadded, so "0" is returned
		// instead of an empty string.
		sb = sb.length() == 0 ? new StringBuilder( "0" ) : sb;
		
		return sb.toString();
	}
	
	public abstract void setIntValue( int value );
	
	public abstract byte[] toByteArray();
	
	/**
	 * Get hexadecimal string (no padding)
	 * 
	 * @return The hexadecimal string.
	 */
	public String toHexString()
	{
		return toPaddedHex( false );
	}
	
	public abstract void setBitLength( int bits );
	
	/**
	 * Test equivalence between instance and o.
	 * 
	 * @param o another object for testing compatibility and equality.
	 */
	public abstract boolean equals( Object o );
	
	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return int hash of this instance.
	 */
	public abstract int hashCode();
	
	/**
	 * Returns a string representation of this instance.
	 * 
	 * @return string value.
	 */
	public abstract String toString();
	
}// end class
