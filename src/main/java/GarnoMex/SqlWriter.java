package GarnoMex;

/**
 * The generic SQL writer and parser that a dialect's writer extends. The generic forms write and
 * read plain standard SQL for what a dialect passes on; what none of them knows is an error.
 */
public abstract class SqlWriter {
  public Dialect getDialect() {
    return Dialect.DEFAULT;
  }

  public abstract String writeAlias(TableReference table) throws Exception;

  public abstract String getName(Token token) throws Exception;

  public abstract String getIdentifier(Token token) throws Exception;

  public abstract ColumnDefinition parseColumnDefinition(TokenStream tokens) throws Exception;

  public abstract String writeColumnDefinition(ColumnDefinition column) throws Exception;

  public abstract String writeTableName(TableReference table) throws Exception;

  public abstract TableReference parseQualifiedName(TableReference root, ParseScope scope, TokenStream tokens) throws Exception;

  public abstract String writeElementName(NamedElement element) throws Exception;

  public String writeAlterAction(AlterAction action) throws Exception {
    throw SqlExceptions.create("Unsupported alter action: " + describe(action) + ".");
  }

  public AlterAction parseAlterAction(TokenStream tokens) throws Exception {
    throw SqlExceptions.create("Unsupported alter action: " + tokens.peek().text + ".");
  }

  /**
   * No column is flagged: no PRIMARY KEY clause.
   */
  public String writePrimaryKey(ItemList<ColumnDefinition> columns) throws Exception {
    return "";
  }

  public String writeExpression(Expression expr) throws Exception {
    return ExpressionWriter.create(this).write(expr);
  }

  /**
   * A literal, a column name, or a function call with its arguments; a leading minus is a NEGATE
   * call of the expression after it.
   */
  public Expression parseExpression(TokenStream tokens) throws Exception {
    Token token = tokens.next();
    if (token.is("-")) {
      ItemList<Expression> arguments = new ItemList<>();
      arguments.add(parseExpression(tokens));
      return new FunctionCall("NEGATE", arguments);
    } else if (token.type == TokenType.Literal) {
      return new Expression(Expression.Kind.Literal, "'" + token.text.replace("'", "''") + "'");
    } else if (token.type == TokenType.Number) {
      return new Expression(Expression.Kind.Literal, token.text);
    } else if (token.type != TokenType.Word) {
      throw SqlExceptions.create("Unexpected '" + token.text + "' in an expression.");
    } else if (!tokens.peek().is("(")) {
      return new Expression(Expression.Kind.Column, getIdentifier(token));
    }
    tokens.next();
    ItemList<Expression> arguments = new ItemList<>();
    while (!tokens.peek().is(")")) {
      if (!arguments.isEmpty()) {
        tokens.expect(",");
      }
      arguments.add(parseExpression(tokens));
    }
    tokens.next();
    return new FunctionCall(token.text, arguments);
  }

  /**
   * A grouping as its children in parentheses, a named element as its quoted name.
   */
  public String writeElement(QueryElement element) {
    if (element instanceof NamedElement) {
      return getDialect().quoteIdentifier(((NamedElement) element).getName());
    } else if (element instanceof GroupingElement) {
      StringBuilder buf = new StringBuilder("(");
      for (QueryElement child : element.getChildren()) {
        buf.append(buf.length() > 1 ? ", " : "").append(writeElement(child));
      }
      return buf.append(")").toString();
    }
    throw new IllegalArgumentException("Unsupported element: " + describe(element) + ".");
  }

  private static String describe(Object item) {
    return (item == null) ? "null" : item.getClass().getSimpleName();
  }
}
