package GarnoMex;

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
		
		for(SchemaEntry c : getSchemaList().schemas)
		{
			ArrayList<String> procs = new ArrayList<String>();
			
			if(procedureName != null) {
				procs.add(procedureName);
			} else {
				ProcedureInfo[] procedures = new ProcedureInfo[0];
				
				try 
				{
					procedures = c.catalog.getProcedures((String) null, (String) null);

				} catch (Exception e) {
					if(listener != null) {
						listener.log(0, sourceName, Utils.getMessage(e));
					}
				}
				
				for (ProcedureInfo p : procedures) 
				{
					procs.add(p.getName());
				}
			}
			
			for(String p : procs)
			{
				ProcedureParameter[] pc = new ProcedureParameter[0];
				
				try 
				{
					pc = c.catalog.getProcedureColumns(null, null, p);
				} catch (Exception e) 
				{
					if(listener != null) {
						listener.log(0, sourceName, Utils.getMessage(e));
					}	
				}
				
				for(ProcedureParameter q : pc)
				{
					rows.add(buildColumnRow(c, q));
				}
			}
		}
		
		return new RowListResult(columns, rows, statement);
	}
	
	private Row buildColumnRow(SchemaEntry c, ProcedureParameter pc) throws DataException
	{
		Row row = RowFactory.newRow();			
		
		row.put("SPECIFIC_CATALOG", "def");
		row.put("SPECIFIC_SCHEMA", c.name);
		row.put("SPECIFIC_NAME", pc.getProcedureName());
		row.put("ORDINAL_POSITION", pc.getPosition() + "");
		
		if(1 == pc.getMode())
			row.put("PARAMETER_MODE", "IN");
		else if(4 == pc.getMode())
			row.put("PARAMETER_MODE", "OUT");
		else if(2 == pc.getMode())
			row.put("PARAMETER_MODE", "INOUT");
		
		row.put("PARAMETER_NAME", pc.getName());
		
		
		row.put("DATA_TYPE", pc.getTypeName());
		
		if(pc.getSqlType() == 12)
		{
			row.put("CHARACTER_MAXIMUM_LENGTH", pc.getLength() + "");
			row.put("CHARACTER_OCTET_LENGTH", pc.getLength() * 3 + "");
			row.put("CHARACTER_SET_NAME", "utf8");
			row.put("COLLATION_NAME", "utf8");
		}
		else 
		{
			row.put("NUMERIC_PRECISION", pc.getPrecision() + "");
			row.put("NUMERIC_SCALE", pc.getScale() + "");
		}
		
		row.put("DTD_IDENTIFIER", TypeFormatter.format(pc.getSqlType(), pc.getLength(), pc.getPrecision(), pc.getScale(), true));
		
		row.put("ROUTINE_TYPE", "PROCEDURE");
		
		return row;
	}

}
