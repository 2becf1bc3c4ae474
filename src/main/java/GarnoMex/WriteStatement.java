package GarnoMex;

import java.util.List;

/**
 * A write: its assignments, its rows (a batch; without one the assignments are the row) and its filter.
 */
public class WriteStatement {
    private final ItemList<Assignment> assignments;
    private final List<DataRow> rows;
    private final Condition filter;

    public WriteStatement(ItemList<Assignment> assignments, List<DataRow> rows, Condition filter) {
        this.assignments = assignments;
        this.rows = rows;
        this.filter = filter;
    }

    public ItemList<Assignment> getAssignments() {
        return assignments;
    }

    public List<DataRow> getRows() {
        return rows;
    }

    public Condition getFilter() {
        return filter;
    }
}
