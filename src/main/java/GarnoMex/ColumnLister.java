package GarnoMex;

/**
 * Lists the columns of an entity.
 */
public interface ColumnLister
{
	public abstract void listColumns(ListContext context) throws DataException;
}
