package GarnoMex;

/**
 * Column data of a list.
 */
public class ColumnData
{
}
