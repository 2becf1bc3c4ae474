package GarnoMex;

/**
 * Wraps errors for the caller.
 */
final class Errors
{
	private Errors()
	{
	}

	public static DataException wrap(ProviderException e)
	{
		DataException wrapped = new DataException(e.getMessage());
		wrapped.initCause(e);
		return wrapped;
	}
}
