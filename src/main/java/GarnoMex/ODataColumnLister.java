/*
 * prepare must run first: it binds the context, connection and options and empties the context's
 * lists. listAll then resolves the entity set, records whether it needs the SapsfSupport audit
 * filter, adds the system columns from the addSystemColumns hook, and walks the entity type with
 * its base types. Each property becomes a ColumnDefinition, and processColumn merges the gathered
 * columnMeta into it before appending it to context.columns.
 */
package GarnoMex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the OData column listers: finds the entity asked for in the service's $metadata and
 * lists a column for each of its properties.
 */
public abstract class ODataColumnLister
{
	protected boolean includeRowId = false;
	protected boolean includeKeys = false;
	protected boolean includeNavigation = false;
	protected boolean hasEffectiveDates = false;
	/** the listing serves a filter */
	protected boolean isFiltering = false;
	protected ServiceConnection connection;
	protected ConnectionProperties options;
	/** metadata gathered for the column being processed */
	protected ParameterSet columnMeta = new ParameterSet();
	private ListContext context;

	protected void prepare(ListContext context)
	{
		this.context = context;
		this.connection = context.connection;
		// Missing options become empty defaults, so subclasses can read them without a null check.
		this.options = (context.options != null) ? context.options : new ConnectionProperties();
		this.columnMeta = new ParameterSet();
		// Emptied so that a reused context does not keep columns from an earlier listing.
		context.columns.clear();
		context.systemColumns.clear();
	}

	protected void listAll(ListContext context) throws Exception
	{
		EntityDefinition entity = connection.getMetadata().getEntitySet(context.entityName);
		hasEffectiveDates = SapsfSupport.needsAuditFilter(entity.node);
		ArrayList<SystemColumn> systemColumns = new ArrayList<SystemColumn>();
		addSystemColumns(systemColumns);
		context.systemColumns.addAll(systemColumns);
		addColumnsRecursive(null, context, entity.name, entity.node, entity, null, entity.name);
	}

	protected void addColumnsRecursive(EntityInfo parentEntity, ListContext context, String alias, EntityNode node, EntityDefinition sapEntity, ParentLink par, String rowIdCSV)
		throws DataException
	{
		// Base types are walked first, so inherited columns come before the node's own; the same
		// alias, entity and row id are passed down.
		if(node.baseNode != null)
			addColumnsRecursive(parentEntity, context, alias, node.baseNode, sapEntity, par, rowIdCSV);
		addColumns(parentEntity, alias, node, sapEntity, par, rowIdCSV);
	}

	/**
	 * Adds a column for each property of the node.
	 */
	protected void addColumns(EntityInfo parentEntity, String alias, EntityNode node, EntityDefinition sapEntity, ParentLink par, String rowIdCSV)
		throws DataException
	{
		for(Parameter parameter : node.parameters.values())
		{
			ColumnDefinition column = new ColumnDefinition();
			column.name = parameter.name;
			column.fullName = parameter.name;
			column.description = parameter.name;
			column.edmType = parameter.type;
			column.sqlType = ODataMetadata.sqlTypeOf(parameter.type);
			// The code comes from ODataMetadata.sqlTypeOf, so an unknown Edm type gives the text
			// code. Its name is whatever the connection's type map holds for that code.
			column.typeName = connection.getTypeMap().get(column.sqlType);
			column.isKey = parameter.isKey;
			column.nullable = parameter.nullable;
			column.rowIdCsv = rowIdCSV;
			column.alias = alias;
			column.tableName = sapEntity.name;
			column.entityName = node.name;
			column.entityPath = sapEntity.path;
			column.schema = node.namespace;
			// A copy, so metadata merged in processColumn does not change the Parameter shared by
			// the parsed $metadata.
			column.properties = new Hashtable<String, String>(parameter.properties);
			processColumn(column);
		}
	}

	/**
	 * Adds the columns of an expanded child entity.
	 */
	protected void addChildColumns(EntityInfo parentEntity, String alias, EntityNode expandNode, String rowIdCSV, List<ColumnDefinition> parentEntityKeyCols, EntityNode currentNode)
		throws DataException
	{
		// The expanded type is wrapped in a new EntityDefinition named after it, so its columns
		// carry that type's name as their table name; no parent link is given.
		addColumns(parentEntity, alias, expandNode, new EntityDefinition(expandNode.name, expandNode), null, rowIdCSV);
	}

	protected void addSystemColumns(ArrayList<SystemColumn> sortColumns)
	{
	}

	/**
	 * Attaches the gathered column metadata to the column, lists the column and clears the metadata.
	 */
	protected void processColumn(ColumnDefinition column) throws DataException
	{
		if(column.properties == null)
			column.properties = new Hashtable<String, String>();
		// Gathered entries override annotations of the same name.
		for(String name : columnMeta.getNames())
			column.properties.put(name, columnMeta.get(name));
		context.columns.add(column);
		columnMeta = new ParameterSet();
	}
}
