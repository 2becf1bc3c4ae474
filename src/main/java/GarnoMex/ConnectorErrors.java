/*
 * Wraps error details into a ConnectorException carrying their message and the original cause.
 */
package GarnoMex;

/**
 * Connector errors.
 */
final class ConnectorErrors {
	private ConnectorErrors() {
	}

	public static ConnectorException dataError(ErrorDetails details, Exception cause) {
		return new ConnectorException(details.message, cause);
	}
}
