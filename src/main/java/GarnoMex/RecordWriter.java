/*
 * Interface for writing keyed entries, options and attributes, with many overloads told apart only
 * by their parameter lists. Implementations must supply every overload. Callers choose one by the
 * number and types of arguments, so passing a null literal where two overloads share an arity can
 * need a cast.
 */
package GarnoMex;

public interface RecordWriter {

	void writeEntry(String key, String connectorRecordType, String seqAttrName, String[] specialCombinations);
	
	/**
	 * Single-string form. It differs from writeOption(String) only in name.
	 */
	void writeEntry(String value);
	
	/**
	 * Three arguments: key, int prevPos and a boolean array. Compare the other prevPos forms,
	 * writeEntry(key, prevPos, domain, featureKey) and writeOption(key, prevPos, value).
	 */
	void writeEntry(String key, int prevPos, boolean[] isHeader);
	void writeEntry(String key, String value, String attributeName, boolean orderDesc, int[] adjAmount, String[] substitutions);
	
	/**
	 * Same parameter list as writeOption(key, value, orderDesc, adjAmount, substitutions), so the
	 * method name alone tells them apart.
	 */
	void writeEntry(String key, String value, boolean orderDesc, int[] adjAmount, String[] substitutions);
	void writeEntry(String key, String value, String attributeName, boolean caseSensitive, String[] names, String[] values, int[] caseSensitiveTransforms, String[] specialCharacters);
	void writeOption(String key, String value, boolean orderDesc, int[] adjAmount, String[] substitutions);
	
	void writeOption(String value);
	
	/**
	 * Its five-argument arity is shared with the orderDesc form above and the domain form below.
	 * Arguments of type int, int rather than boolean, int[] select this one.
	 */
	void writeEntry(String key, String lineRecordType, int lineCount, int lineLength, String value);
	void writeEntry(String key, int lineRecordLevel, String endOfLineChar);
	
	void writeAttribute(String key, String value, boolean isHeader, int[] indexes, String[] formats);
	void writeEntry(String key, String localeKey, long defaultValue, boolean isDateValue, String[] specialCharacters, int[] caseSensitiveTransforms, String[] substitutions);
	
	/**
	 * Same parameter list as writeOption(key, localeKey, isDateValue, ...). The long defaultValue
	 * variant above takes one extra argument.
	 */
	void writeEntry(String key, String localeKey, boolean isDateValue, String[] specialCharacters, int[] caseSensitiveTransforms, String[] substitutions);
	
	void writeOption(String key, String localeKey, boolean isDateValue, String[] specialCharacters, int[] caseSensitiveTransforms, String[] substitutions);

	void writeOption(String key, String value, String attributeName, boolean isHeader, int[] indexes, String[] formats);

	void writeEntry(String key, String localeKey, long length, boolean isDateValue, boolean allowParsingOffsets, boolean caseSensitive, String[] specialCharacters, int[] caseSensitiveTransforms, String[] substitutions);
	
	void writeEntry(String key, int prevPos, String domain, String featureKey);

	void writeOption(String key, int prevPos, String value);

	void writeEntry(String key, byte[] byteValue, String featureKey, String reminderKey, String mingleKey, boolean[] specialHandlingFlag);
	
	void writeEntry(String key, String value, String attributeName, int[] indexes, String[] keyColumns, String[] values, String[] formats);

	/**
	 * Two-string form. writeEntry(key, value, count) adds an int count.
	 */
	void writeEntry(String key, String value);

	void writeEntry(String key, String value, int count);

	void writeEntry(String key, String domain, int maxRecurs, long maxResponseSize, byte[] value);
	
	void writeEntry(String key, String value, int count, String domain, String featureKey, String[] names, String[] values, boolean[] flags);
}
