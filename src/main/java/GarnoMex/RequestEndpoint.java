package GarnoMex;

/**
 * The endpoint a request goes to.
 */
public class RequestEndpoint {
}
