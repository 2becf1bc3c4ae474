package GarnoMex;

/**
 * Handles a failed write: logs it and, for a 401, forgets the session cookie.
 */
final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void handle(DriverException e, LogListener logger, ServiceConnection connection, ParameterSet settings) {
        if (logger != null)
            logger.log(1, "WRITE", e.getMessage());
        if (StringUtil.contains(e.getMessage(), "401", false))
            SessionStore.forConnection(connection).invalidate(connection.getProperty("_sapcookie"), null, settings);
    }
}
