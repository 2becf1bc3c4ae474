package GarnoMex;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A query of the entity set at a service endpoint. execute reads the rows (following the service's
 * __next links or offset paging), next moves through them, and getValueAt and getValue give the current row's
 * values of the query's columns, converted to their SQL types.
 */
public class EntityQuery implements ValueProvider {
  protected ColumnInfo[] columns = new ColumnInfo[0];
  private final ServiceEndpoint endpoint;
  private final List<JSONObject> rows = new ArrayList<>();
  private int position = -1;

  public EntityQuery(CommandContext parentCommand, ServiceEndpoint endpoint) {
    this.endpoint = endpoint;
  }

  /**
   * Runs the query and moves before its first row.
   */
  public void execute() throws Exception {
    rows.clear();
    position = -1;
    String base = endpoint.connection.getProperty("url") + endpoint.entitySet;
    String url = base;
    while (!Utilities.isNullOrEmpty(url)) {
      HttpComponent reply = endpoint.connection.request(url, 1, null);
      JSONObject d = ServiceConnection.jsonOf(reply).getJSONObject("d");
      JSONArray results = d.getJSONArray("results");
      for (int i = 0; i < results.length(); i++)
        rows.add(results.getJSONObject(i));
      // The service pages by __next links, or by $skip where it answers with x-sf-paging: offset
      boolean offset = reply.getResponseHeaders().entrySet().stream()
          .anyMatch(header -> "x-sf-paging".equalsIgnoreCase(header.getKey()) && header.getValue().contains("offset"));
      url = (offset && results.length() > 0) ? base + "?$skip=" + rows.size() : d.optString("__next");
    }
  }

  /**
   * Moves to the next row; false once past the last.
   */
  public boolean next() {
    return ++position < rows.size();
  }

  @Override
  public ColumnInfo[] getColumns() {
    return columns;
  }

  @Override
  public Object getValueAt(int i) throws Exception {
    return getValue(columns[i].getName(), columns[i].getSqlType());
  }

  /**
   * The current row's value of the column, converted to the SQL type; null where the row has none.
   */
  @Override
  public Object getValue(String aString, int sqlType) throws Exception {
    Object value = rows.get(position).opt(aString);
    if (value == null || value == JSONObject.NULL)
      return null;
    return new ValidationContext().convertValue(value.toString(), sqlType, -1);
  }
}
