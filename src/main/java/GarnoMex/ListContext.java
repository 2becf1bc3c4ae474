package GarnoMex;

import java.util.ArrayList;
import java.util.List;

/**
 * What a column listing asks for (the connection, its options and the entity) and what it gives:
 * the columns and the system columns.
 */
public class ListContext
{
	public final ServiceConnection connection;
	public final ConnectionProperties options;
	public final String entityName;
	public final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
	public final List<SystemColumn> systemColumns = new ArrayList<SystemColumn>();

	public ListContext(ServiceConnection connection, ConnectionProperties options, String entityName)
	{
		this.connection = connection;
		this.options = options;
		this.entityName = entityName;
	}
}
