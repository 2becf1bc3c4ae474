package GarnoMex;

/**
 * Creates driver errors.
 */
final class ErrorFactory {
  private ErrorFactory() {
  }

  /**
   * A driver error keeping the exception's message, from the given source.
   */
  public static DriverException wrap(Exception ex, ErrorSource source) {
    return new DriverException(0, TextUtil.errorMessage(ex), source, ex);
  }

  /**
   * A driver error with the code and the pattern's {0}, {1}, ... filled in with the arguments.
   */
  public static DriverException create(int code, String pattern, Object... args) {
    String message = pattern;
    for (int i = 0; i < args.length; i++) {
      message = message.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return new DriverException(code, message, null, null);
  }
}
