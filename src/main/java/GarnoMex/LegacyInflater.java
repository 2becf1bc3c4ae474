package GarnoMex;

/**
 * The legacy raw deflate decoder; it decodes as StreamInflater does.
 */
class LegacyInflater extends StreamInflater {
}
