package GarnoMex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named values in the order they were set; a name may hold several values. Names are
 * matched trimmed and in any case.
 */
public class ParameterSet {
	private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<>();
	private final HashMap<String, String> names = new HashMap<>();
	private boolean mapped;

	public ParameterSet() {
		this(false);
	}

	/**
	 * A mapped set is read through getMap, whose keys give the order.
	 */
	public ParameterSet(boolean mapped) {
		this.mapped = mapped;
	}

	public String[] getNames() {
		return values.keySet().toArray(new String[0]);
	}

	/**
	 * The value at the index under the name, or null.
	 */
	public String getValue(String name, int index) throws DriverException {
		List<String> list = valuesOf(name);
		return (list != null && index < list.size()) ? list.get(index) : null;
	}

	/**
	 * The values under the name, or null.
	 */
	List<String> valuesOf(String name) {
		return values.get(names.get(StringUtil.normalizeKey(name)));
	}

	public boolean isMapped() {
		return mapped;
	}

	public Map<String, List<String>> getMap() {
		return values;
	}

	public void setMapped(boolean mapped) {
		this.mapped = mapped;
	}

	/**
	 * The names in their order.
	 */
	public String[] getKeyOrder() {
		return getNames();
	}

	/**
	 * Puts the names in the given order; names it does not list follow.
	 */
	public void setKeyOrder(String[] order) {
		LinkedHashMap<String, List<String>> old = new LinkedHashMap<>(values);
		values.clear();
		for (String name : order) {
			String key = names.get(StringUtil.normalizeKey(name));
			if (key != null)
				values.put(key, old.remove(key));
		}
		values.putAll(old);
	}

	/**
	 * Replaces the values with those of the map.
	 */
	public void setMap(Map<String, List<String>> map) {
		LinkedHashMap<String, List<String>> copy = new LinkedHashMap<>(map);
		values.clear();
		names.clear();
		copy.forEach((name, list) -> list.forEach(value -> add(name, value)));
	}

	public String get(String name) {
		List<String> list = valuesOf(name);
		return (list != null && !list.isEmpty()) ? list.get(0) : null;
	}

	/**
	 * Replaces the values under the name with one value.
	 */
	public void set(String name, String value) {
		remove(name);
		add(name, value);
	}

	/**
	 * Appends one more value under the name.
	 */
	public void add(String name, String value) {
		String key = names.computeIfAbsent(StringUtil.normalizeKey(name), k -> name);
		values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public void remove(String name) {
		String key = names.remove(StringUtil.normalizeKey(name));
		if (key != null) {
			values.remove(key);
		}
	}
}
