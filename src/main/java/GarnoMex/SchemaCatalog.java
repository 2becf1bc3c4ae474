package GarnoMex;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the procedures of one schema and their parameters from JDBC metadata.
 */
public class SchemaCatalog 
{
	private final DatabaseMetaData metaData;
	private final String schema;

	public SchemaCatalog(DatabaseMetaData metaData, String schema)
	{
		this.metaData = metaData;
		this.schema = schema;
	}

	/**
	 * The procedures of the schema whose name matches the pattern (all for null).
	 */
	public ProcedureInfo[] getProcedures(String catalog, String namePattern) throws SQLException
	{
		List<ProcedureInfo> result = new ArrayList<ProcedureInfo>();
		try(ResultSet rs = metaData.getProcedures(catalog, schema, namePattern))
		{
			while(rs.next())
				result.add(new ProcedureInfo(rs.getString("PROCEDURE_NAME")));
		}
		return result.toArray(new ProcedureInfo[0]);
	}

	/**
	 * The parameters of the procedure of exactly that name, with JDBC's mode codes (1 IN, 2 INOUT,
	 * 4 OUT). The length is JDBC's PRECISION, which for character data is the length in characters.
	 */
	public ProcedureParameter[] getProcedureColumns(String catalog, String columnPattern, String procedure) throws SQLException
	{
		List<ProcedureParameter> result = new ArrayList<ProcedureParameter>();
		String escape = metaData.getSearchStringEscape();
		String name = (procedure == null) ? null : procedure.replace("_", escape + "_").replace("%", escape + "%");
		try(ResultSet rs = metaData.getProcedureColumns(catalog, schema, name, columnPattern))
		{
			while(rs.next())
				result.add(new ProcedureParameter(rs.getString("PROCEDURE_NAME"), rs.getInt("ORDINAL_POSITION"), rs.getInt("COLUMN_TYPE"),
					rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("PRECISION"),
					rs.getInt("PRECISION"), rs.getInt("SCALE")));
		}
		return result.toArray(new ProcedureParameter[0]);
	}
}
