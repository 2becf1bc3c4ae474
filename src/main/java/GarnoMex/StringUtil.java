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
		return Utilities.isNullOrEmpty(value);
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

	public static boolean equalsIgnoreCase(String a, String b) {
		return TextUtil.equalsIgnoreCase(a, b);
	}

	public static String orDefault(String value, String defaultValue) {
		return (value != null) ? value : defaultValue;
	}

	public static boolean contains(String text, String search, boolean ignoreCase) {
		return TextUtil.containsText(text, search, ignoreCase);
	}

	public static String messageOf(Exception e) {
		return Utilities.getErrorMessage(e);
	}

	/**
	 * The value encoded for a URL; null gives "".
	 */
	public static String encode(String value) {
		return (value == null) ? "" : java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
	}

	public static String[] split(String text, String separator) {
		return Utilities.split(text, separator);
	}
}
