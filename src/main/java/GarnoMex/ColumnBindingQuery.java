/*
 * EntityQuery subclass whose columns field is filled in the constructor from column metadata
 * passed by the caller.
 */
package GarnoMex;

public class ColumnBindingQuery extends EntityQuery {
  public ColumnBindingQuery(CommandContext parentCommand, ServiceEndpoint endpoint, ColumnInfo[] colMetaData) {
    super(parentCommand, endpoint);
    columns = colMetaData;
  }  
}
