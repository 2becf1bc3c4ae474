package GarnoMex;

import java.util.List;

/**
 * A row of named values; a name may hold several values (e.g. the reply's headers).
 */
public class DataRow extends ParameterSet {
	public int getValueCount(String name) {
		List<String> list = valuesOf(name);
		return (list != null) ? list.size() : 0;
	}

	@Override
	public String getValue(String name, int index) {
		List<String> list = valuesOf(name);
		return (list != null && index < list.size()) ? list.get(index) : null;
	}

	public String getValue(String name) {
		return get(name);
	}

	public void setValue(String name, String value) {
		set(name, value);
	}

	/**
	 * The position of the name, in any case, or -1.
	 */
	public int indexOf(String name) {
		String[] names = getNames();
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(name))
				return i;
		return -1;
	}

	/**
	 * The value at a position, or null for -1.
	 */
	public String get(int index) {
		return (index < 0) ? null : get(getNames()[index]);
	}
}
