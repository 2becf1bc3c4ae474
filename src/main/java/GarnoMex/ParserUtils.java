package GarnoMex;

/**
 * Parsing helpers.
 */
final class ParserUtils {
  private ParserUtils() {
  }

  /**
   * A column name, possibly qualified (t.c); the reference holds the column's own name.
   */
  public static ColumnReference parseColumnReference(TokenStream tokens, SqlWriter writer) throws Exception {
    TableReference name = writer.parseQualifiedName(TableReference.builder(writer.getIdentifier(tokens.next())).build(), new ParseScope(), tokens);
    return new ColumnReference(name.getName());
  }
}
