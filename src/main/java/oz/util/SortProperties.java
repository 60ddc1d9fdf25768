package oz.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Properties that keep their keys in the order they were read.
 */
public class SortProperties {
    private Hashtable values = new Hashtable();
    private Vector keys = new Vector();

    public SortProperties() {
    }

    /**
     * Reads the .properties format; each key keeps the place of its first appearance.
     */
    public synchronized void load(InputStream in) throws IOException {
        new Properties() {
            public synchronized Object put(Object key, Object value) {
                return SortProperties.this.put(key, value);
            }
        }.load(in);
    }

    public synchronized Object put(Object key, Object value) {
        if (!values.containsKey(key)) {
            keys.addElement(key);
        }
        return values.put(key, value);
    }

    public Object get(Object key) {
        return values.get(key);
    }

    public String getProperty(String key) {
        Object value = values.get(key);
        return (value instanceof String) ? (String) value : null;
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return (value == null) ? defaultValue : value;
    }

    public synchronized void clear() {
        values.clear();
        keys.removeAllElements();
    }

    /**
     * The keys in the order they were read.
     */
    public synchronized Vector propertyNames() {
        return (Vector) keys.clone();
    }
}
