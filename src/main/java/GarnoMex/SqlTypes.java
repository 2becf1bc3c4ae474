package GarnoMex;

import java.sql.Types;
import java.util.Locale;
import java.util.Map;

/**
 * Maps SQL type names to their java.sql.Types codes.
 */
class SqlTypes {
	private static final Map<String, Integer> TYPES = Map.ofEntries(
		Map.entry("INTEGER", Types.INTEGER), Map.entry("INT", Types.INTEGER),
		Map.entry("SMALLINT", Types.SMALLINT), Map.entry("TINYINT", Types.TINYINT),
		Map.entry("BIGINT", Types.BIGINT), Map.entry("FLOAT", Types.FLOAT),
		Map.entry("REAL", Types.REAL), Map.entry("DOUBLE", Types.DOUBLE),
		Map.entry("DECIMAL", Types.DECIMAL), Map.entry("NUMERIC", Types.NUMERIC),
		Map.entry("CHAR", Types.CHAR), Map.entry("VARCHAR", Types.VARCHAR),
		Map.entry("BOOLEAN", Types.BOOLEAN), Map.entry("BIT", Types.BIT),
		Map.entry("DATE", Types.DATE), Map.entry("TIME", Types.TIME),
		Map.entry("TIMESTAMP", Types.TIMESTAMP), Map.entry("BLOB", Types.BLOB),
		Map.entry("CLOB", Types.CLOB), Map.entry("BINARY", Types.BINARY),
		Map.entry("VARBINARY", Types.VARBINARY));

	/**
	 * The type code of a type name; OTHER for a name it does not know.
	 */
	public static int typeOf(String name) {
		return TYPES.getOrDefault(name.trim().toUpperCase(Locale.ROOT), Types.OTHER);
	}
}
