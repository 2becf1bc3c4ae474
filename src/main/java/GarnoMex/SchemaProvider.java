/*
 * Reads the schemas from a JDBC connection's metadata once, in the constructor, pairing each
 * schema name with a catalog that uses the same metadata object.
 */
package GarnoMex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The schemas of a JDBC connection, each with its catalog.
 */
public class SchemaProvider 
{
	public final List<SchemaEntry> schemas = new ArrayList<SchemaEntry>();

	public SchemaProvider(Connection connection) throws SQLException
	{
		DatabaseMetaData metaData = connection.getMetaData();
		try(ResultSet rs = metaData.getSchemas())
		{
			while(rs.next())
			{
				String name = rs.getString("TABLE_SCHEM");
				// Each catalog is bound to this one schema name.
				schemas.add(new SchemaEntry(name, new SchemaCatalog(metaData, name)));
			}
		}
	}
}
