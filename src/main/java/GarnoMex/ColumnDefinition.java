package GarnoMex;

/**
 * Plain holder of one column's description, with public fields set directly.
 */
public final class ColumnDefinition {
	public String name;

	public String dataType;

	public int size;

	public boolean primaryKey;

	public String identity;

	public String defaultValue;

	public String label;

	public int width;

	public int precision;

	public int scale;

	public int offset;

	public int length;

	public boolean nullable;
}
