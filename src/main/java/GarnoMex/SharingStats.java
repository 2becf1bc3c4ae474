/*
 * Keeps running counts of rows whose shared lists were new, reused or absent, plus the key, value
 * pairs seen, and writes them as one line to a trace log on request.
 */
package GarnoMex;

import java.util.List;
import java.util.Set;

/**
 * Counts how rows shared the lists of their shared fields.
 */
class SharingStats {
	private final String name;
	private final Set<String> sharedFields;
	private final TraceLog logger;
	private long countNew;
	private long countReused;
	private long countNone;
	private long values;

	public SharingStats(String name, Set<String> sharedFields, TraceLog logger) {
		this.name = name;
		this.sharedFields = sharedFields;
		this.logger = logger;
	}

	/**
	 * Counts the key, value pairs of a list; null counts nothing.
	 */
	public void record(List<String> list) {
		if (list != null) {
			// A list alternates keys and values, so 6 entries add 3; with an odd count, the last
			// entry is not counted.
			values += list.size() / 2;
		}
	}

	public void countNew() {
		countNew++;
	}

	public void countReused() {
		countReused++;
	}

	public void countNone() {
		countNone++;
	}

	public void logTotal(int distinct) {
		write("sharing " + name + " on " + sharedFields + ": new=" + countNew + ", reused=" + countReused
			+ ", none=" + countNone + ", values=" + values + ", distinct=" + distinct);
	}

	public void reportTotal(int distinct) {
		write("sharing " + name + ": " + distinct + " distinct shared lists");
	}

	private void write(String line) {
		// Without a logger, the totals are dropped and nothing is reported.
		if (logger != null) {
			logger.log(line);
		}
	}
}
