package GarnoMex;

/**
 * Whether a connection pages its queries as snapshots (the SnapshotPaging property).
 */
final class SnapshotPaging {
	private SnapshotPaging() {
	}

	/**
	 * A SnapshotPaging setting becomes the connection's.
	 */
	public static void configure(ServiceConnection connection, ParameterSet settings) {
		if (settings.get("SnapshotPaging") != null)
			connection.properties.put("SnapshotPaging", settings.get("SnapshotPaging"));
	}

	public static boolean isEnabled(ServiceConnection connection) {
		return Utils.parseBoolean(connection.getProperty("SnapshotPaging"), false);
	}
}
