package GarnoMex;

import java.util.List;

/**
 * A metadata result held as a list of rows.
 */
public class RowListResult extends MetadataResult 
{
	private final ResultColumn[] columns;
	private final List<Row> rows;
	/** the statement the result answers */
	final Object statement;

	public RowListResult(ResultColumn[] columns, List<Row> rows, Object statement)
	{
		this.columns = columns;
		this.rows = rows;
		this.statement = statement;
	}

	@Override
	public ResultColumn[] getColumns()
	{
		return columns;
	}

	@Override
	public List<Row> getRows()
	{
		return rows;
	}
}
