package GarnoMex;

/**
 * An ALTER TABLE action and the columns it acts on.
 */
public abstract class AlterTableAction extends AlterAction {
  private final AlterActionType actionType;
  private final ItemList columns;

  protected AlterTableAction(AlterActionType actionType, ItemList columns) {
    this.actionType = actionType;
    this.columns = columns;
  }

  public AlterActionType getActionType() {
    return actionType;
  }

  public ItemList getColumns() {
    return columns;
  }
}
