/*
 * String-keyed map with a size cap. Lookups and removals with non-String keys or values return
 * null, false or the default without touching the map, and removeEldestEntry trims the map after
 * each put.
 */
package app.checkout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String-to-string map that holds at most 24 entries; once exceeded, the
 * eldest entry is evicted by {@link #removeEldestEntry}.
 */
public final class LruStringMap extends LinkedHashMap<String, String> {

    /**
     * With accessOrder true, gets and puts move an entry to the end, so the evicted eldest entry
     * is the least recently used; with false, it is the oldest inserted.
     */
    public LruStringMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    public final String remove(Object key) {
        return key instanceof String stringKey ? (String)super.remove(stringKey) : null;
    }
 
    @Override
    public final boolean remove(Object key, Object value) {
        if (key instanceof String stringKey) {
            return value instanceof String stringValue && super.remove(stringKey, stringValue);
        } else {
            return false;
        }
    }

    @Override
    public final boolean containsKey(Object key) {
        return key instanceof String stringKey && super.containsKey(stringKey);
    }

    @Override
    public final boolean containsValue(Object value) {
        return value instanceof String stringValue && super.containsValue(stringValue);
    }

    @Override
    public final String get(Object key) {
        return key instanceof String stringKey ? (String)super.get(stringKey) : null;
    }
 
    @Override
    public final String getOrDefault(Object key, String defaultValue) {
        return key instanceof String stringKey ? super.getOrDefault(stringKey, defaultValue) : defaultValue;
    }
 
    @Override
    public final boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        // Checked after insertion: the 25th distinct key makes the size 25, which exceeds 24, so
        // the eldest entry goes and 24 remain.
        return super.size() > 24;
    }
}
