package GarnoMex;

import java.util.Map;
import java.util.TreeMap;

/**
 * Conditions column = value, joined by AND; column names ignore case.
 */
public class Condition {
	final Map<String, String> equalities = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * @param pairs column, value, column, value, ...
	 */
	public Condition(String... pairs) {
		for (int i = 0; i < pairs.length; i += 2)
			equalities.put(pairs[i], pairs[i + 1]);
	}
}
