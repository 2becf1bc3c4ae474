/*
 * Parses a date or date-time text into a LocalDateTime and formats it back with a given pattern.
 */
package GarnoMex;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * A date read from text: yyyy-MM-dd, or with a time (yyyy-MM-ddTHH:mm:ss).
 */
class DateValue {
	private final LocalDateTime value;

	private DateValue(LocalDateTime value) {
		this.value = value;
	}

	public static DateValue parse(String text) throws ConnectorException {
		try {
			// Only ten-character text is read as a plain date at midnight; any other length must
			// parse as an ISO local date-time.
			String trimmed = text.trim();
			return new DateValue(trimmed.length() == 10 ? java.time.LocalDate.parse(trimmed).atStartOfDay() : LocalDateTime.parse(trimmed));
		} catch (DateTimeParseException e) {
			// The message quotes the text as given, before trimming.
			throw new ConnectorException("Invalid date '" + text + "'.", e);
		}
	}

	public String format(String pattern) {
		return value.format(DateTimeFormatter.ofPattern(pattern));
	}
}
