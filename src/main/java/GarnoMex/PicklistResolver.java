package GarnoMex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The picklist columns of a table and the display names of their codes, read from the
 * PickListValueV2 entity set.
 */
class PicklistResolver {
	private final List<PicklistMapping> mappings = new ArrayList<>();
	private final Map<String, Object> displayNames = new HashMap<>();

	public PicklistResolver(ExecutionContext context, ServiceConnection connection, ParameterSet settings, String tableName) throws ConnectorException {
		Set<String> picklists = new HashSet<>();
		for (Parameter parameter : ODataHelper.getTableInfo(context, tableName, true).getEntity().node.parameters.values()) {
			String picklist = parameter.properties.get("picklist");
			if (picklist != null) {
				picklists.add(picklist);
				mappings.add(new PicklistMapping(parameter.name, parameter.name + "_label"));
			}
		}
		if (picklists.isEmpty())
			return;
		JSONArray values = connection.getJson(connection.getProperty("url") + "PickListValueV2").getJSONObject("d").getJSONArray("results");
		for (int i = 0; i < values.length(); i++) {
			JSONObject value = values.getJSONObject(i);
			// A value without a label is left out, as an unmapped code is
			if (picklists.contains(value.optString("PickListV2_id")) && !value.isNull("label_defaultValue"))
				displayNames.put(value.optString("externalCode"), value.opt("label_defaultValue"));
		}
	}

	public Map<String, Object> getDisplayNames() {
		return displayNames;
	}

	public List<PicklistMapping> getMappings() {
		return mappings;
	}
}
