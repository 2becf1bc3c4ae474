package GarnoMex;

import java.sql.Types;
import java.util.Hashtable;

/**
 * A node of a row's JSON: its name, SQL type and value, or its children.
 */
public class FieldNode {
    public String name;
    public int type;
    public String value;
    public Hashtable<String, FieldNode> children;

    public FieldNode() {
    }

    public FieldNode(FieldInfo field) {
        this.name = field.getName();
        this.type = Types.VARCHAR;
    }
}
