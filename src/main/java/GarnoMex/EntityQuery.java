package GarnoMex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A query of the entity set at a service endpoint. execute reads the rows (following the service's
 * __next links or offset paging), next moves through them, and getValueAt and getValue give the current row's
 * values of the query's columns, converted to their SQL types.
 */
public class EntityQuery implements ValueProvider {
  private static final Pattern ODATA_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");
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
   * A DATE, TIME or TIMESTAMP in the OData v2 form /Date(milliseconds[+-hhmm])/ becomes a
   * java.sql.Date, Time or Timestamp of that instant; text in another form stays as it is.
   */
  @Override
  public Object getValue(String columnName, int sqlType) throws Exception {
    Object value = rows.get(position).opt(columnName);
    if (value == null || value == JSONObject.NULL)
      return null;
    Matcher date = ODATA_DATE.matcher(value.toString());
    if ((sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP) && date.matches()) {
      long millis = Long.parseLong(date.group(1));
      return (sqlType == Types.DATE) ? new java.sql.Date(millis) : (sqlType == Types.TIME) ? new java.sql.Time(millis) : new java.sql.Timestamp(millis);
    }
    return new ValidationContext().convertValue(value.toString(), sqlType, -1);
  }
}
