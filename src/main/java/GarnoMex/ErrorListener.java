package GarnoMex;

/**
 * The ErrorListener interface is implemented by classes 
 * that want to receive error events.
 */
public interface ErrorListener
{
	/**
	 * Called when an error occurs.  
	 * 
	 * @param errno Error code.
	 * @param message Error message.
	 */
	public abstract void reportError(int errno, String message);
}
