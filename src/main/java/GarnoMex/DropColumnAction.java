/*
 * Records a DROP COLUMN action: the columns to drop and whether IF EXISTS was given.
 */
package GarnoMex;

/**
 * DROP COLUMN.
 */
public class DropColumnAction extends AlterTableAction {
  private final boolean ifExists;

  public DropColumnAction(ItemList columns, boolean ifExists) {
    super(AlterActionType.DROP_COLUMN, columns);
    this.ifExists = ifExists;
  }
}
