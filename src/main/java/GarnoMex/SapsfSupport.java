package GarnoMex;

/**
 * Rules of the HR service.
 */
final class SapsfSupport
{
	private SapsfSupport()
	{
	}

	/**
	 * An effective-dated entity, keyed by its start date, gets the audit log filter.
	 */
	public static boolean needsAuditFilter(EntityNode node)
	{
		return node.keys.contains("startDate") || node.keys.contains("effectiveStartDate");
	}

	/**
	 * Logs the error with its area through the connection's logger.
	 */
	public static void reportError(Exception e, ServiceConnection connection, ParameterSet columnMeta, ConnectionProperties options, ErrorArea area, boolean warning)
	{
		if(connection.getLogger() != null)
			connection.getLogger().log(warning ? 2 : 1, area.name(), Utils.getMessage(e));
	}
}
