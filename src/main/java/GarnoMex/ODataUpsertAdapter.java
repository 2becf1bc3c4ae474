/*
 * Writes rows to an OData service as upserts on top of RestWriter's request cycle. configure must
 * run first: it reads the target's table and field metadata, derives the entity name and the
 * __metadata type and URI, and picks either the entity's own /upsert URL (no filter) or an upsert?
 * suffix on the table URL (with a filter). While writing, each row gets a __metadata node and key
 * values are copied into the request parameters. The key column values kept per row in rowValues
 * are matched to response rows in bindRows by a running offset.
 */
package GarnoMex;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ODataUpsertAdapter extends RestWriter implements ConfigurableWriter {
    private String tableHref;
    private String metadataType;
    private String entityName;
    private Hashtable<String, FieldNode> entityFields;
    private TableInfo queryInfo;

    /**
     * Set in configure when the entity is named User in any letter case. Only then is entityFields
     * created and a row-specific URI built.
     */
    private boolean userEntity = false;
    /**
     * Holds one Hashtable of key column name to value per collected row, in row order. bindRows
     * reads it at rowOffset plus the position in the batch.
     */
    private Vector rowValues = new Vector();
    /**
     * Counts the parameter sets already bound, so each batch starts reading rowValues where the
     * previous batch stopped.
     */
    private int rowOffset = 0;

    private static boolean isUserEntity(String entityName) {
        return StringUtil.equalsIgnoreCase(entityName, "User");
    }

    @Override
    public void configure(DriverContext dsc) throws DriverException {
        super.initialize(dsc);
        ConnectionSetup.init(logger, settings);
        timeout = 180;

        query = (QueryDefinition) dsc.get("query");
        statement = query.getStatement();
        format = "JSON";
        super.setProtocol("ODATA");

        queryInfo = MetadataHelper.getTableInfo(dsc, query.getTarget().getName(), true);

        FieldInfo[] fields = MetadataHelper.getFields(connection, queryInfo.getName(), queryInfo.getSchema(),
                query.getTarget().getName());

        // The entity name and schema namespace come from the first field's properties, so at least
        // one field is required. metadataType is namespace.entity, for example Ns.User.
        entityName = fields[0].getProperty("other:entityname");
        tableHref = queryInfo.getProperty("other:TableHref");
        metadataType = fields[0].getProperty("other:schemanamespace") + "." + entityName;
        userEntity = isUserEntity(entityName);

        // A filter on the write statement switches to the table-URL endpoint and skips recording
        // key columns.
        boolean hasFilter = ((WriteStatement) statement).getFilter() != null;

        if (userEntity) {
            entityFields = new Hashtable<>();
        }
        // Only key fields are kept: in entityFields for building User URIs, and in keyColumns as
        // lowercased name to original name when there is no filter.
        if (userEntity || !hasFilter) {
            for (int n = 0; n < fields.length; n++) {
                if (fields[n].isKey()) {
                    if (userEntity) {
                        entityFields.put(fields[n].getName(), new FieldNode(fields[n]));
                    }
                    if (!hasFilter) {
                        keyColumns.put(fields[n].getName().toLowerCase(), fields[n].getName());
                    }
                }
            }
        }

        // A User entity without a filter gets a URI from the key values assigned in the statement;
        // otherwise the table href is used.
        String uri = (userEntity && !hasFilter)
                ? buildKeyFromRow(statement.getAssignments())
                : tableHref;
        settings.add("propertyname", "__metadata.uri");
        settings.add("propertytype", "String|String");
        settings.add("propertyvalue", uri);

        settings.add("propertyname", "__metadata.type");
        settings.add("propertytype", "String|String");
        settings.add("propertyvalue", metadataType);

        if (!hasFilter) {
            // Without a filter the entity's own upsert endpoint is called
            settings.remove("errormessagepath");
            settings.remove("errorcodepath");
            settings.add("errormessagepath", "/json/d/message");
            settings.add("errorcodepath", "/json/d/status");
            dsc.put("CustomErrorParser", new JsonErrorParser(settings));

            settings.set("customUrl", settings.get("url") + entityName + "/upsert");
            // purgeType from the statement is appended to any existing custom URL parameters, with
            // & only when some are already present. For example, "a=1" becomes "a=1&purgeType="
            // plus the value.
            String existingParams = StringUtil.orDefault(settings.get("customUrlParams"), "");
            String newParams = existingParams +
                    (existingParams.length() == 0
                            ? buildQueryString(true, null)
                            : "&" + buildQueryString(true, null));
            settings.set("customUrlParams", newParams);
        } else {
            urlSuffix = "upsert?";
            keyInPath = false;
        }
        try {
            super.open(dsc);
        } catch (DriverException e) {
            ErrorHandler.handle(e, logger, connection, settings);
            throw e;
        }
    }

    @Override
    protected void prepareRequest() throws DriverException {
        ConnectionSetup.refresh(settings);
        super.prepareRequest();
    }

    @Override
    protected void runUpsert(DriverContext dsc, WriteMode mode) throws DriverException {
        // Every write runs as an upsert, whatever mode is requested.
        super.runUpsert(dsc, WriteMode.UPSERT);
    }

    @Override
    protected void addMetadataFields(Hashtable<String, FieldNode> rowFields, DataRow row,
            Hashtable<String, FieldNode> queryOnlyFields, KeyFieldSet keyFields) throws DriverException {
        FieldNode metadata = new FieldNode();
        metadata.name = "__metadata";
        metadata.type = Types.VARCHAR;

        FieldNode uri = new FieldNode();
        uri.name = "uri";
        uri.type = Types.VARCHAR;
        // User entities get a URI from that row's key values; other entities always point at the
        // table href.
        uri.value = userEntity ? buildUriFromRow(row, keyFields) : tableHref;

        FieldNode type = new FieldNode();
        type.name = "type";
        type.type = Types.VARCHAR;
        type.value = metadataType;

        metadata.children = new Hashtable<>();
        metadata.children.put("uri", uri);
        metadata.children.put("type", type);

        rowFields.put("metadata", metadata);

        super.addMetadataFields(rowFields, row, queryOnlyFields, keyFields);
    }

    private String buildKeyFromRow(ItemList<Assignment> keyFields) throws DriverException {
        ParameterSet bs = connection.newParameters();

        // Each key field of the User entity with a non-empty value assigned in the statement
        // becomes a parameter. Keys without a value are left out, and resolution may then fall
        // back to the table href.
        Enumeration<String> e = entityFields.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            String val = MetadataHelper.findValue(keyFields, key);
            if (!StringUtil.isEmpty(val)) {
                bs.set(key, val);
            }
        }

        return fallbackToTable(resolveValue(entityFields, queryInfo, getVersion(), false,
                bs, ""));
    }

    private String buildUriFromRow(DataRow row, KeyFieldSet keyFields) throws DriverException {
        // Without a row or key fields there is nothing to build a URI from, so the table href is
        // used.
        if (row == null || keyFields == null) {
            return tableHref;
        }
        ParameterSet bs = buildKeyParameters(connection, row, keyFields);
        return fallbackToTable(resolveValue(entityFields, queryInfo, getVersion(), false,
                bs, ""));
    }

    private String fallbackToTable(String value) {
        return StringUtil.isEmpty(value) ? tableHref : value;
    }

    @Override
    protected String resolveValue(Hashtable<String, FieldNode> vars, TableInfo table, double version,
            boolean encode, ParameterSet bs, String jsonLevel) throws DriverException {
        try {
            return super.resolveValue(vars, table, version, encode, bs, jsonLevel);
        } catch (DriverException e) {
            // The error about a value that can not be null or empty becomes an empty string, which
            // fallbackToTable turns into the table href. Every other error is rethrown.
            if (StringUtil.contains(StringUtil.messageOf(e), "can not be null or empty for", false)) {
                return "";
            }
            throw e;
        }
    }

    @Override
    protected void applyOptions(ParameterSet bs, boolean insertOnly, Hashtable<String, String> rowValues,
            String jsonLevel, int batchNum, boolean multiByte,
            Hashtable<String, String> metadataValues, List<String> encodedFields) throws DriverException {

        if (bs.isMapped()) {
            connection.getParameters().setMapped(true);
            connection.getParameters().setKeyOrder(bs.getKeyOrder());
            connection.getParameters().setMap(bs.getMap());
        }

        applyKeyParams(connection.getParameters(), bs, entityName);

        super.applyOptions(bs, insertOnly, rowValues, jsonLevel, batchNum, multiByte, metadataValues,
                encodedFields);
    }

    @Override
    protected void collectRowValues(int recordIndex, String action, RecordType type, DataRow row,
            KeyFieldSet keyFields, String jsonPath) throws DriverException {
        super.collectRowValues(recordIndex, action, type, row, keyFields, jsonPath);

        // Remember the key column values of each row for responses without a key
        Hashtable rowData = new Hashtable();
        Enumeration<String> e = keyColumns.keys();
        while (e.hasMoreElements()) {
            String colKey = e.nextElement();
            String colName = keyColumns.get(colKey);
            // Row columns are looked up by lowercased name. Absent columns and null values are
            // skipped, so a row may record fewer keys than keyColumns holds.
            int colIdx = row.indexOf(colName.toLowerCase());
            if (colIdx > -1) {
                String val = row.get(colIdx);
                if (val != null) {
                    rowData.put(colName, val);
                }
            }
        }
        // An entry is added for every row, even an empty one, so positions in rowValues stay
        // aligned with row order.
        rowValues.add(rowData);
    }

    @Override
    protected void bindRows(ResultTable rs, ParameterSet[] bss) throws DriverException {
        Vector values = new Vector();

        for (int x = 0; x < bss.length; x++) {
            // A key string returned for the row is parsed; otherwise the recorded values at the
            // running offset are used. For example, with rowOffset 3 the second set of a batch
            // reads rowValues[4], and an index past the end gives an empty table.
            String keyString = bss[x].get("key");
            if (!StringUtil.isEmpty(keyString)) {
                values.add(parseKeyValues(keyString, entityName));
            } else {
                int idx = rowOffset + x;
                values.add((idx < rowValues.size()) ? rowValues.get(idx) : new Hashtable());
            }
        }

        rowOffset += bss.length;
        applyResults(connection, rs, keyColumns, bss, values);
    }

    @Override
    protected String buildQueryParams(DataRow dataRow) throws DriverException {
        return buildQueryString(false, dataRow);
    }

    private String buildQueryString(boolean fromQuery, DataRow dataRow) throws DriverException {
        // purgeType is the only parameter, so the result is one key=value pair. The value comes
        // from the statement's assignments or the row, falls back to the setting of the same name,
        // and is encoded.
        String[] params = {"purgeType"};
        StringBuilder qp = new StringBuilder();

        for (int x = 0; x < params.length; x++) {
            if (x > 0) {
                qp.append("&");
            }

            String key = params[x];
            String val = null;

            if (fromQuery) {
                val = MetadataHelper.findValue(statement.getAssignments(), key);
            } else if (dataRow != null) {
                val = dataRow.get(dataRow.indexOf(key));
            }

            val = StringUtil.orDefault(val, settings.get(key));
            val = StringUtil.encode(val);

            qp.append(key).append("=").append(val);
        }

        return qp.toString();
    }

    private Hashtable parseKeyValues(String keyValueString, String entityName) {
        Hashtable values = new Hashtable();

        if (StringUtil.isEmpty(keyValueString)) {
            return values;
        }

        // Pairs are split on commas and each at its first =, and a key that starts with the entity
        // name and / loses that prefix. For example, with entity User, "User/id=7,code=x" gives
        // id→7 and code→x.
        String keyPrefix = entityName + "/";
        String[] keyValuePairs = StringUtil.split(keyValueString, ",");

        for (int x = 0; x < keyValuePairs.length; x++) {
            int idx = keyValuePairs[x].indexOf("=");

            if (idx < 0) {
                // A bare value belongs to the only key column
                if (keyColumns.size() == 1) {
                    // With zero or several key columns a bare value is dropped. Bare values are
                    // trimmed, but values after = are not.
                    values.put(keyColumns.get(keyColumns.keys().nextElement()), keyValuePairs[x].trim());
                }
            } else {
                String key = keyValuePairs[x].substring(0, idx);
                String val = keyValuePairs[x].substring(idx + 1);
                if (key.startsWith(keyPrefix)) {
                    key = key.substring(keyPrefix.length());
                }
                values.put(key, val);
            }
        }

        return values;
    }

    private void applyKeyParams(ParameterSet target, ParameterSet source, String entityName) throws DriverException {
        Hashtable keyParams = parseKeyValues(source.get("key"), entityName);
        Enumeration e = keyParams.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            target.set(key, (String) keyParams.get(key));
        }
    }
}
