package oz.util.file;

import java.util.StringTokenizer;

/**
 * Normalizes a path to '/' separators, collapsing repeated separators and
 * dropping a trailing one; a leading separator is kept as '/'.
 */
public class PathNormalizer {
	public static String normalizePath(String path) {
		StringBuffer buffer = new StringBuffer();
		StringTokenizer tk = null;
		// path must be non-empty, since charAt(0) throws on "".
		if (path.charAt(0) == '\\' || path.charAt(0) == '/') {
			buffer.append('/');
			tk = new StringTokenizer(path.substring(1, path.length()), "/\\");
		} else {
			tk = new StringTokenizer(path, "/\\");
		}
		// Empty tokens are skipped, so "\\a\\\\b\\" yields "/a/b". A path of "/" alone yields "".
		while (tk.hasMoreTokens()) {
			buffer.append(tk.nextToken() + "/");
		}
		char lastChar = buffer.charAt(buffer.length() - 1);
		if (lastChar == '/') {
			int endIndex = buffer.length();
			buffer.replace(endIndex - 1, endIndex, "");
		}

		return buffer.toString();
	}
}
