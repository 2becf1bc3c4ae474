package GarnoMex;

/**
 * The entity whose columns are being listed, when child columns are added.
 */
public class EntityInfo
{
}
