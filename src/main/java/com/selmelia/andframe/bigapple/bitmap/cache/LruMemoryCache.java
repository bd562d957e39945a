package com.selmelia.andframe.bigapple.bitmap.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used cache whose entries may carry an expiry time. The size of an entry is 1
 * unless sizeOf says otherwise; when the total passes maxSize the eldest entries go.
 */
public class LruMemoryCache<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);
    private final Map<K, Long> expiries = new HashMap<K, Long>();
    private final int maxSize;
    private int size;

    public LruMemoryCache(int maxSize) {
        this.maxSize = maxSize;
    }

    protected int sizeOf(K key, V value) {
        return 1;
    }

    /**
     * @return the value, or null when absent or expired (an expired entry is removed)
     */
    public synchronized V get(K key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry < System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return put(key, value, Long.MAX_VALUE);
    }

    /**
     * @param expiryTimestamp the time in milliseconds (System.currentTimeMillis) after which the
     *                        entry is gone
     * @return the previous value
     */
    public synchronized V put(K key, V value, long expiryTimestamp) {
        V previous = map.put(key, value);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        size += sizeOf(key, value);
        expiries.put(key, expiryTimestamp);
        Iterator<Map.Entry<K, V>> eldest = map.entrySet().iterator();
        while (size > maxSize && eldest.hasNext()) {
            Map.Entry<K, V> entry = eldest.next();
            size -= sizeOf(entry.getKey(), entry.getValue());
            expiries.remove(entry.getKey());
            eldest.remove();
        }
        return previous;
    }

    public synchronized V remove(K key) {
        V previous = map.remove(key);
        expiries.remove(key);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        return previous;
    }

    public synchronized void removeAll() {
        map.clear();
        expiries.clear();
        size = 0;
    }

    public synchronized int size() {
        return size;
    }

    public synchronized int maxSize() {
        return maxSize;
    }
}
