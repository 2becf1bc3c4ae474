package GarnoMex;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Writes an SQL type with its length or precision and scale, e.g. varchar(20), decimal(10,2), integer.
 */
final class TypeFormatter 
{
	private TypeFormatter()
	{
	}

	public static String format(int sqlType, int length, int precision, int scale, boolean lowerCase)
	{
		String name = JDBCType.valueOf(sqlType).getName();
		switch(sqlType)
		{
			case Types.CHAR: case Types.VARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.BINARY: case Types.VARBINARY:
				name += "(" + length + ")";
				break;
			case Types.DECIMAL: case Types.NUMERIC:
				name += "(" + precision + "," + scale + ")";
				break;
			default:
				break;
		}
		return lowerCase ? name.toLowerCase() : name;
	}
}
