package GarnoMex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens: words, numbers, string literals, quoted identifiers ("x" and `x`),
 * parentheses and other punctuation and operators. After the last token an end token follows.
 */
final class TokenStream {
  private static final Token END = new Token("", TokenType.End, false);
  private final List<Token> tokens = new ArrayList<>();
  private int position;

  public TokenStream(String sql) throws Exception {
    int i = 0;
    while (i < sql.length()) {
      char c = sql.charAt(i);
      int start = i;
      if (Character.isWhitespace(c)) {
        i++;
      } else if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
        while (i < sql.length() && isWordPart(sql.charAt(i))) {
          i++;
        }
        tokens.add(new Token(sql.substring(start, i), TokenType.Word, false));
      } else if (Character.isDigit(c)) {
        while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
          i++;
        }
        tokens.add(new Token(sql.substring(start, i), TokenType.Number, false));
      } else if (c == '\'' || c == '"' || c == '`') {
        StringBuilder text = new StringBuilder();
        i++;
        while (true) {
          if (i >= sql.length()) {
            throw SqlExceptions.create("Unterminated " + c + " at position " + start + ".");
          }
          if (sql.charAt(i) == c) {
            // A doubled quote stands for the quote itself
            if (i + 1 < sql.length() && sql.charAt(i + 1) == c) {
              i++;
            } else {
              break;
            }
          }
          text.append(sql.charAt(i++));
        }
        i++;
        tokens.add(c == '\'' ? new Token(text.toString(), TokenType.Literal, false) : new Token(text.toString(), TokenType.Word, true));
      } else if (c == '(' || c == ')') {
        tokens.add(c == '(' ? Token.OPEN_PAREN : Token.CLOSE_PAREN);
        i++;
      } else {
        i++;
        // Two-character operators such as <=, >=, <>, != and || are one token
        if (i < sql.length() && "<>=!|".indexOf(c) >= 0 && "=>|".indexOf(sql.charAt(i)) >= 0) {
          i++;
        }
        tokens.add(new Token(sql.substring(start, i), TokenType.Symbol, false));
      }
    }
  }

  private static boolean isWordPart(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  /**
   * Consumes and returns the next token; at the end the end token.
   */
  public Token next() {
    Token token = peek();
    if (position < tokens.size()) {
      position++;
    }
    return token;
  }

  /**
   * The next token, not consumed.
   */
  public Token peek() {
    return peek(0);
  }

  /**
   * The token that many places after the next one, not consumed; past the last token the end token.
   */
  public Token peek(int ahead) {
    return (position + ahead < tokens.size()) ? tokens.get(position + ahead) : END;
  }

  /**
   * Consumes the next token, which must be the given text.
   */
  public void expect(String text) throws Exception {
    Token token = peek();
    if (!token.is(text)) {
      throw SqlExceptions.create("Expected '" + text + "' but found '" + token.text + "'.");
    }
    next();
  }
}
