/*
 * Parses one property setting into a trimmed name and an optional value, which is read as a
 * boolean or an int.
 */
package GarnoMex;

/**
 * A request to set ("Name=value") or get ("Name") a component property.
 */
public class PropertyRequest {
  private final String name;
  private final String value;

  /**
   * Splits at the first '=', so "A=b=c" gives name A and value "b=c". Without '=', the value stays
   * null, which marks a get.
   */
  public PropertyRequest(String setting) {
    int equals = setting.indexOf('=');
    this.name = (equals < 0 ? setting : setting.substring(0, equals)).trim();
    this.value = (equals < 0) ? null : setting.substring(equals + 1).trim();
  }

  public String getName() {
    return name;
  }

  public boolean nameIs(String other) {
    return name.equalsIgnoreCase(other);
  }

  public boolean isGet() {
    return value == null;
  }

  public boolean getBoolean() {
    return Boolean.parseBoolean(value);
  }

  public int getInt() {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      throw new ComponentException(101, "Invalid value '" + value + "' for " + name + ".");
    }
  }
}
