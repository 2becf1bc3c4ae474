/*
 * Builds the ConnectorException for an expired authentication, appending the cause's error message
 * and keeping the cause.
 */
package GarnoMex;

/**
 * Authentication errors.
 */
final class AuthenticationErrors {
	private AuthenticationErrors() {
	}

	public static ConnectorException expired(Exception cause) {
		return new ConnectorException("The authentication has expired: " + Utilities.getErrorMessage(cause), cause);
	}
}
