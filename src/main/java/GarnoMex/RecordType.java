package GarnoMex;

/**
 * The kinds of record a write sends.
 */
public enum RecordType {
    ROW
}
