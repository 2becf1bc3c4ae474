package GarnoMex;

import java.util.HashMap;

/**
 * What a query runs with, by name: "query", "statement", "connection" and "settings".
 */
public class ExecutionContext {
	private final HashMap<String, Object> attributes = new HashMap<>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
