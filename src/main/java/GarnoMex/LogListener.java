package GarnoMex;

/**
 * Receives log lines.
 */
public interface LogListener
{
	public abstract void log(int level, String source, String message);
}
