/*
 * Alter-table action that renames the table, giving the base an empty ItemList and keeping the new
 * name.
 */
package GarnoMex;

/**
 * RENAME TO a new table name.
 */
public class RenameTableAction extends AlterTableAction {
  private final TableReference newName;

  public RenameTableAction(TableReference newName) {
    super(AlterActionType.RENAME_TABLE, new ItemList());
    this.newName = newName;
  }

  public TableReference getNewName() {
    return newName;
  }
}
