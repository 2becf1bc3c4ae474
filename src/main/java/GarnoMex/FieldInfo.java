package GarnoMex;

/**
 * A field of an entity, from the $metadata.
 */
public class FieldInfo {
    private final Parameter parameter;
    private final EntityNode entity;

    FieldInfo(Parameter parameter, EntityNode entity) {
        this.parameter = parameter;
        this.entity = entity;
    }

    public String getName() {
        return parameter.name;
    }

    public boolean isKey() {
        return parameter.isKey;
    }

    /**
     * other:entityname, other:schemanamespace, or one of the field's annotations.
     */
    public String getProperty(String name) {
        if (name.equals("other:entityname"))
            return entity.name;
        return name.equals("other:schemanamespace") ? entity.namespace : parameter.properties.get(name);
    }
}
