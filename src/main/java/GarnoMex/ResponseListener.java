/*
 * Callbacks a listener implements to receive table descriptions, column counts, index rows,
 * statement and status events, prepared-statement handles, binary data, messages, batches and raw
 * packets. The interface fixes only the signatures, not when or in what order the callbacks are
 * made.
 */
package GarnoMex;

public interface ResponseListener {
    public void onTableDescription(String tableName, String charset, String query, String orgTable, boolean[] flags, String[] colOrgTable, boolean[] colNotNull, int[] colFlags, String[] colDefVal);

    public void onColumnCount(String tableName, int colNum);

    public void onIndexInfo(String colOrgTable, String tableName, String indexName, String colName, String colType, int unique, String orgTable, String[] colValue, String type, int seqNo);

    /**
     * Array parameters such as done reach the listener by reference, so values the listener stores
     * in them are visible to the caller.
     */
    public void onStatementStart(int server, String values, String cs, String database, String data, String query, int preparedStmt, String cmd, long columnNumber, String columnType, boolean[] done);

    public void onStatus(int serverStatus, String host);

    public void onPrepared(int statementHandle, String columns, String params);

    public void onBinaryChunk(int numbers, byte[] binari, int databases, String strings);

    public void onBinaryResult(byte[] strings, String numbers, String databases, String column, boolean[] binari);

    public void onMessage(String msg);

    public void onBatch(int count, String[] values, String statementHandle, String host, String port, String tracker);

    public void onRawPacket(int sequence, String format, String packetType, String packetName, String major, String minor, long columns, byte[] packetCode);
}
