package GarnoMex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Helpers of OData queries.
 */
final class ODataHelper {
	private ODataHelper() {
	}

	/**
	 * The table's metadata, from the connection's $metadata.
	 */
	public static TableInfo getTableInfo(ExecutionContext context, String tableName, boolean required) throws ConnectorException {
		try {
			return new TableInfo(((ServiceConnection) context.getAttribute("connection")).getMetadata().getEntitySet(tableName));
		} catch (Exception e) {
			throw new ConnectorException(Utilities.getErrorMessage(e), e);
		}
	}

	/**
	 * The value the condition sets the column to, or null.
	 */
	public static String getConditionValue(Condition condition, String column) {
		return (condition != null) ? condition.equalities.get(column) : null;
	}

	/**
	 * "?name=value&..." with the values encoded; empty without pairs.
	 */
	public static String toQueryString(List<NameValuePair> pairs) {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : pairs)
			query.append(query.length() == 0 ? "?" : "&").append(pair.name).append("=").append(URLEncoder.encode(pair.value, StandardCharsets.UTF_8));
		return query.toString();
	}
}
