package GarnoMex;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * String helpers of the package.
 */
final class StringUtil {
	private StringUtil() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * The one normal form of a key: trimmed and lower case.
	 */
	public static String normalizeKey(String key) {
		return key.trim().toLowerCase(Locale.ROOT);
	}

	/**
	 * The keys as a set, normalized when asked; null gives null.
	 */
	public static HashSet<String> toKeySet(String[] keys, boolean normalize) {
		if (keys == null) {
			return null;
		}
		HashSet<String> set = new HashSet<>();
		for (String key : keys) {
			set.add(normalize ? normalizeKey(key) : key);
		}
		return set;
	}

	/**
	 * The normalized keys of a list as a set.
	 */
	public static HashSet<String> toSet(List<String> keys) {
		return toKeySet(keys.toArray(new String[0]), true);
	}
}
