/*
 * Header store keyed without regard to case, so "content-type" and "Content-Type" reach the same
 * entry and names come back in sorted order.
 */
package app.server;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CaseInsensitiveHeaders {
    /**
     * Setting a name that differs only in case replaces the value but keeps the spelling of the
     * key stored first.
     */
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Set<String> headerNames() {
        return headers.keySet();
    }

    public boolean containsHeader(final String header) {
        return headers.containsKey(header);
    }

    public String getHeader(final String header) {
        return headers.get(header);
    }

    public void setHeader(final String key, final String value) {
        headers.put(key, value);
    }
}
