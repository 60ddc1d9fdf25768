/*
 * Digests a byte array and returns uppercase hex. The "SHA" name gives SHA-1, so the result is 20
 * bytes, or 40 hex characters.
 */
package oz.system2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaDigester
{

	public String computeDigest(byte[] data) throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("SHA");
		md.reset();
		md.update(data);
		byte[] result = md.digest();
		return HexEncoder.encode(result).toUpperCase();
	}
}
