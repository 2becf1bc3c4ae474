package GarnoMex;

/**
 * Binds a list's column name to a field of its rows.
 */
public class ColumnBinding
{
	public final String field;

	public ColumnBinding(String field)
	{
		this.field = field;
	}
}
