package GarnoMex;

/**
 * Metadata of one column of a result.
 */
public class ColumnInfo
{
}
