package GarnoMex;

/**
 * A schema: its name and its catalog.
 */
public class SchemaEntry 
{
	public final String name;
	public final SchemaCatalog catalog;

	public SchemaEntry(String name, SchemaCatalog catalog)
	{
		this.name = name;
		this.catalog = catalog;
	}
}
