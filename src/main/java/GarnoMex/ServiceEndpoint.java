package GarnoMex;

/**
 * An entity set of an OData service, reached through a connection.
 */
public class ServiceEndpoint {
  final ServiceConnection connection;
  final String entitySet;

  public ServiceEndpoint(ServiceConnection connection, String entitySet) {
    this.connection = connection;
    this.entitySet = entitySet;
  }
}
