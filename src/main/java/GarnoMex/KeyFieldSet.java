package GarnoMex;

import java.util.List;

/**
 * The names of an entity's key fields.
 */
public class KeyFieldSet {
    public final List<String> names;

    public KeyFieldSet(List<String> names) {
        this.names = names;
    }
}
