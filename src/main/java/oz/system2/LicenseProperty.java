/*
 * A mutable name/value pair for one license attribute. toString shows only the name, and
 * PropertyComparator sorts by that name.
 */
package oz.system2;

public class LicenseProperty
{
	public String name;
	public String value;

	public LicenseProperty(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public LicenseProperty()
	{
	}

	public String toString()
	{
		return name;
	}
}
