package GarnoMex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The result of a write: one row per written row, in row order.
 */
public class ResultTable {
    private final List<Map<String, String>> rows = new ArrayList<>();

    public List<Map<String, String>> getRows() {
        return rows;
    }
}
