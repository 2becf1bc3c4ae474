package GarnoMex;

/**
 * A source of rows, handed in by the caller of a CursorList.
 */
public interface RowSource
{
	public abstract int getRowCount();

	public abstract Object getRow(Object rowContext, int row)
		throws Exception;

	public abstract void close()
		throws Exception;
}
