package GarnoMex;

import java.net.HttpCookie;
import java.util.ArrayList;

/**
 * The cookie store of a data source.
 */
public class CookieManager extends java.net.CookieManager {
  public static CookieManager forContext(DataSourceContext ds) {
    return ds.cookies;
  }

  /**
   * Forgets the session cookie of that name, so the next request logs in again.
   */
  public void clearCookies(String cookie, RequestEndpoint endpoint, SessionContext sc) {
    for (HttpCookie stored : new ArrayList<>(getCookieStore().getCookies())) {
      if (stored.getName().equals(cookie)) {
        getCookieStore().remove(null, stored);
      }
    }
  }
}
