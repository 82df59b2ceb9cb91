/*
 * Map that evicts its least recently accessed entry once an insertion brings the size to
 * maxEntries.
 */
package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> extends LinkedHashMap<K, V> {
    public int maxEntries;

    public LruCache(final int maxEntries) {
        // The third argument switches LinkedHashMap to access order, so get calls also refresh an
        // entry and the eldest entry is the least recently used one.
        super(16, 0.75f, true);

        this.maxEntries = maxEntries;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> map) {
        return size() >= maxEntries;
    }
}
