package GarnoMex;

/**
 * Helpers of the metadata and OData classes.
 */
final class Utils 
{
	private Utils()
	{
	}

	public static String getMessage(Throwable t)
	{
		return Utilities.getErrorMessage(t);
	}
}
