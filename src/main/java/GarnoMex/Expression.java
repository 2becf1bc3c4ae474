package GarnoMex;

/**
 * An SQL expression: a literal, a column or a function call.
 */
public class Expression {
  /**
   * The kinds of expression.
   */
  public enum Kind {
    Literal, Column, Function
  }

  private final Kind kind;
  private final String text;

  /**
   * @param text the literal as written in SQL, the column's name or the function's name
   */
  public Expression(Kind kind, String text) {
    this.kind = kind;
    this.text = text;
  }

  public Kind getKind() {
    return kind;
  }

  public String getText() {
    return text;
  }
}
