/*
 * Mutable holder for one column's metadata: type and size details, where the column sits in a
 * table and entity, display values and flags. Callers read and write the public fields directly,
 * and only the creatable and updatable flags sit behind accessors.
 */
package GarnoMex;

public final class ColumnDefinition {
	public String name;

	public String dataType;

	public int size;

	public boolean primaryKey;

	public String identity;

	public String defaultValue;

	public String label;

	public int width;

	public int precision;

	public int scale;

	public int offset;

	public int length;

	public boolean nullable;

	public String description;

	public String fullName;

	public String alias;

	public String edmType;

	public int sqlType;

	public String typeName;

	public String rowIdCsv;

	public String catalog;

	public String schema;

	public String tableName;

	public String entityName;

	public String entityPath;

	public String parentName;

	public String parentPath;

	public boolean isKey;

	public boolean isUnique;

	public boolean isIdentity;

	public boolean autoIncrement;

	public boolean pseudoColumn;

	public boolean readOnly;

	public boolean required;

	public boolean hidden;

	/** the column's annotations and metadata, e.g. label or other:supportsfilter */
	public java.util.Hashtable<String, String> properties;

	/**
	 * Both start true, unlike the public boolean fields, which start false, so a new column counts
	 * as creatable and updatable until a setter says otherwise.
	 */
	private boolean creatable = true;

	private boolean updatable = true;

	public boolean isCreatable() {
		return creatable;
	}

	public void setCreatable(boolean creatable) {
		this.creatable = creatable;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}
}
