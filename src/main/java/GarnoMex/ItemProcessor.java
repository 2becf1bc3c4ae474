package GarnoMex;

/**
 * The ItemProcessor interface is implemented by classes 
 * that want to process items.
 */
public interface ItemProcessor
{
	/**
	 * Called for an item.
	 * 
	 * @param item Item object.
	 * @throws Exception Throw an error to make the processing fail.
	 */
	public abstract void process(Item item) throws Exception;
}
