package GarnoMex;

/**
 * An error of a component, with its error code.
 */
public class ComponentException extends RuntimeException {
	private final int code;

	public ComponentException(Throwable cause) {
		super(Utilities.getErrorMessage(cause), cause);
		this.code = 0;
	}

	public ComponentException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
