/*
 * A process-wide cache keyed by the pair (owner class, key class), shared through static methods
 * and safe for concurrent access.
 */
package dravedor.erp.framework.cache;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局缓存，按（所有者类型，键类型）存放
 */
public class CacheHelper {
	private static Map<Object, Object> globalCache = new ConcurrentHashMap<Object, Object>();

	public static Object getGlobalCache(Class<?> owner, Class<?> key) {
		// Arrays.asList gives equal lists for equal pairs, so a key built fresh on each call finds
		// the stored entry.
		return globalCache.get(Arrays.asList(owner, key));
	}

	public static void putGlobalCache(Class<?> owner, Class<?> key, Object value) {
		globalCache.put(Arrays.asList(owner, key), value);
	}
}
