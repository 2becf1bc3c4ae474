package GarnoMex;

import java.util.Hashtable;

/**
 * A list whose rows are read from a row source.
 */
public class CursorList extends ContextList
{
	private RowSource source;
	
	/**
	 * The CursorList class constructor.
	 * 
	 * @param device Device context of the list.
	 * @param column Column data for list.
	 * @param source Row source for list.
	 */
	public CursorList(DeviceContext device, ColumnData column, RowSource source) 
	{
		super(device, column);
		this.source = source;
	}

	@Override
	public void load(Hashtable<String, ColumnBinding> columns)
		throws Exception
	{
		super.load(columns);
	}

	@Override
	public int rowCount()
	{
		return (source != null) ? source.getRowCount() : 0;
	}

	@Override
	protected Object fetchRow(int row)
		throws Exception
	{
		return (source != null) ? source.getRow(rowContext, row) : null;
	}

	@Override
	void replaceSource(Object source)
			throws Exception
	{
		if(this.source != null && !sharedSource)
			this.source.close();
		
		this.source = (RowSource)source;
		
		setPosition(-1);
	}
	
}
