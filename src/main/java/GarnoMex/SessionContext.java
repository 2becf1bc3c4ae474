package GarnoMex;

/**
 * The session of a service connection.
 */
public class SessionContext {
}
