/*
 * Turns one ParameterSet row into a flat key, value, key, value list of its non-empty entries,
 * leaving out excluded keys and letting override values win. With sharing enabled, buildResultWith
 * splits the row: the options' shared fields form a separate list, and equal shared lists are
 * interned in seenKeys so rows with the same values reuse one list instance. An optional
 * SharingStats tracker counts new, reused and absent shared lists, and reportStats hands it the
 * number of distinct lists seen.
 */
package GarnoMex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

class ResultBuilder {
	private final SharingOptions options;
	/**
	 * Holds the keys built from excludeKeys by StringUtil.toKeySet. Each row key is compared
	 * through StringUtil.normalizeKey.
	 */
	private final HashSet<String> excludedKeys;
	/**
	 * Maps a shared key/value list to its first equal instance. Lists compare by content, so a
	 * stored list must not change afterwards.
	 */
	private final HashMap<List<String>, List<String>> seenKeys = new HashMap<>();
	/**
	 * Size of the last non-empty data list, reused as the next capacity hint; -1 until one has
	 * been built.
	 */
	private int fixedSize = -1;
	private final HashSet<String> ignoredKeys;
	private final SharingStats tracker;

	public ResultBuilder(SharingOptions options, String[] excludeKeys, TraceLog logger) {
		this.options = options;
		HashSet<String> excluded = StringUtil.toKeySet(excludeKeys, true);
		this.excludedKeys = (excluded != null) ? excluded : new HashSet<>();
		this.ignoredKeys = StringUtil.toSet(options.getSharedFields());
		// A tracker exists only when sharing is enabled and either stats are enabled or a logger
		// is given.
		this.tracker = options.isEnabled() && (options.isStatsEnabled() || logger != null)
			? new SharingStats(options.getName(), this.ignoredKeys, logger)
			: null;
	}

	public ResultBuilder(SharingOptions options, String[] excludeKeys) {
		this(options, excludeKeys, null);
	}

	public ResultBuilder() {
		this(SharingOptions.DEFAULT, null);
	}

	public RowEntries buildResult(ParameterSet row) throws DriverException {
		return buildResultWith(row, null);
	}

	public RowEntries buildResultWith(ParameterSet row, Hashtable<String, String> overrides) throws DriverException {
		if (!options.isEnabled()) {
			// With sharing off there is no shared list, and every non-excluded entry goes to the
			// data list.
			return RowEntries.of(null, buildRowListWith(row, overrides));
		}
		Hashtable<String, String> normalizedOverrides = normalizeKeys(overrides);
		ArrayList<String> ignoreFields = options.getSharedFields();
		ArrayList<String> ignoreValues = null;
		// Shared fields are read in options order with overrides applied. For example, shared
		// fields [region, tier] with region "EU" and tier empty give [region, EU].
		for (String key : ignoreFields) {
			String val = resolveEntry(row, key, normalizedOverrides);
			if (!StringUtil.isEmpty(val)) {
				if (ignoreValues == null) {
					ignoreValues = new ArrayList<>(ignoreFields.size() * 2);
				}
				ignoreValues.add(key);
				ignoreValues.add(val);
			}
		}
		int ignoreSize = ignoreValues == null ? 0 : ignoreValues.size();
		ArrayList<String> entries = new ArrayList<>(estimateCapacity(row, ignoreSize));
		if (row.isMapped()) {
			for (String key : row.getMap().keySet()) {
				appendIfNew(entries, row, key, this.excludedKeys, this.ignoredKeys, normalizedOverrides);
			}
		} else {
			for (String key : row.getNames()) {
				appendIfNew(entries, row, key, this.excludedKeys, this.ignoredKeys, normalizedOverrides);
			}
		}
		// Override keys for which the row has no value are appended after the row's own keys,
		// still subject to exclusion and shared-field filtering.
		if (normalizedOverrides != null) {
			Enumeration e = overrides.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (row.getValue(key, 0) == null) {
					appendIfNew(entries, row, key, this.excludedKeys, this.ignoredKeys, normalizedOverrides);
				}
			}
		}
		if (tracker != null) {
			this.tracker.record(ignoreValues);
			this.tracker.record(entries);
		}
		// Empty lists are returned as null, so callers get null rather than an empty list for
		// either part.
		List<String> dataList = entries.isEmpty() ? null : entries;
		List<String> ignoreList;
		if (ignoreValues == null) {
			ignoreList = null;
			if (tracker != null) {
				this.tracker.countNone();
			}
		} else {
			// Equal value lists share a single instance
			List<String> cached = this.seenKeys.get(ignoreValues);
			if (cached != null) {
				if (tracker != null) {
					this.tracker.countReused();
				}
				ignoreList = cached;
			} else {
				if (tracker != null) {
					this.tracker.countNew();
				}
				this.seenKeys.put(ignoreValues, ignoreValues);
				ignoreList = ignoreValues;
			}
		}
		if (dataList != null) {
			this.fixedSize = dataList.size();
		}
		return RowEntries.of(ignoreList, dataList);
	}

	public List<String> buildRowList(ParameterSet row) throws DriverException {
		return buildRowListWith(row, null);
	}

	public List<String> buildRowListWith(ParameterSet row, Hashtable<String, String> overrides) throws DriverException {
		ArrayList<String> entries = new ArrayList<>(30);
		Hashtable<String, String> normalizedOverrides = normalizeKeys(overrides);
		if (row.isMapped()) {
			for (String key : row.getMap().keySet()) {
				appendEntry(entries, row, key, this.excludedKeys, normalizedOverrides);
			}
		} else {
			for (String key : row.getNames()) {
				appendEntry(entries, row, key, this.excludedKeys, normalizedOverrides);
			}
		}
		if (normalizedOverrides != null) {
			Enumeration e = overrides.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (row.getValue(key, 0) == null) {
					appendEntry(entries, row, key, this.excludedKeys, normalizedOverrides);
				}
			}
		}
		return entries.isEmpty() ? null : entries;
	}

	private static void appendEntry(List<String> entries, ParameterSet row, String key, HashSet<String> excludedKeys, Hashtable<String, String> normalizedOverrides) throws DriverException {
		if (!StringUtil.isEmpty(key) && !excludedKeys.contains(StringUtil.normalizeKey(key))) {
			String val = resolveEntry(row, key, normalizedOverrides);
			if (!StringUtil.isEmpty(val)) {
				entries.add(key);
				entries.add(val);
			}
		}
	}

	private static String resolveEntry(ParameterSet row, String key, Hashtable<String, String> normalizedOverrides) throws DriverException {
		if (normalizedOverrides != null) {
			String override = normalizedOverrides.get(StringUtil.normalizeKey(key));
			if (override != null) {
				return override;
			}
		}
		return row.getValue(key, 0);
	}

	/**
	 * Returns null for null or empty overrides, which tells callers to skip all override handling.
	 * Otherwise keys are normalized so lookups match the normalized row key.
	 */
	private static Hashtable<String, String> normalizeKeys(Hashtable<String, String> overrides) {
		if (overrides == null || overrides.isEmpty()) {
			return null;
		}
		Hashtable<String, String> normalized = new Hashtable<>();
		Enumeration e = overrides.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			normalized.put(StringUtil.normalizeKey(key), overrides.get(key));
		}
		return normalized;
	}

	private int estimateCapacity(ParameterSet row, int ignoreSize) {
		if (this.fixedSize >= 0) {
			return this.fixedSize;
		}
		int excludedCount = this.excludedKeys.size();
		// The hint allows two slots per remaining column, with at least 10. For example, 12 names,
		// 2 excluded and ignoreSize 4 give (12-2-4)*2 = 12.
		return Math.max((((row.getNames().length - excludedCount) - ignoreSize) * 2), 10);
	}

	public void reportStats() {
		if (this.tracker == null) {
			return;
		}
		// The stats log is written only with stats enabled, while reportTotal runs for any
		// tracker.
		if (this.options.isStatsEnabled()) {
			this.tracker.logTotal(this.seenKeys.size());
		}
		this.tracker.reportTotal(this.seenKeys.size());
	}

	private static void appendIfNew(List<String> entries, ParameterSet row, String key, HashSet<String> excludedKeys, HashSet<String> ignoreFieldSet, Hashtable<String, String> normalizedOverrides) throws DriverException {
		if (StringUtil.isEmpty(key)) {
			return;
		}
		String normalizedKey = StringUtil.normalizeKey(key);
		if (!excludedKeys.contains(normalizedKey) && !ignoreFieldSet.contains(normalizedKey)) {
			String val = resolveEntry(row, key, normalizedOverrides);
			if (!StringUtil.isEmpty(val)) {
				entries.add(key);
				entries.add(val);
			}
		}
	}
}
