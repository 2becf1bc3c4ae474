/*
 * Records an ADD column action: the columns to add, and whether IF NOT EXISTS and FIRST were
 * given.
 */
package GarnoMex;

/**
 * ADD column.
 */
public class AddColumnAction extends AlterTableAction {
  private final boolean ifNotExists;
  private final boolean first;

  public AddColumnAction(ItemList columns, boolean ifNotExists, boolean first) {
    super(AlterActionType.ADD_COLUMN, columns);
    this.ifNotExists = ifNotExists;
    this.first = first;
  }
}
