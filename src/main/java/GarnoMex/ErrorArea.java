package GarnoMex;

/**
 * The area an error was met in.
 */
public enum ErrorArea
{
	METADATA
}
