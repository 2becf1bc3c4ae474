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

	/**
	 * "true" or "false" in any case as a boolean; anything else gives the default.
	 */
	public static boolean parseBoolean(String value, boolean defaultValue)
	{
		if("true".equalsIgnoreCase(value))
			return true;
		return "false".equalsIgnoreCase(value) ? false : defaultValue;
	}

	public static boolean toBoolean(String value, boolean defaultValue)
	{
		return parseBoolean(value, defaultValue);
	}

	public static String valueOrDefault(String value, String defaultValue)
	{
		return isNullOrEmpty(value) ? defaultValue : value;
	}

	public static boolean isNullOrEmpty(String value)
	{
		return Utilities.isNullOrEmpty(value);
	}

	public static String typeNameOf(Object type)
	{
		return (type == null) ? null : type.toString();
	}
}
