package GarnoMex;

/**
 * Turns the buffer of a PathBuilder into the path's text.
 */
public interface PathFormatter
{
	public abstract String format(StringBuilder buffer);
}
