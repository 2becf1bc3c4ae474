package GarnoMex;

/**
 * A picklist column and the column that receives its display name.
 */
public class PicklistMapping {
	private final String sourceColumn;
	private final String targetColumn;

	public PicklistMapping(String sourceColumn, String targetColumn) {
		this.sourceColumn = sourceColumn;
		this.targetColumn = targetColumn;
	}

	public String getSourceColumn() {
		return sourceColumn;
	}

	public String getTargetColumn() {
		return targetColumn;
	}
}
