package GarnoMex;

/**
 * The StatusListener interface is implemented by classes 
 * that want to receive error and progress events.
 */
public interface StatusListener
{
	/**
	 * Called to report progress.
	 * 
	 * @param action Action.
	 * @param total Total number of actions to perform.
	 */
	public abstract void reportProgress(long action, int total);

	/**
	 * Called to report errors.
	 * 
	 * @param id Error id.
	 * @param message Error message.
	 */
	public abstract void reportError(int id, String message);
}
