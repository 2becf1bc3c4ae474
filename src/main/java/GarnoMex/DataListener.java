package GarnoMex;

/**
 * The DataListener interface is implemented by classes 
 * that want to receive data events.
 */
public interface DataListener
{
	/**
	 * Called with a piece of data.
	 * 
	 * @param buf Buffer holding the data.
	 * @param offset Offset of the data in the buffer.
	 * @param size Number of bytes.
	 */
	public abstract void onData(byte[] buf, int offset, int size);
}
