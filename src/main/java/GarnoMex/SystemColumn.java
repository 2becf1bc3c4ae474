package GarnoMex;

/**
 * A column the service keeps itself, used for sorting.
 */
public class SystemColumn
{
	public final String name;
	public final Expression.Kind kind;
	public final ColumnKind columnKind;

	public SystemColumn(String name, Expression.Kind kind, ColumnKind columnKind)
	{
		this.name = name;
		this.kind = kind;
		this.columnKind = columnKind;
	}
}
