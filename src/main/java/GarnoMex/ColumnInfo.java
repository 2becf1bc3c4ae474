package GarnoMex;

import java.sql.Types;

/**
 * Metadata of one column of a result: its name and SQL type.
 */
public class ColumnInfo
{
	private final String name;
	private final int sqlType;

	public ColumnInfo(String name, int sqlType)
	{
		this.name = name;
		this.sqlType = sqlType;
	}

	public String getName()
	{
		return name;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public boolean isDateTime()
	{
		return sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;
	}
}
