/*
 * Holds one column name and the value assigned to it, both fixed at construction and not checked
 * for null.
 */
package GarnoMex;

/**
 * column = value in a write statement.
 */
public class Assignment {
    private final String column;
    private final String value;

    public Assignment(String column, String value) {
        this.column = column;
        this.value = value;
    }

    public String getColumn() {
        return column;
    }

    public String getValue() {
        return value;
    }
}
