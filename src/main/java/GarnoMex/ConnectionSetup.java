package GarnoMex;

/**
 * Applies settings to a connection.
 */
final class ConnectionSetup
{
	private ConnectionSetup()
	{
	}

	/**
	 * The options become properties of the connection.
	 */
	public static void apply(ServiceConnection connection, ConnectionProperties options)
	{
		if(options != null)
			connection.properties.putAll(options);
	}

	/**
	 * Sets the write defaults and logs the service the writer talks to.
	 */
	public static void init(LogListener logger, ParameterSet settings)
	{
		refresh(settings);
		if(logger != null)
			logger.log(3, "WRITE", "url=" + settings.get("url"));
	}

	/**
	 * Sets what is missing of the write defaults: the error paths of the upsert reply.
	 */
	public static void refresh(ParameterSet settings)
	{
		if(settings.get("errormessagepath") == null)
			settings.set("errormessagepath", "/json/d/message");
		if(settings.get("errorcodepath") == null)
			settings.set("errorcodepath", "/json/d/status");
	}
}
