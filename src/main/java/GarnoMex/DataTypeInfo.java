package GarnoMex;

/**
 * A data type's name and its numeric parameters, e.g. NUMBER and (10, 2).
 */
public class DataTypeInfo {
  private final String name;
  private final int[] parameters;

  public DataTypeInfo(String name, int[] parameters) {
    this.name = name;
    this.parameters = parameters;
  }

  public String getName() {
    return name;
  }

  public int[] getParameters() {
    return parameters;
  }
}
