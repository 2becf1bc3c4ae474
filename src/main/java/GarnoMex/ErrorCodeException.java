package GarnoMex;

/**
 * An error with a numeric code.
 */
class ErrorCodeException extends RuntimeException {
	private final int code;

	public ErrorCodeException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
