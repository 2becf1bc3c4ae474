package GarnoMex;

/**
 * Converts values for validation.
 */
public class ValidationContext {
	/**
	 * Converts a string to Integer, Long, Float or Double for the SQL types 4, -5, 6 and 8;
	 * other types and values are returned as they are.
	 */
	public Object convertValue(Object value, int sqlType, int scale) throws ConnectorException {
		if (!(value instanceof String))
			return value;
		String text = ((String) value).trim();
		try {
			switch (sqlType) {
			case 4: return Integer.valueOf(text);
			case -5: return Long.valueOf(text);
			case 6: return Float.valueOf(text);
			case 8: return Double.valueOf(text);
			default: return value;
			}
		}
		catch (NumberFormatException e) {
			throw new ConnectorException("Value '" + value + "' is no number of SQL type " + sqlType + ".", e);
		}
	}
}
