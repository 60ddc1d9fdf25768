/*
 * Static string helpers: a null-or-empty test, a delimited list read into ints, and a byte size
 * with an optional binary KB, MB or GB suffix read into an int.
 */
package oz.util;

import java.util.StringTokenizer;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * "1,2,3" gives {1,2,3}, "" gives {}.
     */
    public static int[] toIntArray(String s, String delimiter) {
        StringTokenizer tk = new StringTokenizer(s, delimiter);
        // Empty tokens are skipped, so "1,,2" gives {1,2}; a token that isn't an integer throws
        // NumberFormatException.
        int[] result = new int[tk.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.parseInt(tk.nextToken().trim());
        }
        return result;
    }

    /**
     * A byte size with an optional KB, MB or GB suffix: "10MB" gives 10485760. A null or
     * unreadable value gives the size of defaultValue.
     */
    public static int parseByteSize(String value, String defaultValue) {
        try {
            return toByteSize(value);
        } catch (RuntimeException e) {
            // The default gets no fallback of its own, so an unreadable default throws.
            return toByteSize(defaultValue);
        }
    }

    private static int toByteSize(String value) {
        String s = value.trim().toUpperCase();
        long multiple = 1;
        if (s.endsWith("KB")) {
            multiple = 1024L;
        } else if (s.endsWith("MB")) {
            multiple = 1024L * 1024;
        } else if (s.endsWith("GB")) {
            multiple = 1024L * 1024 * 1024;
        }
        if (multiple > 1) {
            s = s.substring(0, s.length() - 2).trim();
        }
        // 3GB is 3221225472 as a long and is capped to Integer.MAX_VALUE rather than wrapping to a
        // negative int.
        return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(s) * multiple);
    }
}
