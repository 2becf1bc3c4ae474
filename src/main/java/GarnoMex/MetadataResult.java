package GarnoMex;

import java.util.List;

/**
 * The columns and rows of a metadata result.
 */
public abstract class MetadataResult 
{
	public abstract ResultColumn[] getColumns();

	public abstract List<Row> getRows();
}
