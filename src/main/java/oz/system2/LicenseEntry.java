/*
 * Holds one licensed product read from a license file and writes it onto a data stream as
 * key/value string pairs. The constructor sets the product name and flags entries whose name
 * contains "SPECIAL". addProperty then sends the key attributes into their own fields and every
 * other attribute into an ordered property list, which getProperty and findProperty search
 * case-insensitively. createProductEntry builds a fresh entry from the running machine's details.
 * writeTo emits a pair count followed by the pairs, numbering keys when several entries are
 * written together.
 */
package oz.system2;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import oz.framework.cp.io.OZDataOutputStream;
import oz.server.LicenseManager;

public class LicenseEntry
{
	public String    productName;
	public String    primaryKey;
	public String    secondaryKey;
	public Vector    properties;
	/**
	 * True when the product name contains "SPECIAL". Such entries write MODULEPATH, MAIN and the
	 * single KEY value in place of the host info and the KEY1/KEY2 pair.
	 */
	public boolean   special;
	public String    licenseKey;

	/**
	 * @param productName
	 */
	public LicenseEntry(String productName)
	{
		super();
		this.productName = productName;
		this.properties = new Vector();
		special = (productName.indexOf("SPECIAL") >= 0);
	}

	/**
	 * @param key
	 * @param value
	 */
	public void addProperty(String key, String value)
	{
		// Key names are matched case-sensitively here, unlike in the lookups below. "KEY", "KEY1"
		// and "KEY2" never reach the property list, so writeTo takes them from the fields.
		// Repeated keys are all kept in the list, but a lookup returns the first match.
		if(key.equals("KEY"))
			licenseKey = value;
		else if(key.equals("KEY1"))
			this.primaryKey = value;
		else if(key.equals("KEY2"))
			this.secondaryKey = value;
		else
			properties.add(new LicenseProperty(key, value));
	}

	public String getProperty(String key)
	{
		LicenseProperty prop = null;
		for(Enumeration e = properties.elements(); e.hasMoreElements(); )
		{
			prop = (LicenseProperty)(e.nextElement());
			if(key.equalsIgnoreCase(prop.name))
				return prop.value;
		}
		// A missing property gives an empty string, so callers can call string methods on the
		// result. findProperty is the variant that returns null to tell an absent property apart.
		return "";
	}

	public String findProperty(String key)
	{
		LicenseProperty prop = null;
		for(Enumeration e = properties.elements(); e.hasMoreElements(); )
		{
			prop = (LicenseProperty)(e.nextElement());
			if(key.equalsIgnoreCase(prop.name))
				return prop.value;
		}
		return null;
	}

	public boolean isAllowedIp(String ip)
	{
		if(ip == null || "".equals(ip))
			return false;
		// This is a substring test on the stored IP text, so that property can hold several
		// addresses in one string. With no IP property the text is "", so any non-empty ip gives
		// false.
		return getProperty("IP").indexOf(ip) >= 0;
	}

	/**
	 * 제품명을 주고 버전 정보를 주면 시스템 정보를 포함하는 LicenseEntry 객체를 생성한다.
	 * @param productName
	 * @param productVersion
	 */
	public static LicenseEntry createProductEntry(String productName, String productVersion)
	{
		DateFormat f = null;
		String country = Locale.getDefault().getCountry();
		if(country.equalsIgnoreCase("TH"))
			// 태국 로캘에서는 KOREA 로캘로 만료 일자를 포맷한다.
			f = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		else
			f = new SimpleDateFormat("yyyy-MM-dd");
		LicenseEntry ret = new LicenseEntry(productName);
		ret.addProperty("PRODUCT-VERSION", productVersion);
		ret.addProperty("OS-NAME", System.getProperty("os.name"));
		// A host lookup failure, including an empty address array, is only printed. The entry then
		// has no HOSTNAME or IP, and writeTo writes IP as an empty string.
		try
		{
			ret.addProperty("HOSTNAME", SystemUtil.getHostname());
			ret.addProperty("IP",       SystemUtil.getIpAddresses()[0]);
		}
		catch(Throwable t)
		{
			System.out.println("HostName Error - Can't detect Hostname or IP Address of this machine : " + t.getMessage());
		}
		// The expire date is set to the current date as a ten-character yyyy-MM-dd string.
		ret.addProperty("EXPIRE-DATE", f.format(new Date()));
		return ret;
	}

	// 일반 라이선스와 SPECIAL 라이선스에서 기록하는 시스템 정보 키
	private static String [] hostInfoKeys = new String [] { "OS-NAME", "IP", "EXPIRE-DATE" };
	private static String [] specialKeys = new String [] { "MODULEPATH", "MAIN" };
	public void writeTo(OZDataOutputStream dos, int total, int idx) throws IOException
	{
		ClientLimit limit = LicenseManager.getClientLimit();
		// The leading count must equal the number of pairs written below. It is derived from the
		// property list size rather than from the pairs actually written, so any change to the
		// skipped or fixed keys must be mirrored here. The three registered counts add 3 when
		// enabled.
		int size = (properties.size() - 1) + 3;
		if(limit.countsEnabled == true)
			size = size + 3;
		// Special entries write PRODUCT, PRODUCT-VERSION, MODULEPATH, MAIN and KEY, which is
		// specialKeys.length + 3 = 5 pairs.
		if(special)
			dos.writeInt(specialKeys.length + 3);
		else
			dos.writeInt(size);
		dos.writeString( qualifyKey(total, idx, "PRODUCT") );
		dos.writeString( productName);

		dos.writeString( qualifyKey(total, idx, "PRODUCT-VERSION") );
		dos.writeString( getProperty("PRODUCT-VERSION"));

		String[] hostKeys = special ? specialKeys : hostInfoKeys;
		for(int i = 0; i < hostKeys.length; i++)
		{
			dos.writeString( qualifyKey(total, idx, hostKeys[i]) );
			dos.writeString( getProperty(hostKeys[i]));
		}
		if(special == false)
		{
			for(Enumeration e = properties.elements(); e.hasMoreElements(); )
			{
				LicenseProperty prop = (LicenseProperty) e.nextElement();
				String key = prop.name;
				// These keys are written at fixed positions elsewhere in the stream or not at all,
				// so they are skipped to avoid duplicates. OZPAPER-USERS is left out of the output
				// entirely.
				if( key.equals("PRODUCT") || key.equals("PRODUCT-VERSION") ||
						key.equals("OS-NAME") || key.equals("IP") || key.equals("EXPIRE-DATE") ||
						key.equals("KEY1") || key.equals("KEY2") || key.equals("OZPAPER-USERS"))
					continue;
				dos.writeString( qualifyKey(total, idx, key) );
				dos.writeString( prop.value );
			}
			dos.writeString( qualifyKey(total, idx, "KEY1") );
			dos.writeString( primaryKey);
			dos.writeString( qualifyKey(total, idx, "KEY2") );
			dos.writeString( secondaryKey);
		}
		else
		{
			dos.writeString( qualifyKey(total, idx, "KEY") );
			dos.writeString( licenseKey );
		}
		// The three registered counts use unqualified keys, so they are never numbered, even when
		// several entries are written.
		if(limit.countsEnabled == true)
		{
			dos.writeString("REGISTERED-ANDROID-COUNT"); dos.writeString(limit.getAndroidCount() + ""); // int -> string
			dos.writeString("REGISTERED-IOS-COUNT"); dos.writeString(limit.getIosCount() + "");	// int -> string
			dos.writeString("REGISTERED-WINRT-COUNT"); dos.writeString(limit.getWinrtCount() + "");	// int -> string
		}
	}

	/**
	 * Prefixes the key with a 1-based entry number only when more than one entry is written. With
	 * count 3, order 0 and "IP" the result is "1.IP"; with count 1 it is just "IP".
	 */
	private String qualifyKey(int count, int order, String key)
	{
		if(count > 1)
		{
			String ret = (order + 1) + "." + key;
			return ret;
		}
		else
			return key;
	}
}
