package GarnoMex;

import java.util.Hashtable;

/**
 * A data source: its properties and its cookie store.
 */
public class DataSourceContext {
  final Hashtable<String, String> properties = new Hashtable<>();
  final CookieManager cookies = new CookieManager();

  public String getProperty(String name) {
    return properties.get(name);
  }
}
