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
}
