/*
 * Turns bytes into lowercase hex text.
 */
package oz.system2;

public class HexEncoder
{
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Two lowercase hex digits for each byte.
	 */
	public static String encode(byte[] data)
	{
		StringBuffer sb = new StringBuffer(data.length * 2);
		for(int i = 0; i < data.length; i++)
		{
			// The & 0xF drops the sign bits the shift carries: byte -1 (0xFF) gives "ff".
			sb.append(DIGITS[(data[i] >> 4) & 0xF]);
			sb.append(DIGITS[data[i] & 0xF]);
		}
		return sb.toString();
	}
}
