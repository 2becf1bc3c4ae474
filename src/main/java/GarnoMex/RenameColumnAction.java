/*
 * Alter-table action that renames one column, holding references to its old and new names.
 */
package GarnoMex;

/**
 * RENAME COLUMN old TO new.
 */
public class RenameColumnAction extends AlterTableAction {
  private final ColumnReference oldColumn;
  private final ColumnReference newColumn;

  public RenameColumnAction(ColumnReference oldColumn, ColumnReference newColumn) {
    // The base receives an empty ItemList, and both columns live only in this class's fields.
    super(AlterActionType.RENAME_COLUMN, new ItemList());
    this.oldColumn = oldColumn;
    this.newColumn = newColumn;
  }

  public ColumnReference getOldColumn() {
    return oldColumn;
  }

  public ColumnReference getNewColumn() {
    return newColumn;
  }
}
