package GarnoMex;

/**
 * An entity set: its name, its path (the href of its rows, relative to the service root) and its type.
 */
public class EntityDefinition
{
	public final String name;
	public final String path;
	public final EntityNode node;

	public EntityDefinition(String name, EntityNode node)
	{
		this.name = name;
		this.path = name;
		this.node = node;
	}
}
