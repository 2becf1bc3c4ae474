/*
 * Lists entity columns by extending the OData column lister with handling driven by each column's
 * properties and with extra pseudo columns for effective-dated queries. listColumns resets the
 * inherited flags, prepares the base class, applies the connection setup, reads UseEffectiveDate
 * and then runs the base listAll. processColumn maps the properties sortable, visible, filterable,
 * label, creatable, updatable, picklist and required onto the column and columnMeta before passing
 * the column to the base class. The columns it creates itself go through that same processColumn.
 * addColumnsRecursive adds a base node's columns first, then the date parameter columns, the
 * entity's own columns and the audit filter column.
 */
package GarnoMex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

public class SapsfColumnLister extends ODataColumnLister implements ColumnLister
{
	/**
	 * A column counts as custom when its rowIdCsv or its name starts with this prefix. It is a
	 * public static that is not final, so a change to it affects every check.
	 */
	public static String CUSTOM_PREFIX = "cust_";
	
	/**
	 * Holds the lower-cased display names already given out, so that label-based names stay
	 * unique. It is cleared at the start of each addColumnsRecursive call.
	 */
	private HashSet<String> usedNames = new HashSet<String>();
	/**
	 * Read in listColumns from the connection's UseEffectiveDate property, with the current value
	 * as the fallback. Together with hasEffectiveDates it decides whether child entities get date
	 * parameter columns while filtering.
	 */
	private boolean useEffectiveDate = false;
	
	@Override
	public void listColumns(ListContext context) 
		throws DataException
	{
		// Flags are reset before prepare so that values from an earlier listing do not carry over.
		resetFlags();
		super.prepare(context);
		
		ConnectionSetup.apply(connection, options);
		
		useEffectiveDate = Utils.toBoolean(connection.getProperty("UseEffectiveDate"), useEffectiveDate);
				
		try 
		{
			// Any failure is logged when a logger exists, reported through SapsfSupport, and
			// rethrown as a wrapped ProviderException that carries only the message.
			super.listAll(context);
		} 
		catch (Exception e)
		{
			if(connection.getLogger() != null)
				connection.getLogger().log(5, LogTags.COLUMNS, "[SAPSF]|[ListColumns] " + Utils.getMessage(e));

			SapsfSupport.reportError(e, connection, columnMeta, options, ErrorArea.METADATA, false);
			throw Errors.wrap(new ProviderException(Utils.getMessage(e)));
		}
	}
	
	private void resetFlags()
	{
		includeRowId = false;
		includeKeys = false;
		includeNavigation = false;
		hasEffectiveDates = false;
	}
	
	@Override
	protected void processColumn(ColumnDefinition processedColumn) 
		throws DataException 
	{
		// Check for displaying friendly labels for the displaynames
		if(processedColumn.properties != null)
		{
			// sortable, visible and filterable each default to true when absent, so only an
			// explicit false turns the matching capability off in columnMeta.
			if(!Utils.parseBoolean(processedColumn.properties.get("sortable"), true))
				columnMeta.set("other:supportsorderby", "false");
			
			// When valueOrDefault finds a label, the label becomes the column description.
			processedColumn.description = Utils.valueOrDefault(processedColumn.properties.get("label"), processedColumn.description);
			
			if(!Utils.parseBoolean(processedColumn.properties.get("visible"), true))
				columnMeta.set("other:supportsselect", "false");
			
			if(!Utils.parseBoolean(processedColumn.properties.get("filterable"), true))
				columnMeta.set("other:supportsfilter", "false");
			
			// With the usedisplaynames option on, the label becomes the column name. A
			// case-insensitive clash with an earlier name gets an underscore and the fullName
			// appended, so two columns labelled "Name" with fullNames "a" and "b" become "Name"
			// and "Name_b", and the suffixed name is recorded too.
			if(Utils.parseBoolean(options.getValue("usedisplaynames"), false) && !Utils.isNullOrEmpty(processedColumn.properties.get("label")))
			{
				processedColumn.name = processedColumn.properties.get("label");
				
					 if(usedNames.contains(processedColumn.name.toLowerCase())){
					 	processedColumn.name += "_" + processedColumn.fullName;
			 		}
				 usedNames.add(processedColumn.name.toLowerCase());
			}
		
		// Both properties default to true, so a column that has neither property stays writable.
		processedColumn.setCreatable(Utils.parseBoolean(processedColumn.properties.get("creatable"), true));				
		processedColumn.setUpdatable(Utils.parseBoolean(processedColumn.properties.get("updatable"), true));
		
		// A column that can be neither created nor updated is read-only
		if(!processedColumn.isCreatable() && !processedColumn.isUpdatable())
			processedColumn.readOnly = true;
		
		// The _label column goes through processColumn, and on to the base class, before this
		// column reaches super.processColumn. Its name is built from this column's name, after any
		// display-name renaming.
		if(Utils.parseBoolean(options.getValue("UsePicklistDisplayNames"), false) && !Utils.isNullOrEmpty(processedColumn.properties.get("picklist")))
		{
			addPicklistLabel(processedColumn);
			columnMeta.set("other:picklist", processedColumn.properties.get("picklist"));
		}
		
	    String allowedValues = processedColumn.properties.get("other:allowedValues");
	    if(!Utils.isNullOrEmpty(allowedValues))
	    	columnMeta.set("other:allowedValues", allowedValues);
	    
		// required defaults to false when the property is absent.
		processedColumn.required = Utils.parseBoolean(processedColumn.properties.get("required"), false);
		}
		else
		{
			// Columns that arrive without properties, such as the _label companions, get an empty
			// table so that the IsStandardColumn flag can still be stored.
			processedColumn.properties = new Hashtable<String, String>();
		}
		processedColumn.properties.put("IsStandardColumn", isCustomColumn(processedColumn) ? "false" : "true");
		super.processColumn(processedColumn);
	}
	
	private boolean isCustomColumn(ColumnDefinition column){
		
		// indexOf(...) == 0 is a starts-with test. rowIdCsv is checked first, and both it and name
		// must be non-null.
		if(column.rowIdCsv.indexOf(CUSTOM_PREFIX) == 0 ){
			return true;
		}else if (column.name.indexOf(CUSTOM_PREFIX) == 0){
			return true;
		}
		
		return false;
		
	}
	
	@Override
	protected void addColumnsRecursive(EntityInfo parentEntity, ListContext context, String alias, EntityNode node, EntityDefinition sapEntity, ParentLink par, String rowIdCSV) 
		throws DataException
	{
		// The outer call clears the set before recursing into the base node, so names from the
		// base node and from this node share one set, while separate top-level calls start fresh.
		usedNames.clear();
		
		// Base node columns are added first, so a derived node's columns follow the columns it
		// inherits.
		if(node.baseNode != null)
			addColumnsRecursive(parentEntity, context, alias, node.baseNode, sapEntity, par, rowIdCSV);

		// Add the date parameter columns
		addDateParams(alias, sapEntity.path, rowIdCSV, false, node.parameters);
		
		addColumns(parentEntity, alias, node, sapEntity, par, rowIdCSV);
		addFilterColumn(alias, sapEntity.path, rowIdCSV, node);
	}
	
	/*
		Adds the audit log filter column for the first last modified parameter
		of the node that is filterable.
	*/
	private void addFilterColumn(String alias, String totalEntityPath, String rowIdCSV, EntityNode node)
			throws DataException 
	{
		if(!SapsfSupport.needsAuditFilter(node))
			return;
		
		// LAST_MODIFIED_FIELDS is scanned in order, and the loop stops at the first field that is
		// a parameter of the node and is filterable or has no properties. At most one
		// EnableAuditLogFiltering column is therefore added per node.
		for(String lastModifiedField : ODataConfig.LAST_MODIFIED_FIELDS)
		{
			// Only add the column if the parameter exists
			if(node.parameters.containsKey(lastModifiedField))
			{
				Parameter par = node.parameters.get(lastModifiedField);	
				
				// Use the parameter if it has no properties or is filterable
				if(par.properties == null || Utils.parseBoolean(par.properties.get("filterable"), true))
				{
					addAuditLogFilter(alias, totalEntityPath, rowIdCSV, par);
					break;
				}
			}
		}
	}

	private void addAuditLogFilter(String alias, String totalEntityPath,	String rowIdCSV, Parameter par)
			throws DataException 
	{

		// This is a hidden, read-only, non-nullable boolean pseudo column. In processColumn its
		// sortable=false property sets other:supportsorderby to false.
		ColumnDefinition processedColumn = new ColumnDefinition();
		processedColumn.description = "Set this to true to also match the audit trail of this effective dated entity when filtering on a last modified column. Records whose current last modified value is outside the requested range are then returned when an earlier version of them falls inside it.";
		processedColumn.edmType = "Edm.Boolean";
		processedColumn.sqlType = Types.BOOLEAN;
		processedColumn.rowIdCsv = rowIdCSV;
		processedColumn.name = "EnableAuditLogFiltering";
		processedColumn.alias = alias;
		processedColumn.pseudoColumn = true;
		processedColumn.entityPath = totalEntityPath;
		processedColumn.isKey = false;
		processedColumn.nullable = false;
		processedColumn.fullName = "CData.EnableAuditLogFiltering";
		processedColumn.readOnly = true;
		processedColumn.hidden = true;
		
		processedColumn.properties = new Hashtable<String, String>();
		processedColumn.properties.put("sortable", "false");
		processedColumn.properties.put("filterable", "true");
		
		processColumn(processedColumn);
	
	}

	/**
	 * Each of AsOfDate, FromDate, ToDate, PurgeType, RecordStatus and VersionId is added only when
	 * the node's parameters lack the matching lower-camel-case key, and TreeMap's default lookup
	 * makes that match case-sensitive. FilterParentDate is added only when filterableParent is
	 * true, which is the case when this is called from addChildColumns.
	 */
	private void addDateParams(String alias, String totalEntityPath, String rowIdCSV, boolean filterableParent, TreeMap<String, Parameter> currentParametersList) 
		throws DataException 
	{
		ColumnDefinition processedColumn;
		
		if (!currentParametersList.containsKey("asOfDate")){
			
		// Add the AsOfDate parameter
		processedColumn = new ColumnDefinition();
		processedColumn.description = "Use the asOfDate parameter to query a single record that is effective on a specific date.";
		processedColumn.edmType = "Edm.Date";
		processedColumn.sqlType = Types.DATE;
		processedColumn.rowIdCsv = rowIdCSV;
		processedColumn.name = "AsOfDate";
		processedColumn.alias = alias;
		processedColumn.pseudoColumn = true;
		processedColumn.entityPath = totalEntityPath;
		processedColumn.readOnly = true;
		processedColumn.required = false;
		processedColumn.isKey = false;
		
		processedColumn.properties = new Hashtable<String, String>();
		processedColumn.properties.put("sortable", "false");
		processedColumn.properties.put("filterable", "true");
		
		processColumn(processedColumn);
		}
		
		if (!currentParametersList.containsKey("fromDate")){
		// Add the FromDate parameter
		processedColumn = new ColumnDefinition();
		processedColumn.description = "Use the fromDate parameter to query records that are effective after a specific date.";
		processedColumn.edmType = "Edm.Date";
		processedColumn.sqlType = Types.DATE;
		processedColumn.rowIdCsv = rowIdCSV;
		processedColumn.name = "FromDate";
		processedColumn.alias = alias;
		processedColumn.pseudoColumn = true;
		processedColumn.entityPath = totalEntityPath;
		processedColumn.readOnly = true;
		processedColumn.required = false;
		processedColumn.isKey = false;
		
		processedColumn.properties = new Hashtable<String, String>();
		processedColumn.properties.put("sortable", "false");
		processedColumn.properties.put("filterable", "true");

		processColumn(processedColumn);
		}
		
		if (!currentParametersList.containsKey("toDate")){
		// Add the ToDate parameter
		processedColumn = new ColumnDefinition();
		processedColumn.description = "Use the toDate parameter to query records that are effective before a specific date.";
		processedColumn.edmType = "Edm.Date";
		processedColumn.sqlType = Types.DATE;
		processedColumn.rowIdCsv = rowIdCSV;
		processedColumn.name = "ToDate";
		processedColumn.alias = alias;
		processedColumn.pseudoColumn = true;
		processedColumn.entityPath = totalEntityPath;
		processedColumn.readOnly = true;
		processedColumn.required = false;
		processedColumn.isKey = false;
		
		processedColumn.properties = new Hashtable<String, String>();
		processedColumn.properties.put("sortable", "false");
		processedColumn.properties.put("filterable", "true");

		processColumn(processedColumn);
		}
		
		if (!currentParametersList.containsKey("purgeType")){
		// Add the PurgeType parameter
		processedColumn = new ColumnDefinition();
		processedColumn.description = "PurgeType is an optional parameter that determines whether an incremental or full update will be performed on an entity.";
		processedColumn.edmType = "Edm.String";
		processedColumn.sqlType = Types.VARCHAR;
		processedColumn.rowIdCsv = rowIdCSV;
		processedColumn.name = "PurgeType";
		processedColumn.alias = alias;
		// PurgeType, unlike the other date parameters, is not a pseudo column, and it is hidden.
		processedColumn.pseudoColumn = false;
		processedColumn.entityPath = totalEntityPath;
		processedColumn.required = false;
		processedColumn.isKey = false;
		processedColumn.hidden = true;
		processedColumn.fullName = "CData.PurgeType";
		// The readOnly default of a fresh ColumnDefinition is OR-ed with filterableParent, so
		// these columns are read-only for child entities and otherwise keep that default.
		processedColumn.readOnly = (filterableParent || processedColumn.readOnly);			
		
		processedColumn.properties = new Hashtable<String, String>();
		processedColumn.properties.put("sortable", "false");
		processedColumn.properties.put("filterable", "true");
		
		processColumn(processedColumn);
		}
		
		if (!currentParametersList.containsKey("recordStatus")){
		// Add the recordStatus parameter
		processedColumn = new ColumnDefinition();
		processedColumn.description = "Use the recordStatus parameter to query normal, pending, or pending history data of an MDF entity.";
		processedColumn.edmType = "Edm.String";
		processedColumn.sqlType = Types.VARCHAR;
		processedColumn.rowIdCsv = rowIdCSV;
		processedColumn.name = "RecordStatus";
		processedColumn.alias = alias;
		processedColumn.pseudoColumn = true;
		processedColumn.entityPath = totalEntityPath;
		processedColumn.isKey = false;
		processedColumn.fullName = "CData.RecordStatus";
		processedColumn.readOnly = (filterableParent || processedColumn.readOnly);
		
		processedColumn.properties = new Hashtable<String, String>();
		processedColumn.properties.put("sortable", "false");
		processedColumn.properties.put("filterable", "true");
		// processColumn copies this list into columnMeta as other:allowedValues.
		processedColumn.properties.put("other:allowedValues", "N,P,PH,normal,pending,pendinghistory");
		
		processColumn(processedColumn);
		}else{
			// When the node already declares recordStatus, no column is added, but that
			// parameter's properties get the same allowed values, so its properties must be
			// non-null.
			Parameter recordStatusParam = currentParametersList.get("recordStatus");
			recordStatusParam.properties.put("other:allowedValues", "N,P,PH,normal,pending,pendinghistory");
		}
		
		if (!currentParametersList.containsKey("versionId")){
		// Add the versionId parameter
		processedColumn = new ColumnDefinition();
		processedColumn.description = "Use the versionId parameter to query a specific version of a pending record.";
		processedColumn.edmType = "Edm.String";
		processedColumn.sqlType = Types.VARCHAR;
		processedColumn.rowIdCsv = rowIdCSV;
		processedColumn.name = "VersionId";
		processedColumn.alias = alias;
		processedColumn.pseudoColumn = true;
		processedColumn.entityPath = totalEntityPath;
		processedColumn.isKey = false;
		processedColumn.fullName = "CData.VersionId";
		processedColumn.readOnly = (filterableParent || processedColumn.readOnly);
		
		processedColumn.properties = new Hashtable<String, String>();
		processedColumn.properties.put("sortable", "false");
		processedColumn.properties.put("filterable", "true");
		
		processColumn(processedColumn);
		}

		if (filterableParent && !currentParametersList.containsKey("filterParentDate")) {
			// Add the filterParentDate parameter
			processedColumn = new ColumnDefinition();
			processedColumn.description = "You can use parameter filterParentDate to query a child entity of an effective dated entity with date parameters.";
			processedColumn.edmType = "Edm.Boolean";
			processedColumn.sqlType = Types.BOOLEAN;
			processedColumn.rowIdCsv = rowIdCSV;
			processedColumn.name = "FilterParentDate";
			processedColumn.alias = alias;
			processedColumn.pseudoColumn = true;
			processedColumn.entityPath = totalEntityPath;
			processedColumn.isKey = false;
			processedColumn.nullable = false;
			processedColumn.fullName = "CData.FilterParentDate";
			processedColumn.readOnly = true;

			processedColumn.properties = new Hashtable<String, String>();
			processedColumn.properties.put("sortable", "false");
			processedColumn.properties.put("filterable", "true");

			processColumn(processedColumn);
		}
	}
	
	@Override
	protected void addChildColumns(EntityInfo parentEntity, String alias,
			EntityNode expandNode, String rowIdCSV, 
			List<ColumnDefinition> parentEntityKeyCols, EntityNode currentNode)
			throws DataException {
		
		/*
		  When effective dates are in use, the date parameters are added to the
		  child entity as well.
		*/
		if(isFiltering && (hasEffectiveDates || useEffectiveDate))
		{  
			// Date parameters for the expanded child are added before the base class adds the
			// child's columns, and only while filtering with either hasEffectiveDates or
			// UseEffectiveDate set.
			addDateParams(alias, expandNode.path, rowIdCSV, true, expandNode.parameters);
		}
		
		super.addChildColumns(parentEntity, alias, expandNode, rowIdCSV, parentEntityKeyCols, currentNode);
	}
	
	/*
	Adds a "_label" companion column for a column that has a picklist assigned.
	*/
	private void addPicklistLabel(ColumnDefinition processedColumn) throws DataException
	{
		// The companion column copies its source column's location fields (rowIdCsv, alias, table,
		// entity, paths, catalog, schema and parent) so that it is placed beside that column. It
		// takes its type name from the connection's type map entry for VARCHAR.
		ColumnDefinition labelColumn = new ColumnDefinition();
		
		String labelName = processedColumn.name + "_label";
		labelColumn.name = labelName;
		labelColumn.sqlType = Types.VARCHAR;
		labelColumn.typeName = Utils.typeNameOf(connection.getTypeMap().get(Types.VARCHAR));
		labelColumn.fullName = labelName;
		
		labelColumn.autoIncrement = false;
		labelColumn.required = false;
		labelColumn.readOnly = true;
		labelColumn.isUnique = false;
		labelColumn.isKey = false;
		labelColumn.nullable = false;
		labelColumn.isIdentity = false;
		
		labelColumn.rowIdCsv = processedColumn.rowIdCsv;
		labelColumn.alias = processedColumn.alias;
		labelColumn.tableName = processedColumn.tableName;
		labelColumn.entityName = processedColumn.entityName;
		labelColumn.entityPath = processedColumn.entityPath;
		labelColumn.catalog = processedColumn.catalog;
		labelColumn.schema = processedColumn.schema;
		labelColumn.parentName = processedColumn.parentName;
		labelColumn.parentPath = processedColumn.parentPath;

		processColumn(labelColumn);
	}
	
	@Override
	protected void addSystemColumns(ArrayList<SystemColumn> sortColumns)
	{		
		// LastModifiedDateTime is added before LastModifiedDate, and both are literal expressions.
		sortColumns.add(new SystemColumn("LastModifiedDateTime", Expression.Kind.Literal, ColumnKind.DATETIME));
		sortColumns.add(new SystemColumn("LastModifiedDate", Expression.Kind.Literal, ColumnKind.DATE));
	}
}
