package oz.system2;

import com.ralreto.log4oz.OZLog;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Map;

/**
 * Checks licence entries: their keys against the certificate chain, and whether each applies to
 * this server.
 */
public class LicenseChecker
{
	/**
	 * Throws unless the keys of every entry verify. An exception from the verifier refuses the entry
	 * as well.
	 */
	public static void check(LicenseEntry[] entries) throws LicenseException
	{
		for(int i = 0; i < entries.length; i++)
		{
			boolean verified;
			try
			{
				verified = LicenseVerifier.verifyLicense(entries[i].properties, entries[i].primaryKey, entries[i].secondaryKey);
			}
			catch(Exception e)
			{
				throw new LicenseException("[" + entries[i].productName + "] The license key can't be verified.", e);
			}
			if(!verified)
				throw new LicenseException("[" + entries[i].productName + "] The license key is not valid.");
		}
	}

	/**
	 * Loads the entries for the service and checks each against this server. In the result,
	 * [0][i] is null when entry i applies here, else the reason why not, and [1][i] is its product
	 * name. propertyMap gives MAJOR_VERSION, the major version the entries must carry, and OZLOG,
	 * where the reasons are logged.
	 */
	public String[][] check(String licenseFile, String service, String vendor, Map propertyMap) throws LicenseException
	{
		String[] targets = new String[] { service, service + "-REPORT", service + "-APPLICATION", "OZ-SERVER-FRAMEWORK-SPECIAL" };
		LicenseEntry[] entries = new XmlLicenseLoader().loadLicenses(licenseFile, targets, null);
		String majorVersion = (String) propertyMap.get("MAJOR_VERSION");
		OZLog logger = (OZLog) propertyMap.get("OZLOG");
		String[] ips = SystemUtil.getIpAddresses();

		String[][] result = new String[2][entries.length];
		for(int i = 0; i < entries.length; i++)
		{
			result[1][i] = entries[i].productName;
			result[0][i] = refusal(entries[i], majorVersion, ips);
			if(result[0][i] != null && logger != null)
				logger.error(result[0][i]);
		}
		return result;
	}

	private String refusal(LicenseEntry entry, String majorVersion, String[] ips)
	{
		String name = "[" + entry.productName + "] ";
		String expire = entry.getProperty("EXPIRE-DATE").trim();
		if(expire.length() > 0)
		{
			try
			{
				if(LocalDate.parse(expire).isBefore(LocalDate.now()))
					return name + "The license expired on " + expire + ". ";
			}
			catch(DateTimeParseException e)
			{
				return name + "The EXPIRE-DATE " + expire + " can't be read. ";
			}
		}

		String version = entry.getProperty("PRODUCT-VERSION").trim();
		int dot = version.indexOf('.');
		String major = (dot >= 0) ? version.substring(0, dot) : version;
		if(!major.equals(majorVersion))
			return name + "The license is for version " + version + ", not " + majorVersion + ". ";

		if(entry.getProperty("IP").trim().length() > 0)
		{
			for(int i = 0; i < ips.length; i++)
				if(entry.isAllowedIp(ips[i]))
					return null;
			return name + "The license does not allow this server's IP address. ";
		}
		return null;
	}
}
