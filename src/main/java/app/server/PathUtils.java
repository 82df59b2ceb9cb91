/*
 * Path helpers. One check flags a null path, or any ".." segment even when dots or slashes are
 * percent-encoded, and two helpers handle a trailing slash.
 */
package app.server;

public class PathUtils {

    /**
     * Prevent to access to unnecessary folder
     */
    public boolean isUnsafePath(String path) {
        if (path == null) {
            return true;
        }

        // Only %2e, %2f and %5c are decoded, in either case, so "%2E%2E%2Fetc" becomes "../etc",
        // splits into "..", "etc" and is flagged.
        String normalized = path
                .replaceAll("(?i)%2e", ".")
                .replaceAll("(?i)%2f", "/")
                .replaceAll("(?i)%5c", "\\\\");

        // Both slash kinds separate segments, so "a\..\b" is flagged too, while "..." or "a..b"
        // are not.
        for (String segment : normalized.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }

        return false;
    }

    public String addTrailingSlash(final String path) {
        return endsWithSlash(path) ? path : path + "/";
    }

    public boolean endsWithSlash(final String path) {
        // The path must be non-null and non-empty, because for "" substring(-1) throws
        // StringIndexOutOfBoundsException.
        return path.substring(path.length() - 1).equals("/");
    }
}
