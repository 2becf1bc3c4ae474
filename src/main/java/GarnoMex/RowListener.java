package GarnoMex;

/**
 * Receives the rows of a query.
 */
public interface RowListener {
	void processRow(DataRow row) throws ConnectorException;
}
