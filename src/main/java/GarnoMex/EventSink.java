/*
 * Callback interface that receives a series of events: records inserted, entities opened and
 * closed, attributes, field values and field data, table and column descriptions, and operation
 * details. It defines only the methods; the order of the calls is set by the code that drives the
 * sink.
 */
package GarnoMex;

public interface EventSink {
  void insertRecord(int rid, String objPath);

  void setAttribute(String att, int type, String value);

  void openEntity(int type, String name);

  void closeEntity(int type, String name);

  void setInlineAttribute(int type, String att, String value);

  void closeFieldValue(int fieldType, int valueType, int dataType, int fieldLen);

  void setFieldValue(int rid, String att, int type, byte[] value, boolean rewindable, boolean trusted);

  void setFieldData(int rid, String att, int type, byte[] value, boolean rewindable, boolean trusted);

  void beginTable();

  void describeColumn(byte[] colName, String colType, String colLen, String colCollation, boolean[] colFlags);

  void setTable(String tblName);

  void setOperationLog(String log, int operationType, int batchSize);

  void setOperation(String tblName, int rid);
}
