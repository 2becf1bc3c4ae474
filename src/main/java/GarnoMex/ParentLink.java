package GarnoMex;

/**
 * The link from a parent entity to the entity being listed.
 */
public class ParentLink
{
}
