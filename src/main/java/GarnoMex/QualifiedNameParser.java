package GarnoMex;

/**
 * Reads the dotted parts of a name that follow its root, e.g. ".t" after s.
 */
class QualifiedNameParser {
  public TableReference parse(TableReference root, ParseScope scope, TokenStream tokens, SqlWriter writer) throws Exception {
    TableReference result = root;
    while (tokens.peek().is(".")) {
      tokens.next();
      result = TableReference.builder(writer.getIdentifier(tokens.next())).parent(result).build();
    }
    return result;
  }
}
