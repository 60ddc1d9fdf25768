package oz.framework.repository;

import java.util.Hashtable;

import oz.framework.license.LicenseRegistry;
import oz.system2.LicenseEntry;

/**
 * Holds the product keys of the registered licence, by product name.
 */
public class OZItemEncryptionManager
{
    private static Hashtable productKeys = new Hashtable();

    /**
     * Takes the key of each registered licence entry (KEY for the SPECIAL product, else KEY1) in
     * place of those held before. An entry without one is left out.
     */
    public static synchronized void loadProductKeys()
    {
        Hashtable keys = new Hashtable();
        LicenseEntry[] entries = LicenseRegistry.getLicenseItems();
        for (int i = 0; i < entries.length; i++)
        {
            String key = entries[i].special ? entries[i].licenseKey : entries[i].primaryKey;
            if (key != null)
            {
                keys.put(entries[i].productName, key);
            }
        }
        productKeys = keys;
    }
}
