package GarnoMex;

/**
 * An error in the data read or written.
 */
public class DataException extends Exception 
{
	public DataException(String message)
	{
		super(message);
	}
}
