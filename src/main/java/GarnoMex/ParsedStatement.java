package GarnoMex;

/**
 * A statement as parsed, with its options.
 */
public class ParsedStatement {
	private final OptionMap options = new OptionMap();

	public OptionMap getOptions() {
		return options;
	}
}
