package GarnoMex;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A URL split into its parts.
 */
class ParsedUrl {
  private final URI uri;

  public ParsedUrl(String url) throws URISyntaxException {
    this.uri = new URI(url);
  }

  public String getPath() {
    return uri.getPath();
  }
}
