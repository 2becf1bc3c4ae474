package GarnoMex;

import java.util.Hashtable;
import java.util.Map;

/**
 * A list of rows read one at a time through fetchRow, with its column names
 * bound to the fields of its rows.
 */
public abstract class ContextList
{
	protected Object rowContext;
	protected boolean sharedSource;
	private Hashtable<String, ColumnBinding> bindings = new Hashtable<>();
	private int position = -1;
	private Object current;

	public ContextList(DeviceContext device, ColumnData column)
	{
		this.rowContext = device;
	}

	/**
	 * Binds the list's column names to the fields of its rows.
	 */
	public void load(Hashtable<String, ColumnBinding> columns)
		throws Exception
	{
		bindings = columns;
	}

	public abstract int rowCount();

	protected abstract Object fetchRow(int row)
		throws Exception;

	abstract void replaceSource(Object source)
		throws Exception;

	void setPosition(int row)
	{
		position = row;
		current = null;
	}

	/**
	 * Moves to the next row; false once past the last.
	 */
	public boolean next()
		throws Exception
	{
		if(position + 1 >= rowCount())
			return false;

		setPosition(position + 1);
		current = fetchRow(position);
		return true;
	}

	/**
	 * The current row's value of a bound column name; rows are maps of field names to values.
	 */
	public Object getValue(String column)
	{
		ColumnBinding binding = bindings.get(column);
		return (binding != null && current instanceof Map) ? ((Map<?, ?>)current).get(binding.field) : null;
	}
}
