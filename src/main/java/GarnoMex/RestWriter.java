package GarnoMex;

import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the writers that post rows as JSON to a REST service and read a result per row.
 * execute runs the configured write: each row becomes a JSON item (its values of the entity's
 * properties, then the nodes addMetadataFields adds), the items are posted to the endpoint, and
 * each item of the reply becomes a result row.
 */
public abstract class RestWriter {
    protected ParameterSet settings;
    protected ServiceConnection connection;
    protected LogListener logger;
    protected QueryDefinition query;
    protected WriteStatement statement;
    protected String format = "JSON";
    /** seconds */
    protected int timeout = 60;
    /** appended to the url setting, with buildQueryParams of the first row, when no customUrl is set */
    protected String urlSuffix = "";
    protected boolean keyInPath = true;
    /** key column names by their lower-case names */
    protected Hashtable<String, String> keyColumns = new Hashtable<>();
    private String protocol;
    private String endpoint;
    private JSONArray items;
    private KeyFieldSet keyFields;
    private List<DataRow> rows;
    private Set<String> properties;

    protected void initialize(DriverContext dsc) {
        connection = (ServiceConnection) dsc.get("connection");
        logger = connection.getLogger();
        settings = (ParameterSet) dsc.get("settings");
        if (settings == null) {
            settings = new ParameterSet();
            dsc.put("settings", settings);
        }
        if (settings.get("url") == null)
            settings.set("url", connection.getProperty("url"));
    }

    protected void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Opens the writer: the service must answer with the connection's credentials.
     */
    protected void open(DriverContext dsc) throws DriverException {
        try {
            connection.request(settings.get("url") + "$metadata", 1, null, timeout);
        } catch (ComponentException e) {
            throw new DriverException(e.getCode(), e.getMessage(), ErrorSource.DATA_SOURCE, e);
        }
    }

    /**
     * Chooses the endpoint: customUrl with customUrlParams, else url and urlSuffix with the query
     * parameters of the first row.
     */
    protected void prepareRequest() throws DriverException {
        String custom = settings.get("customUrl");
        String params = settings.get("customUrlParams");
        endpoint = (custom != null) ? custom + (StringUtil.isEmpty(params) ? "" : "?" + params) : settings.get("url") + urlSuffix + buildQueryParams(rows.get(0));
    }

    /**
     * Runs the configured write and gives a result row per written row.
     */
    public ResultTable execute(DriverContext dsc) throws DriverException {
        ResultTable results = new ResultTable();
        dsc.put("results", results);
        runUpsert(dsc, WriteMode.UPSERT);
        return results;
    }

    protected void runUpsert(DriverContext dsc, WriteMode mode) throws DriverException {
        rows = statement.getRows();
        if (rows == null) {
            DataRow row = new DataRow();
            statement.getAssignments().forEach(a -> row.set(a.getColumn(), a.getValue()));
            rows = List.of(row);
        }
        prepareRequest();
        List<String> keys = new ArrayList<>();
        properties = new HashSet<>();
        for (FieldInfo field : MetadataHelper.getFields(connection, query.getTarget().getName(), null, query.getTarget().getName())) {
            properties.add(StringUtil.normalizeKey(field.getName()));
            if (field.isKey())
                keys.add(field.getName());
        }
        keyFields = new KeyFieldSet(keys);
        items = new JSONArray();
        for (int i = 0; i < rows.size(); i++)
            collectRowValues(i, mode.name(), RecordType.ROW, rows.get(i), keyFields, "/json");
        JSONObject reply;
        try {
            HttpComponent http = connection.request(endpoint, 2, items.toString().getBytes(StandardCharsets.UTF_8), timeout);
            reply = ServiceConnection.jsonOf(http);
        } catch (ComponentException e) {
            DriverException error = new DriverException(e.getCode(), e.getMessage(), ErrorSource.DATA_SOURCE, e);
            ErrorHandler.handle(error, logger, connection, settings);
            throw error;
        }
        JsonErrorParser parser = (dsc.get("CustomErrorParser") != null) ? (JsonErrorParser) dsc.get("CustomErrorParser") : new JsonErrorParser(settings);
        JSONArray d = reply.optJSONArray("d");
        ParameterSet[] bss = new ParameterSet[(d != null) ? d.length() : 0];
        for (int i = 0; i < bss.length; i++) {
            JSONObject item = d.getJSONObject(i);
            bss[i] = new ParameterSet();
            for (String name : item.keySet())
                bss[i].set(name, item.isNull(name) ? null : item.get(name).toString());
            bss[i].set("status", parser.codeAt(reply, i));
            bss[i].set("message", parser.messageAt(reply, i));
            applyOptions(bss[i], false, null, "/json", i, false, null, null);
        }
        bindRows((ResultTable) dsc.get("results"), bss);
    }

    /**
     * Turns the row into its JSON item: its values of columns that name a property of the entity in
     * any case (not those of other columns, e.g. PurgeType), then the nodes addMetadataFields adds.
     */
    protected void collectRowValues(int recordIndex, String action, RecordType type, DataRow row, KeyFieldSet keyFields, String jsonPath) throws DriverException {
        Hashtable<String, FieldNode> rowFields = new Hashtable<>();
        for (String name : row.getNames()) {
            if (!properties.contains(StringUtil.normalizeKey(name)))
                continue;
            FieldNode node = new FieldNode();
            node.name = name;
            node.type = Types.VARCHAR;
            node.value = row.getValue(name);
            rowFields.put(name, node);
        }
        addMetadataFields(rowFields, row, new Hashtable<>(), keyFields);
        JSONObject item = new JSONObject();
        rowFields.values().forEach(node -> item.put(node.name, toJson(node)));
        items.put(item);
    }

    private static Object toJson(FieldNode node) {
        if (node.children == null)
            return (node.value == null) ? JSONObject.NULL : node.value;
        JSONObject object = new JSONObject();
        node.children.values().forEach(child -> object.put(child.name, toJson(child)));
        return object;
    }

    /**
     * Adds the properties of the settings (propertyname "a.b", propertytype, propertyvalue) to the
     * row as nodes, where the row has no node of that name yet.
     */
    protected void addMetadataFields(Hashtable<String, FieldNode> rowFields, DataRow row, Hashtable<String, FieldNode> queryOnlyFields, KeyFieldSet keyFields) throws DriverException {
        List<String> names = settings.valuesOf("propertyname");
        List<String> values = settings.valuesOf("propertyvalue");
        for (int i = 0; names != null && i < names.size(); i++) {
            String[] parts = names.get(i).split("\\.", 2);
            // A node of that name stored under another key (e.g. the __metadata node) wins
            if (!rowFields.containsKey(parts[0]) && rowFields.values().stream().anyMatch(node -> parts[0].equals(node.name)))
                continue;
            FieldNode parent = rowFields.computeIfAbsent(parts[0], n -> new FieldNode());
            parent.name = parts[0];
            FieldNode leaf = new FieldNode();
            leaf.name = parts[parts.length - 1];
            leaf.type = Types.VARCHAR;
            leaf.value = values.get(i);
            if (parts.length == 1) {
                rowFields.put(parts[0], leaf);
            } else {
                parent.children = (parent.children != null) ? parent.children : new Hashtable<>();
                parent.children.put(leaf.name, leaf);
            }
        }
    }

    /**
     * The entity's URI from the key values, e.g. User('u1') or E(a='1',b='2').
     */
    protected String resolveValue(Hashtable<String, FieldNode> vars, TableInfo table, double version, boolean encode, ParameterSet bs, String jsonLevel) throws DriverException {
        StringBuilder uri = new StringBuilder();
        for (String key : new java.util.TreeSet<>(vars.keySet())) {
            String value = bs.get(key);
            if (StringUtil.isEmpty(value))
                throw new DriverException("The key " + key + " can not be null or empty for " + table.getName() + ".");
            value = "'" + (encode ? StringUtil.encode(value) : value.replace("'", "''")) + "'";
            uri.append(uri.length() > 0 ? "," : "").append(vars.size() > 1 ? key + "=" + value : value);
        }
        return table.getName() + "(" + uri + ")";
    }

    /**
     * The item's values become the connection's request parameters.
     */
    protected void applyOptions(ParameterSet bs, boolean insertOnly, Hashtable<String, String> rowValues, String jsonLevel, int batchNum, boolean multiByte, Hashtable<String, String> metadataValues, List<String> encodedFields) throws DriverException {
        for (String name : bs.getNames())
            connection.getParameters().set(name, bs.get(name));
    }

    /**
     * Binds each reply item to a result row; values holds each row's key values.
     */
    protected void bindRows(ResultTable rs, ParameterSet[] bss) throws DriverException {
        Vector values = new Vector();
        for (int i = 0; i < bss.length; i++)
            values.add(new Hashtable());
        applyResults(connection, rs, keyColumns, bss, values);
    }

    /**
     * Fills a result row per reply item: status, message, key and the key column values.
     */
    protected void applyResults(ServiceConnection connection, ResultTable rs, Hashtable<String, String> keyColumns, ParameterSet[] bss, Vector values) throws DriverException {
        for (int i = 0; i < bss.length; i++) {
            Map<String, String> result = new LinkedHashMap<>();
            result.put("status", bss[i].get("status"));
            result.put("message", bss[i].get("message"));
            result.put("key", bss[i].get("key"));
            ((Map<?, ?>) values.get(i)).forEach((name, value) -> result.put(name.toString(), value.toString()));
            rs.getRows().add(result);
        }
    }

    protected String buildQueryParams(DataRow dataRow) throws DriverException {
        return "";
    }

    /**
     * The row's values of the key fields.
     */
    protected ParameterSet buildKeyParameters(ServiceConnection connection, DataRow row, KeyFieldSet keyFields) throws DriverException {
        ParameterSet keys = connection.newParameters();
        for (String name : keyFields.names)
            if (row.getValue(name) != null)
                keys.set(name, row.getValue(name));
        return keys;
    }

    /**
     * The OData version.
     */
    protected double getVersion() {
        return 2.0;
    }
}
