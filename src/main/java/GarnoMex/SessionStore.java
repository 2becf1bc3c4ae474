package GarnoMex;

/**
 * The session cookies of a service connection.
 */
public class SessionStore extends CookieManager {
	public static SessionStore forConnection(ServiceConnection connection) {
		return connection.sessions;
	}

	/**
	 * Forgets the session cookie of that name, so the next request logs in again.
	 */
	public void invalidate(String cookie, ExecutionContext context, ParameterSet settings) {
		clearCookies(cookie, null, null);
	}
}
