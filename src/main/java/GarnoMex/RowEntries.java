package GarnoMex;

import java.util.List;

/**
 * The flat lists of a row: its shared-field list and its data list.
 */
class RowEntries {
	private final List<String> ignoreList;
	private final List<String> dataList;

	private RowEntries(List<String> ignoreList, List<String> dataList) {
		this.ignoreList = ignoreList;
		this.dataList = dataList;
	}

	public static RowEntries of(List<String> ignoreList, List<String> dataList) {
		return new RowEntries(ignoreList, dataList);
	}

	public List<String> getIgnoreList() {
		return ignoreList;
	}

	public List<String> getDataList() {
		return dataList;
	}
}
