package GarnoMex;

/**
 * An error in a message, with its code.
 */
public class MessageException extends Exception
{
	private final int code;

	public MessageException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
