/*
 * Describes a table name that may link to a parent reference, such as a schema, and may carry an
 * alias; instances are made only through the nested Builder, whose setters return the builder so
 * calls chain before build.
 */
package GarnoMex;

/**
 * A table name, with its parent (e.g. the schema) and alias.
 */
public class TableReference {
  private final String name;
  private final TableReference parent;
  private final String alias;

  private TableReference(String name, TableReference parent, String alias) {
    this.name = name;
    this.parent = parent;
    this.alias = alias;
  }

  public static Builder builder(String name) {
    return new Builder(name);
  }

  public String getName() {
    return name;
  }

  public TableReference getParent() {
    return parent;
  }

  /**
   * An empty alias counts as none, the same as null.
   */
  public boolean hasAlias() {
    return alias != null && !alias.isEmpty();
  }

  public String getAlias() {
    return alias;
  }

  /**
   * Builds a TableReference.
   */
  public static class Builder {
    private final String name;
    private TableReference parent;
    private String alias;

    private Builder(String name) {
      this.name = name;
    }

    public Builder parent(TableReference parent) {
      this.parent = parent;
      return this;
    }

    public Builder alias(String alias) {
      this.alias = alias;
      return this;
    }

    /**
     * Each call makes a new reference from the builder's current values.
     */
    public TableReference build() {
      return new TableReference(name, parent, alias);
    }
  }
}
