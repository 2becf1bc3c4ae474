package GarnoMex;

/**
 * The command a query runs for.
 */
public class CommandContext {
}
