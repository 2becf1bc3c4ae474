package GarnoMex;

/**
 * How rows are written.
 */
public enum WriteMode {
    UPSERT
}
