/*
 * Produces one metadata row per stored procedure parameter for every schema returned by
 * getSchemaList. For each schema the procedure list is either the single procedureName set on the
 * fetcher or every procedure the schema's catalog reports, and each procedure's parameters are
 * turned into Rows by buildColumnRow. A failure in either catalog call is logged through the
 * listener, if one is set, and leaves that step with an empty array, so one failing procedure does
 * not stop the listing. The collected rows are returned with columns and statement in a
 * RowListResult.
 */
package GarnoMex;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class ProcedureColumnsFetcher extends MetadataFetcher 
{

	public ProcedureColumnsFetcher(SchemaProvider provider, ResultColumn[] columns) 
	{
		super(provider, columns);
	}

	@Override
	public MetadataResult fetchColumns() throws Exception 
	{
		List<Row> rows = new ArrayList<Row>();
		
		for(SchemaEntry schema : getSchemaList().schemas)
		{
			ArrayList<String> procs = new ArrayList<String>();
			
			if(procedureName != null) {
				procs.add(procedureName);
			} else {
				ProcedureInfo[] procedures = new ProcedureInfo[0];
				
				try 
				{
					procedures = schema.catalog.getProcedures(null, null);

				} catch (Exception e) {
					if(listener != null) {
						listener.log(0, sourceName, Utils.getMessage(e));
					}
				}
				
				for (ProcedureInfo procedure : procedures) 
				{
					procs.add(procedure.getName());
				}
			}
			
			for(String procedure : procs)
			{
				ProcedureParameter[] parameters = new ProcedureParameter[0];
				
				try 
				{
					parameters = schema.catalog.getProcedureColumns(null, null, procedure);
				} catch (Exception e) 
				{
					if(listener != null) {
						listener.log(0, sourceName, Utils.getMessage(e));
					}	
				}
				
				for(ProcedureParameter parameter : parameters)
				{
					rows.add(buildColumnRow(schema, parameter));
				}
			}
		}
		
		return new RowListResult(columns, rows, statement);
	}
	
	/**
	 * PARAMETER_MODE is left unset for any mode other than in, out or in-out. VARCHAR parameters
	 * get character length columns, with the octet length taken as three bytes per character (a
	 * length of 50 gives 150). All other types get precision and scale instead. Numbers are stored
	 * as strings by concatenating them with "".
	 */
	private Row buildColumnRow(SchemaEntry schema, ProcedureParameter parameter) throws DataException
	{
		Row row = RowFactory.newRow();			
		
		row.put("SPECIFIC_CATALOG", "def");
		row.put("SPECIFIC_SCHEMA", schema.name);
		row.put("SPECIFIC_NAME", parameter.getProcedureName());
		row.put("ORDINAL_POSITION", parameter.getPosition() + "");
		
		if(DatabaseMetaData.procedureColumnIn == parameter.getMode())
			row.put("PARAMETER_MODE", "IN");
		else if(DatabaseMetaData.procedureColumnOut == parameter.getMode())
			row.put("PARAMETER_MODE", "OUT");
		else if(DatabaseMetaData.procedureColumnInOut == parameter.getMode())
			row.put("PARAMETER_MODE", "INOUT");
		
		row.put("PARAMETER_NAME", parameter.getName());
		
		
		row.put("DATA_TYPE", parameter.getTypeName());
		
		if(parameter.getSqlType() == Types.VARCHAR)
		{
			row.put("CHARACTER_MAXIMUM_LENGTH", parameter.getLength() + "");
			row.put("CHARACTER_OCTET_LENGTH", parameter.getLength() * 3 + "");
			row.put("CHARACTER_SET_NAME", "utf8");
			row.put("COLLATION_NAME", "utf8");
		}
		else 
		{
			row.put("NUMERIC_PRECISION", parameter.getPrecision() + "");
			row.put("NUMERIC_SCALE", parameter.getScale() + "");
		}
		
		row.put("DTD_IDENTIFIER", TypeFormatter.format(parameter.getSqlType(), parameter.getLength(), parameter.getPrecision(), parameter.getScale(), true));
		
		row.put("ROUTINE_TYPE", "PROCEDURE");
		
		return row;
	}

}
