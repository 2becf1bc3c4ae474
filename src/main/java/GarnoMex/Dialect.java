package GarnoMex;

/**
 * How an SQL dialect quotes identifiers.
 */
public class Dialect {
  /** standard SQL: identifiers in double quotes */
  public static final Dialect DEFAULT = new Dialect('"', '"');

  private final char open;
  private final char close;

  public Dialect(char open, char close) {
    this.open = open;
    this.close = close;
  }

  public String quoteIdentifier(String name) {
    return open + name.replace(String.valueOf(close), String.valueOf(close) + close) + close;
  }
}
