package GarnoMex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the OData query processors: sends the GET of a query and hands each row of the reply,
 * with the reply's headers, to processRow. The settings' rows@next holds what the next call
 * continues with: the __next link, cdataoffset=N under offset paging, or nothing at the end.
 */
public abstract class QueryProcessor {
	protected ExecutionContext context;
	protected ParameterSet settings;
	protected ServiceConnection connection;
	protected Query query;
	/** no paging at all */
	protected boolean skipPaging = false;
	/** the service pages through __next links on its own */
	protected boolean serverPaging = false;
	/** paging by $skip, continued with cdataoffset=N */
	protected boolean offsetPaging = false;
	/** this call continues an earlier one */
	protected boolean continuation = false;
	protected boolean headersWritten = false;
	protected int rowCount = 0;
	protected AuditFilter auditFilter = null;
	/** the statement's options disabled the query: no request is sent */
	protected boolean disabledByOption = false;
	private final List<DataRow> rows = new ArrayList<>();

	/**
	 * Runs the query of the context; the rows are read from getRows.
	 */
	public abstract void execute(ExecutionContext aContext) throws ConnectorException;

	protected void initialize(ExecutionContext aContext) {
		context = aContext;
		connection = (ServiceConnection) aContext.getAttribute("connection");
		query = (Query) aContext.getAttribute("query");
		settings = (ParameterSet) aContext.getAttribute("settings");
		if (settings == null) {
			settings = new ParameterSet();
			aContext.setAttribute("settings", settings);
		}
		rows.clear();
	}

	protected void executeRequest(ExecutionContext aContext) throws ConnectorException {
		if (disabledByOption)
			return;
		String next = settings.get("rows@next");
		int offset = (offsetPaging && next != null && next.startsWith("cdataoffset=")) ? Integer.parseInt(next.substring(12)) : 0;
		String url = settings.get("directurl");
		settings.remove("directurl");
		if (Utilities.isNullOrEmpty(url) && next != null && next.startsWith("http")) {
			url = next;
		} else if (Utilities.isNullOrEmpty(url)) {
			if (Utilities.isNullOrEmpty(next))
				beforeFirstRequest();
			String params = Utils.valueOrDefault(settings.get("customurlparams"), "");
			if (offsetPaging)
				params += (params.isEmpty() ? "" : "&") + "$skip=" + offset;
			url = connection.getProperty("url") + settings.get("tableBaseHref") + (params.isEmpty() ? "" : "?" + params);
		}
		HttpComponent reply;
		JSONObject d;
		try {
			reply = connection.request(url, 1, null);
			d = ServiceConnection.jsonOf(reply).getJSONObject("d");
		} catch (ComponentException e) {
			throw new ConnectorException(e.getMessage(), e);
		}
		JSONArray results = d.optJSONArray("results");
		for (int i = 0; results != null && i < results.length(); i++) {
			JSONObject item = results.getJSONObject(i);
			DataRow row = new DataRow();
			for (String name : item.keySet())
				if (!(item.get(name) instanceof JSONObject))
					row.set(name, item.isNull(name) ? null : item.get(name).toString());
			for (Map.Entry<String, List<String>> header : reply.getResponseHeaders().entrySet())
				if (header.getKey() != null) {
					row.add("odata:header_name", header.getKey());
					row.add("odata:header_value", String.join(",", header.getValue()));
				}
			processRow(row);
		}
		int count = (results != null) ? results.length() : 0;
		if (offsetPaging && count > 0)
			settings.set("rows@next", "cdataoffset=" + (offset + count));
		else if (!offsetPaging && !Utilities.isNullOrEmpty(d.optString("__next")))
			settings.set("rows@next", d.optString("__next"));
		else
			settings.remove("rows@next");
	}

	/**
	 * Adds the row to the result.
	 */
	public void processRow(DataRow row) throws ConnectorException {
		rows.add(row);
		rowCount++;
	}

	public void beforeFirstRequest() throws ConnectorException {
	}

	/**
	 * True when the query filters on the audit trail.
	 */
	protected boolean isAudit() {
		return auditFilter != null && auditFilter.isFilteringEnabled();
	}

	/**
	 * The rows the last execution read.
	 */
	public List<DataRow> getRows() {
		return rows;
	}
}
