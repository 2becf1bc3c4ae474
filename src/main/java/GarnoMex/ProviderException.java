package GarnoMex;

/**
 * An error of the service that provides the data.
 */
public class ProviderException extends Exception
{
	public ProviderException(String message)
	{
		super(message);
	}
}
