/*
 * Reports license failures as bind exceptions that carry a numeric code and a message.
 * Constructors given no code use -1905, and those given no cause pass null.
 */
package oz.system2;

import oz.dm.OZBindException;

public class LicenseException extends OZBindException
{
	public LicenseException(int code, String message, Exception cause)
	{
		super(code, null, message, cause);
	}

	public LicenseException(int code, String message)
	{
		this(code, message, null);
	}

	public LicenseException(String message, Exception cause)
	{
		this(-1905, message, cause);
	}

	public LicenseException(String message)
	{
		this(-1905, message, null);
	}
}
