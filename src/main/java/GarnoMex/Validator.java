package GarnoMex;

/**
 * Checks a value of a column.
 */
public interface Validator {
	ValidationResult validate(ColumnMetadata aKeyMetadata, Object aValue, ValidationContext aContext) throws ConnectorException;
}
