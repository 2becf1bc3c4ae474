/*
 * A sorted map whose name lookups ignore case, so getValue("URL") finds a value stored under
 * "url".
 */
package GarnoMex;

import java.util.TreeMap;

/**
 * Connection properties; names ignore case.
 */
public class ConnectionProperties extends TreeMap<String, String> {
  public ConnectionProperties() {
    super(String.CASE_INSENSITIVE_ORDER);
  }

  public String getValue(String name) {
    return get(name);
  }
}
