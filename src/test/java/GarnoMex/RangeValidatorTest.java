/*
 * Checks the messages RangeValidator gives for numeric bounds and for string-length bounds. check
 * builds a ColumnMetadata with only dataType set, validates the value, and returns "ok" or the
 * failure message. Constructors take a minimum and a maximum, with null for an open bound; a third
 * argument of true bounds the string length instead of the numeric value.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RangeValidatorTest
{
	private static String check(RangeValidator validator, String type, Object value) throws Exception
	{
		ColumnMetadata column = new ColumnMetadata();
		column.dataType = type;
		ValidationResult result = validator.validate(column, value, new ValidationContext());
		return result.isValid() ? "ok" : result.getMessage();
	}

	@Test
	void integerBounds() throws Exception
	{
		RangeValidator validator = new RangeValidator(1, 10);
		assertEquals("ok", check(validator, "INTEGER", "5"));
		// The lower-case type name int is accepted, and the maximum bound is inclusive.
		assertEquals("ok", check(validator, "int", "10"));
		assertEquals("Value '11' is out of range [1, 10].", check(validator, "INTEGER", "11"));
		assertEquals("Value 'x' is not a valid number.", check(validator, "INTEGER", "x"));
		// With only a minimum, the message names that bound alone.
		assertEquals("Value '0' must not be less than 1.", check(new RangeValidator(1, null), "INTEGER", "0"));
		// Equal minimum and maximum produce an "exactly" message.
		assertEquals("Value '9' must be exactly 3.", check(new RangeValidator(3, 3), "INTEGER", "9"));
	}

	@Test
	void lengthBounds() throws Exception
	{
		// Length mode applies even though the data type is null.
		assertEquals("Length of value 'hello world' must be between 1 and 10 characters.",
			check(new RangeValidator(1, 10, true), null, "hello world"));
		assertEquals("Length of value 'ab' must be exactly 3 characters.", check(new RangeValidator(3, 3, true), null, "ab"));
		assertEquals("Length of value 'ab' must not be less than 3 characters.", check(new RangeValidator(3, null, true), null, "ab"));
		assertEquals("Length of value 'abcd' must not exceed 3 characters.", check(new RangeValidator(null, 3, true), null, "abcd"));
		assertEquals("ok", check(new RangeValidator(1, 3, true), null, "abc"));
	}

	@Test
	void otherNumericTypes() throws Exception
	{
		assertEquals("ok", check(new RangeValidator(1L, 10L), "BIGINT", "10"));
		// 99999999999 is beyond the int range but parses under BIGINT and fails only on the
		// maximum.
		assertEquals("Value '99999999999' must not be greater than 10.", check(new RangeValidator(null, 10L), "BIGINT", "99999999999"));
		// Double bounds are printed as 1.0 and 10.0.
		assertEquals("Value '10.5' is out of range [1.0, 10.0].", check(new RangeValidator(1.0, 10.0), "DOUBLE", "10.5"));
		assertEquals("Value '0.5' is out of range [1.0, 10.0].", check(new RangeValidator(1.0f, 10.0f), "FLOAT", "0.5"));
	}

	@Test
	void unsupportedTypesPass() throws Exception
	{
		RangeValidator validator = new RangeValidator(1, 10);
		// VARCHAR and a null type are not range-checked. Passing 99 as an Integer rather than a
		// String also returns ok under INTEGER.
		assertEquals("ok", check(validator, "VARCHAR", "99"));
		assertEquals("ok", check(validator, null, "99"));
		assertEquals("ok", check(validator, "INTEGER", 99));
	}
}
