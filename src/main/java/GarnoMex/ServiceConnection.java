package GarnoMex;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * A connection to an OData service: its properties (url, the service root ending in "/", user,
 * password), its logger and its $metadata, read once. All its HTTP goes through HttpComponent.
 */
public class ServiceConnection
{
	private static final Map<Integer, String> TYPE_MAP = Map.ofEntries(Map.entry(12, "VARCHAR"), Map.entry(4, "INTEGER"),
		Map.entry(-5, "BIGINT"), Map.entry(3, "DECIMAL"), Map.entry(8, "DOUBLE"), Map.entry(16, "BOOLEAN"), Map.entry(91, "DATE"),
		Map.entry(93, "TIMESTAMP"), Map.entry(7, "REAL"), Map.entry(-6, "TINYINT"), Map.entry(-3, "VARBINARY"), Map.entry(92, "TIME"));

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
	 * Sends a request (1 GET, 2 POST with a JSON body) with the connection's credentials and session
	 * cookies, and keeps the cookies of the reply. An error reply's message holds the service's own
	 * reason where the reply gives one. It waits the connection's Timeout property (60 s by default).
	 */
	HttpComponent request(String url, int method, byte[] body) throws ComponentException
	{
		return request(url, method, body, Integer.parseInt(Utils.valueOrDefault(getProperty("Timeout"), "60")));
	}

	/**
	 * Sends a request as above that waits the given seconds.
	 */
	HttpComponent request(String url, int method, byte[] body, int timeout) throws ComponentException
	{
		HttpComponent http = new HttpComponent(this, null);
		http.setTimeout(timeout);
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
		try
		{
			URL target = new URL(url);
			URI cookieUri = new URI(target.getProtocol(), null, target.getHost(), target.getPort(), target.getPath(), null, null);
			List<String> cookies = sessions.get(cookieUri, Map.of()).get("Cookie");
			if(!cookies.isEmpty())
				http.setRequestHeader("Cookie", String.join("; ", cookies));
			try
			{
				http.finish();
			}
			finally
			{
				if(http.getResponseHeaders() != null)
					sessions.put(cookieUri, http.getResponseHeaders());
			}
		}
		catch(IOException | URISyntaxException e)
		{
			throw new ComponentException(e);
		}
		catch(ComponentException e)
		{
			Object reason = serviceError(http.getResponseBody());
			throw (reason == null) ? e : new ComponentException(e.getCode(), e.getMessage() + ": " + reason);
		}
		return http;
	}

	/**
	 * The message of an OData error reply, {"error":{"message":{"value":...}}}, or null.
	 */
	private static Object serviceError(byte[] body)
	{
		if(body == null)
			return null;
		try
		{
			return new org.json.JSONObject(new String(body, StandardCharsets.UTF_8)).optQuery("/error/message/value");
		}
		catch(org.json.JSONException notAnODataError)
		{
			return null;
		}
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
