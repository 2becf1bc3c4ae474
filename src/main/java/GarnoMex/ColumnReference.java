package GarnoMex;

/**
 * A reference to a column by name.
 */
public class ColumnReference {
  private final String name;

  public ColumnReference(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
