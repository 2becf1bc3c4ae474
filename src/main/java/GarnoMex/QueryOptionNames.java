package GarnoMex;

/**
 * Names of statement options.
 */
final class QueryOptionNames {
	/** "false" disables the query */
	public static final String ENABLED = "enabled";

	private QueryOptionNames() {
	}
}
