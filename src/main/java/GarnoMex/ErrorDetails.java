/*
 * Immutable error record made only through Builder. build copies the builder's current values, so
 * one builder can be changed and built again. An unset line stays 0, and an unset source or
 * message stays null.
 */
package GarnoMex;

/**
 * What is known of an error: its line, source and message.
 */
public class ErrorDetails {
	public final int line;
	public final ErrorSource source;
	public final String message;

	private ErrorDetails(Builder builder) {
		this.line = builder.line;
		this.source = builder.source;
		this.message = builder.message;
	}

	/**
	 * Builds ErrorDetails.
	 */
	public static class Builder {
		private int line;
		private ErrorSource source;
		private String message;

		public Builder line(int line) {
			this.line = line;
			return this;
		}

		public Builder source(ErrorSource source) {
			this.source = source;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public ErrorDetails build() {
			return new ErrorDetails(this);
		}
	}
}
