/*
 * Starts with room for 16 values and doubles when full, so the 17th push grows the array to 32;
 * clear only resets the count and keeps the array.
 */
package GarnoMex;

import java.util.Arrays;

/**
 * A growable stack of int values.
 */
class IntStack
{
	private int[] items = new int[16];
	private int count = 0;

	public void push(int value)
	{
		if(count == items.length)
			items = Arrays.copyOf(items, count * 2);

		items[count++] = value;
	}

	public int pop()
	{
		return items[--count];
	}

	public boolean isEmpty()
	{
		return count == 0;
	}

	public void clear()
	{
		count = 0;
	}

	public int size()
	{
		return count;
	}
}
