package GarnoMex;

/**
 * Changes a column's type.
 */
public class AlterColumnAction extends AlterTableAction {
  public AlterColumnAction(ItemList columns) {
    super(AlterActionType.ALTER_COLUMN, columns);
  }
}
