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

	/**
	 * "true" or "false" in any case as a boolean; anything else gives the default.
	 */
	public static boolean parseBoolean(String value, boolean defaultValue)
	{
		return Utils.parseBoolean(value, defaultValue);
	}

	public static boolean toBoolean(String value, boolean defaultValue)
	{
		return Utils.parseBoolean(value, defaultValue);
	}

	public static boolean equalsIgnoreCase(String a, String b)
	{
		return TextUtil.equalsIgnoreCase(a, b);
	}

	public static boolean contains(String text, String search, boolean ignoreCase)
	{
		return TextUtil.containsText(text, search, ignoreCase);
	}

	public static String[] split(String text, String separator)
	{
		return text.split(java.util.regex.Pattern.quote(separator), -1);
	}
}
