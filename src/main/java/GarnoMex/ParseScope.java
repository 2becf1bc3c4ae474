package GarnoMex;

/**
 * The scope a name is parsed in.
 */
public class ParseScope {
}
