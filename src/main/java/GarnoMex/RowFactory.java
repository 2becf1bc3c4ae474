/*
 * Hands out new empty rows; the private constructor prevents instances.
 */
package GarnoMex;

/**
 * Creates rows.
 */
final class RowFactory 
{
	private RowFactory()
	{
	}

	public static Row newRow()
	{
		return new Row();
	}
}
