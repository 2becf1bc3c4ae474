package GarnoMex;

import java.util.TreeMap;

/**
 * The options of a statement; names ignore case.
 */
public class OptionMap extends TreeMap<String, Object> {
	public OptionMap() {
		super(String.CASE_INSENSITIVE_ORDER);
	}
}
