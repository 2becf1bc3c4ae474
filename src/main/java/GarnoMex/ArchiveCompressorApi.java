package GarnoMex;

/**
 * Marker interface that extends ComponentApi and adds no members.
 */
public interface ArchiveCompressorApi extends ComponentApi {
}
