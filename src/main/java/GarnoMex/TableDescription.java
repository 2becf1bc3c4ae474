package GarnoMex;

import java.util.List;

/**
 * The description of a table: its columns.
 */
public class TableDescription {
  private final List<ColumnInfo> columns;

  public TableDescription(List<ColumnInfo> columns) {
    this.columns = columns;
  }

  public List<ColumnInfo> getColumns() {
    return columns;
  }
}
