package GarnoMex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * A connection to an OData service: its properties (url, the service root ending in "/", user,
 * password), its logger and its $metadata, read once. All its HTTP goes through HttpComponent.
 */
public class ServiceConnection
{
	private static final Map<Integer, String> TYPE_MAP = Map.of(12, "VARCHAR", 4, "INTEGER", -5, "BIGINT", 3, "DECIMAL",
		8, "DOUBLE", 16, "BOOLEAN", 91, "DATE", 93, "TIMESTAMP");

	final ConnectionProperties properties;
	final SessionStore sessions = new SessionStore();
	private final ParameterSet parameters = new ParameterSet();
	private final LogListener logger;
	private ODataMetadata metadata;

	public ServiceConnection(ConnectionProperties properties, LogListener logger)
	{
		this.properties = properties;
		this.logger = logger;
	}

	public String getProperty(String name)
	{
		return properties.get(name);
	}

	public ParameterSet newParameters()
	{
		return new ParameterSet();
	}

	/**
	 * The parameters of the connection's current request.
	 */
	public ParameterSet getParameters()
	{
		return parameters;
	}

	public LogListener getLogger()
	{
		return logger;
	}

	/**
	 * SQL type codes to their type names.
	 */
	public Map<Integer, String> getTypeMap()
	{
		return TYPE_MAP;
	}

	/**
	 * The service's $metadata, fetched and parsed on the first call.
	 */
	ODataMetadata getMetadata() throws Exception
	{
		if(metadata == null)
			metadata = new ODataMetadata(request(getProperty("url") + "$metadata", 1, null).getResponseBody());
		return metadata;
	}

	/**
	 * Sends a request (1 GET, 2 POST with a JSON body) with the connection's credentials.
	 */
	HttpComponent request(String url, int method, byte[] body) throws ComponentException
	{
		HttpComponent http = new HttpComponent(this, null);
		http.setTimeout(Integer.parseInt(Utils.valueOrDefault(getProperty("Timeout"), "60")));
		http.setUrl(url);
		String credentials = getProperty("user") + ":" + getProperty("password");
		http.setRequestHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		http.setAccept("application/json");
		if(body != null)
		{
			http.setBody(body, 0, body.length);
			http.setContentType("application/json");
		}
		http.setMethod(method);
		http.finish();
		return http;
	}

	/**
	 * GETs the URL and reads the reply as JSON.
	 */
	org.json.JSONObject getJson(String url) throws ComponentException
	{
		return jsonOf(request(url, 1, null));
	}

	/**
	 * The body of a reply read as JSON.
	 */
	static org.json.JSONObject jsonOf(HttpComponent reply) throws ComponentException
	{
		return new org.json.JSONObject(new String(reply.getResponseBody(), StandardCharsets.UTF_8));
	}
}
