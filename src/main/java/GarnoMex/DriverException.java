/*
 * A checked driver error carrying a numeric code and an optional ErrorSource besides the message
 * and cause.
 */
package GarnoMex;

/**
 * An error of the driver.
 */
public class DriverException extends Exception {
	private final int code;
	private final ErrorSource source;

	/**
	 * The message-only form sets code 0 and leaves source and cause null.
	 */
	public DriverException(String message) {
		this(0, message, null, null);
	}

	public DriverException(int code, String message, ErrorSource source, Throwable cause) {
		super(message, cause);
		this.code = code;
		this.source = source;
	}

	public int getCode() {
		return code;
	}

	public ErrorSource getSource() {
		return source;
	}
}
