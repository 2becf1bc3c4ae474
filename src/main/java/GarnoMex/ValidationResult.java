package GarnoMex;

/**
 * The outcome of a validation: valid, or invalid with a message.
 */
public class ValidationResult {
	private final boolean valid;
	private final String message;

	private ValidationResult(boolean aValid, String aMessage) {
		this.valid = aValid;
		this.message = aMessage;
	}

	public static ValidationResult success() {
		return new ValidationResult(true, null);
	}

	public static ValidationResult failure(String aMessage) {
		return new ValidationResult(false, aMessage);
	}

	public boolean isValid() {
		return valid;
	}

	public String getMessage() {
		return message;
	}
}
