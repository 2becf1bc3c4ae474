package GarnoMex;

import java.util.ArrayList;
import java.util.List;

/**
 * A value holding other values, each read as a ValueBlock.
 */
class StructuredValue
{
	public final List<ValueBlock> items = new ArrayList<>();

	/**
	 * Reads the length of the value its tag opened, then the values inside it.
	 */
	public void read(DataReader in)
	{
		int length = in.readLength();
		int end = in.getPosition() + length;
		while(in.getPosition() < end)
		{
			ValueBlock item = new ValueBlock();
			item.read(in);
			items.add(item);
		}
		if(in.getPosition() != end)
			throw new IllegalStateException("Structured value overruns its length.");
	}
}
