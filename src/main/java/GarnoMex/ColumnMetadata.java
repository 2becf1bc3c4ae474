package GarnoMex;

/**
 * Metadata of a column, with its type name.
 */
public class ColumnMetadata {
	public String dataType;
}
