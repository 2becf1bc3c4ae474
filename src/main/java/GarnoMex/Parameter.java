package GarnoMex;

import java.util.Hashtable;

/**
 * A property of an entity type, with its annotations (e.g. label, filterable).
 */
public class Parameter
{
	public final String name;
	public final String type;
	public final boolean isKey;
	public final boolean nullable;
	public final Hashtable<String, String> properties = new Hashtable<String, String>();

	public Parameter(String name, String type, boolean isKey, boolean nullable)
	{
		this.name = name;
		this.type = type;
		this.isKey = isKey;
		this.nullable = nullable;
	}
}
