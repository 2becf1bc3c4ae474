/*
 * Untyped put and get on a Hashtable, which throws NullPointerException for a null key or, on put,
 * a null value.
 */
package GarnoMex;

import java.util.Hashtable;

/**
 * Helpers for untyped tables.
 */
final class MapUtil {
	private MapUtil() {
	}

	@SuppressWarnings("unchecked")
	public static void put(Hashtable table, Object key, Object value) {
		table.put(key, value);
	}

	public static Object get(Hashtable table, Object key) {
		return table.get(key);
	}
}
