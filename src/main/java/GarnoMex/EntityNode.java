package GarnoMex;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * An entity type: its properties by name, its keys and its base type.
 */
public class EntityNode
{
	public final String name;
	public final String namespace;
	/** the entity type's qualified name */
	public final String path;
	public final TreeMap<String, Parameter> parameters = new TreeMap<String, Parameter>();
	public final List<String> keys = new ArrayList<String>();
	public EntityNode baseNode;
	String baseType;

	public EntityNode(String name, String namespace)
	{
		this.name = name;
		this.namespace = namespace;
		this.path = namespace + "." + name;
	}
}
