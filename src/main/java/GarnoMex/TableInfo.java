package GarnoMex;

import java.util.HashMap;
import java.util.Map;

/**
 * An OData table (entity set): its name, schema (namespace) and properties such as other:TableHref.
 */
public class TableInfo {
	private final EntityDefinition entity;
	private final Map<String, String> properties = new HashMap<>();

	TableInfo(EntityDefinition entity) {
		this.entity = entity;
		properties.put("other:TableHref", entity.path);
		properties.put("other:entityname", entity.node.name);
	}

	public String getName() {
		return entity.name;
	}

	public String getSchema() {
		return entity.node.namespace;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	EntityDefinition getEntity() {
		return entity;
	}
}
