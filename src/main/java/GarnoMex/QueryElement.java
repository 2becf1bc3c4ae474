package GarnoMex;

/**
 * An element of a query tree, with its children.
 */
public class QueryElement {
  private final ItemList<QueryElement> children = new ItemList<>();

  public ItemList<QueryElement> getChildren() {
    return children;
  }
}
