package GarnoMex;

/**
 * The sources named in log lines.
 */
final class LogTags
{
	public static final String COLUMNS = "COLUMNS";

	private LogTags()
	{
	}
}
