/*
 * Immutable record of one stored-procedure parameter: the owning procedure's name, its position
 * and mode, its name, type name, SQL type code, length, precision and scale. The constructor fixes
 * all of them, and the getters expose them.
 */
package GarnoMex;

/**
 * A parameter of a stored procedure.
 */
public class ProcedureParameter 
{
	private final String procedureName;
	private final int position;
	private final int mode;
	private final String name;
	private final String typeName;
	private final int sqlType;
	private final int length;
	private final int precision;
	private final int scale;

	/**
	 * Arguments are stored as given, with no checks. Several neighbouring ints share one type, so
	 * passing them out of order still compiles.
	 */
	public ProcedureParameter(String procedureName, int position, int mode, String name, String typeName, int sqlType, int length, int precision, int scale)
	{
		this.procedureName = procedureName;
		this.position = position;
		this.mode = mode;
		this.name = name;
		this.typeName = typeName;
		this.sqlType = sqlType;
		this.length = length;
		this.precision = precision;
		this.scale = scale;
	}

	public String getProcedureName() { return procedureName; }
	public int getPosition() { return position; }
	public int getMode() { return mode; }
	public String getName() { return name; }
	public String getTypeName() { return typeName; }
	public int getSqlType() { return sqlType; }
	public int getLength() { return length; }
	public int getPrecision() { return precision; }
	public int getScale() { return scale; }
}
