package GarnoMex;

/**
 * One token of SQL text. A quoted identifier holds its name without the quotes.
 */
final class Token {
  public static final Token OPEN_PAREN = new Token("(", TokenType.Open, false);
  public static final Token CLOSE_PAREN = new Token(")", TokenType.Close, false);

  public final String text;
  public final TokenType type;
  public final boolean quoted;

  Token(String text, TokenType type, boolean quoted) {
    this.text = text;
    this.type = type;
    this.quoted = quoted;
  }

  /**
   * True when the token is the given word, ignoring case.
   */
  public boolean matches(String word) {
    return text.equalsIgnoreCase(word);
  }

  /**
   * True when the token is the given keyword or punctuation: unquoted, ignoring case.
   */
  public boolean is(String word) {
    return !quoted && type != TokenType.Literal && matches(word);
  }
}
