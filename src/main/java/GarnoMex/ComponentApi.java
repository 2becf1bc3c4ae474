package GarnoMex;

/**
 * Base interface of the package's component APIs.
 */
public interface ComponentApi
{
}
