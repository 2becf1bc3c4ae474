package GarnoMex;

/**
 * Small static helpers shared by the package.
 */
class Utilities
{
	/**
	 * The throwable's message, or its class name when it has none.
	 */
	public static String getErrorMessage(Throwable t)
	{
		String message = t.getMessage();
		return (message != null) ? message : t.getClass().getName();
	}

	public static boolean isNullOrEmpty(String value)
	{
		return value == null || value.isEmpty();
	}
}
