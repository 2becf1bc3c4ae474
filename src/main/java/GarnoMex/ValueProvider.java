/*
 * Interface that exposes column metadata, plus values fetched by column index or by name with an
 * SQL type.
 */
package GarnoMex;

/**
 * Provider of simple values by context. 
 */
public interface ValueProvider {

	ColumnInfo[] getColumns();
	Object getValueAt(int i) throws Exception;
	Object getValue(String columnName, int sqlType) throws Exception;
}
