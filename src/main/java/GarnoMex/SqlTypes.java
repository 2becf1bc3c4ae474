package GarnoMex;

import java.sql.Types;
import java.util.Locale;
import java.util.Map;

/**
 * Maps the SQL type names that RangeValidator tells apart to their java.sql.Types codes.
 */
class SqlTypes {
	private static final Map<String, Integer> TYPES = Map.of("INTEGER", Types.INTEGER, "INT", Types.INTEGER,
		"BIGINT", Types.BIGINT, "FLOAT", Types.FLOAT, "DOUBLE", Types.DOUBLE);

	/**
	 * The type code of a type name; OTHER for a name it does not know.
	 */
	public static int typeOf(String name) {
		return TYPES.getOrDefault(name.trim().toUpperCase(Locale.ROOT), Types.OTHER);
	}
}
