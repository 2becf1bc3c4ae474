package GarnoMex;

/**
 * Writes expressions as SQL text, quoting column names through its dialect.
 */
public class ExpressionWriter {
  private final SqlWriter writer;
  private Dialect dialect;

  private ExpressionWriter(SqlWriter writer) {
    this.writer = writer;
    this.dialect = writer.getDialect();
  }

  public static ExpressionWriter create(SqlWriter writer) {
    return new ExpressionWriter(writer);
  }

  public void setDialect(Dialect dialect) {
    this.dialect = dialect;
  }

  public String write(Expression expr) throws Exception {
    if (expr instanceof FunctionCall) {
      return SqlUtils.writeFunction((FunctionCall) expr, this);
    }
    return (expr.getKind() == Expression.Kind.Column) ? dialect.quoteIdentifier(expr.getText()) : expr.getText();
  }

  /**
   * An argument of a call, written through the SqlWriter's writeExpression so that its own forms apply.
   */
  String writeArgument(Expression expr) throws Exception {
    return writer.writeExpression(expr);
  }
}
