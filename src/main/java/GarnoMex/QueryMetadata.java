package GarnoMex;

import java.util.List;

/**
 * What a query reads: its filter columns.
 */
public class QueryMetadata {
  public List<String> filterColumns;
}
