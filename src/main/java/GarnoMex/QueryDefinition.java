/*
 * Pairs a write statement with the table it targets. RestWriter reads the target's name to look up
 * the entity's fields.
 */
package GarnoMex;

/**
 * A write statement and its target table.
 */
public class QueryDefinition {
    private final WriteStatement statement;
    private final TableReference target;

    public QueryDefinition(WriteStatement statement, TableReference target) {
        this.statement = statement;
        this.target = target;
    }

    public WriteStatement getStatement() {
        return statement;
    }

    public TableReference getTarget() {
        return target;
    }
}
