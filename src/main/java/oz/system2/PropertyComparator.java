/*
 * Orders LicenseProperty objects by case-sensitive name, giving signing and hashing a fixed order.
 * Any other pair compares equal, and Collections.sort, being stable, leaves such pairs where they
 * were.
 */
package oz.system2;

import java.util.Comparator;

public class PropertyComparator implements Comparator
{

	public PropertyComparator()
	{
	}

	public int compare(Object o1, Object o2)
	{
        if(o1 instanceof LicenseProperty && o2 instanceof LicenseProperty)
        {
        	LicenseProperty lp1 = (LicenseProperty)o1;
        	LicenseProperty lp2 = (LicenseProperty)o2;
        	return lp1.name.compareTo(lp2.name);
        }
        else return 0;
	}
}
