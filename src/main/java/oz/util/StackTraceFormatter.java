/*
 * Small static helpers for text: a throwable's printed stack trace as a string, splitting on
 * delimiter characters, and null-tolerant parsing and comparison of strings.
 */
package oz.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

public class StackTraceFormatter {

    /**
     * The stack trace as text, "" for null.
     */
    public static String format(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Splits at any of the delimiter characters; empty pieces are dropped.
     */
    public static String[] split(String s, String delimiter) {
        StringTokenizer tk = new StringTokenizer(s, delimiter);
        // countTokens sizes the array, so the loop takes exactly that many tokens; "a,,b" with ","
        // gives {"a","b"}.
        String[] result = new String[tk.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = tk.nextToken();
        }
        return result;
    }

    /**
     * Returns defaultValue when s is null (trim throws NullPointerException) or not a decimal int;
     * " 42 " gives 42, "4x" gives the default.
     */
    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        return (s1 == null) ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    public static boolean toBoolean(String s) {
        return s != null && "true".equalsIgnoreCase(s.trim());
    }
}
