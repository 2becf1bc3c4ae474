package GarnoMex;

/**
 * The kinds of value of a system column.
 */
public enum ColumnKind
{
	DATE, DATETIME
}
