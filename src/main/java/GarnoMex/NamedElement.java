package GarnoMex;

/**
 * An element known by a name.
 */
public class NamedElement extends QueryElement {
  private final String name;

  public NamedElement(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
