package GarnoMex;

/**
 * Tells the kinds of error apart.
 */
final class ErrorClassifier {
	private ErrorClassifier() {
	}

	/**
	 * True for an error the service answered with, or a failed request to it.
	 */
	public static boolean isServiceError(ConnectorException e) {
		return e.getCause() instanceof ComponentException;
	}
}
