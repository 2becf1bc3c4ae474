/*
 * A call keeps its function name as the Expression's text with Kind.Function, so ExpressionWriter
 * sends it to SqlUtils.writeFunction instead of writing that text.
 */
package GarnoMex;

/**
 * A call of a function with its arguments.
 */
public class FunctionCall extends Expression {
  private final ItemList<Expression> arguments;

  public FunctionCall(String functionName, ItemList<Expression> arguments) {
    super(Kind.Function, functionName);
    this.arguments = arguments;
  }

  public String getFunctionName() {
    return getText();
  }

  public ItemList<Expression> getArguments() {
    return arguments;
  }
}
