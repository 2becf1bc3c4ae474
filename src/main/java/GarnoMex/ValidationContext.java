package GarnoMex;

import java.sql.Types;

/**
 * Converts values for validation.
 */
public class ValidationContext {
	/**
	 * Converts a string to Integer, Long, Float or Double for the SQL types INTEGER, BIGINT, FLOAT and DOUBLE;
	 * other types and values are returned as they are.
	 */
	public Object convertValue(Object value, int sqlType, int scale) throws ConnectorException {
		if (!(value instanceof String))
			return value;
		String text = ((String) value).trim();
		try {
			switch (sqlType) {
			case Types.INTEGER: return Integer.valueOf(text);
			case Types.BIGINT: return Long.valueOf(text);
			case Types.FLOAT: return Float.valueOf(text);
			case Types.DOUBLE: return Double.valueOf(text);
			default: return value;
			}
		}
		catch (NumberFormatException e) {
			throw new ConnectorException("Value '" + value + "' is no number of SQL type " + sqlType + ".", e);
		}
	}
}
