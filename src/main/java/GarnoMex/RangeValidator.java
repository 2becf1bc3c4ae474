/*
 * Checks that a string value, or its length, falls within optional inclusive bounds. The string is
 * converted to the column's SQL type through the validation context, and only INTEGER, BIGINT,
 * FLOAT and DOUBLE results are compared. Other types, non-string values and null conversions pass.
 * buildMessage turns whichever bounds are set into the failure text.
 */
package GarnoMex;

import java.sql.Types;

/**
 * Validator for validating if a value is within a range. The range is specified by a lower and upper bounds, which both are inclusive if present.
 * If a bound is not present, then no contraint is enforced.
 */
public class RangeValidator implements Validator {
	private final Object min;
	private final Object max;
	/**
	 * When true, the string's length is compared instead of its converted value, and the message
	 * speaks of characters.
	 */
	private boolean useLength;
	
	public RangeValidator(Object aMin, Object aMax) {
		this(aMin, aMax, false);
	}

	public RangeValidator(Object aMin, Object aMax, boolean anUseLengthValidation) {
		this.min = aMin;
		this.max = aMax;
		this.useLength = anUseLengthValidation;
	}
	
	@Override
	public ValidationResult validate(ColumnMetadata aKeyMetadata, Object aValue, ValidationContext aContext) throws ConnectorException {
		// Any non-string value, including null, passes without checks.
		if (aValue instanceof String) { // only string values are validated
			String value = (String)aValue;
			Object numericValue = null;
			// -99 matches none of the supported codes, so it ends in success if no type is set.
			int valueType = -99; 
			
			if (useLength) {
				valueType = Types.INTEGER; // the length is an INTEGER
				numericValue = value.length();
			}
			else {
				// convert the value to the column's type
				String type = aKeyMetadata.dataType;
				if (!Utilities.isNullOrEmpty(type)) {
					// The column's type name is mapped to an SQL type code, and conversion is done
					// by the context, not here.
					valueType = SqlTypes.typeOf(type);
					try {
						numericValue = aContext.convertValue(value, valueType, -1);
					}
					catch (Exception e) {
						// A conversion failure is reported as "not a valid number" even for
						// non-numeric column types.
						return ValidationResult.failure("Value '" + aValue + "' is not a valid number.");
					}
				}
			}
			// This covers a missing column type and a conversion that returns null.
			if (numericValue == null) return ValidationResult.success(); // nothing to enforce
			
			switch(valueType) {
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.DOUBLE:
				break;
			default:
				// only support numbers
				return ValidationResult.success(); 
			}
			
			boolean invalidBounds = false;
			switch (valueType) {
			case Types.INTEGER: {
				Integer iValue = (Integer)numericValue;
				// The bounds must be boxed in the same type as the converted value, since they are
				// cast to it. An Integer column needs Integer bounds.
				if (min != null && iValue < (Integer)min) 
					invalidBounds = true;
				if (max != null && iValue > (Integer)max) 
					invalidBounds = true;
			} break;
			case Types.BIGINT: {
				Long lValue = (Long)numericValue;
				if (min != null && lValue < (Long)min) 
					invalidBounds = true;
				if (max != null && lValue > (Long)max) 
					invalidBounds = true;
			} break;
			case Types.FLOAT: {
				float fValue = (float)numericValue;
				if (min != null && fValue < (float)min) 
					invalidBounds = true;
				if (max != null && fValue > (float)max) 
					invalidBounds = true;
			} break;
			default: { // DOUBLE
				Double dValue = (Double)numericValue;
				if (min != null && dValue < (Double)min) 
					invalidBounds = true;
				if (max != null && dValue > (Double)max) 
					invalidBounds = true;
			} break;

			}
			// Example: min 1, max 10, length mode, value "hello world". The length is 11, which is
			// greater than 10, so the failure reads "Length of value 'hello world' must be between
			// 1 and 10 characters."
			if (invalidBounds)
				return ValidationResult.failure(buildMessage(aValue));
		}
		return ValidationResult.success();
	}
	
	private String buildMessage(Object aValue) {
		String message = useLength ? "Length of value '" + aValue + "'" : "Value '" + aValue + "'";
		// Equal bounds give an "exactly" message. Otherwise the text names whichever bounds are
		// set.
		if (min != null && max != null)
			if (min.equals(max))
				message += useLength ? " must be exactly " + min + " characters." : " must be exactly " + min + ".";
			else 
				message += useLength ? " must be between " + min + " and " + max + " characters." : " is out of range [" + min + ", " + max + "].";
		else if (min != null)
			message += useLength ? " must not be less than " + min + " characters." : " must not be less than " + min + ".";
		else if (max != null)
			message += useLength ? " must not exceed " + max + " characters." : " must not be greater than " + max + ".";
		else
			message += useLength ? " has an invalid length." : " is invalid.";
		return message;
	}
}
