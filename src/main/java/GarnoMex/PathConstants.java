package GarnoMex;

/**
 * Constants of slash separated paths.
 */
class PathConstants
{
	/**
	 * The one-character last segment that marks a path as a parent to be appended to.
	 */
	public static final String PLACEHOLDER = "*";
}
