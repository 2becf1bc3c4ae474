package GarnoMex;

/**
 * An error of the driver.
 */
public class DriverException extends Exception {
	public DriverException(String message) {
		super(message);
	}
}
