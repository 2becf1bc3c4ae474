package GarnoMex;

/**
 * An error of a connector.
 */
public class ConnectorException extends Exception {
	public ConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
