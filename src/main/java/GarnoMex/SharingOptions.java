/*
 * Holds the settings for whether rows share value lists, on which fields, and whether sharing
 * counts are kept; DEFAULT turns both sharing and counting off and has no fields.
 */
package GarnoMex;

import java.util.ArrayList;

/**
 * Whether and on which fields rows share the lists of their values.
 */
class SharingOptions {
	/**
	 * Sharing off.
	 */
	public static final SharingOptions DEFAULT = new SharingOptions(null, false, new ArrayList<>(), false);

	private final String name;
	private final boolean enabled;
	private final ArrayList<String> sharedFields;
	private final boolean statsEnabled;

	public SharingOptions(String name, boolean enabled, ArrayList<String> sharedFields, boolean statsEnabled) {
		this.name = name;
		this.enabled = enabled;
		this.sharedFields = sharedFields;
		this.statsEnabled = statsEnabled;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The list itself is returned, so any change a caller makes to it shows up in these options.
	 */
	public ArrayList<String> getSharedFields() {
		return sharedFields;
	}

	public boolean isStatsEnabled() {
		return statsEnabled;
	}
}
