/*
 * Looks up write targets in the parsed $metadata of a ServiceConnection. getTableInfo takes the
 * connection from the context's "connection" entry, and getFields takes it as an argument.
 */
package GarnoMex;

/**
 * Metadata of write targets, from the connection's $metadata.
 */
final class MetadataHelper {
    private MetadataHelper() {
    }

    /**
     * The table's metadata; a failure is handled by ErrorHandler and thrown.
     */
    public static TableInfo getTableInfo(DriverContext dsc, String tableName, boolean required) throws DriverException {
        ServiceConnection connection = (ServiceConnection) dsc.get("connection");
        try {
            return new TableInfo(connection.getMetadata().getEntitySet(tableName));
        } catch (Exception e) {
            // The failure becomes a DATA_SOURCE error with code 0. ErrorHandler logs it and, when
            // its message holds 401, drops the session cookie before the error is thrown.
            DriverException error = new DriverException(0, Utilities.getErrorMessage(e), ErrorSource.DATA_SOURCE, e);
            ErrorHandler.handle(error, connection.getLogger(), connection, (ParameterSet) dsc.get("settings"));
            throw error;
        }
    }

    public static FieldInfo[] getFields(ServiceConnection connection, String tableName, String schema, String target) throws DriverException {
        try {
            EntityNode node = connection.getMetadata().getEntitySet(tableName).node;
            // Gives one FieldInfo per property declared on this entity type, each able to report
            // the type's name and namespace; properties of its base types are not included.
            return node.parameters.values().stream().map(p -> new FieldInfo(p, node)).toArray(FieldInfo[]::new);
        } catch (Exception e) {
            throw new DriverException(0, Utilities.getErrorMessage(e), ErrorSource.DATA_SOURCE, e);
        }
    }

    /**
     * The value assigned to the column, in any case, or null.
     */
    public static String findValue(ItemList<Assignment> assignments, String column) {
        // The first matching assignment wins when a column is assigned more than once.
        for (Assignment assignment : assignments)
            if (assignment.getColumn().equalsIgnoreCase(column))
                return assignment.getValue();
        return null;
    }
}
