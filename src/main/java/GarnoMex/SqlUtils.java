package GarnoMex;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for parsing and writing SQL.
 */
final class SqlUtils {
  private SqlUtils() {
  }

  public static String identifierFromToken(Token token, SqlWriter writer) throws Exception {
    return writer.getIdentifier(token);
  }

  /**
   * Reads a type name, the longest one of the list that the words match (e.g. LONG RAW), spelled
   * as in the list, and its numeric parameters in parentheses; any other parameter is an error.
   */
  public static DataTypeInfo parseDataType(TokenStream tokens, String[] typeNames) throws Exception {
    Token first = tokens.next();
    if (first.type != TokenType.Word) {
      throw SqlExceptions.create("Expected a data type but found '" + first.text + "'.");
    }
    String name = first.text;
    while (tokens.peek().type == TokenType.Word && startsAType(name + " " + tokens.peek().text, typeNames)) {
      name += " " + tokens.next().text;
    }
    for (String typeName : typeNames) {
      name = typeName.equalsIgnoreCase(name) ? typeName : name;
    }
    List<Integer> parameters = new ArrayList<>();
    if (tokens.peek().is("(")) {
      tokens.next();
      while (!tokens.peek().is(")")) {
        Token token = tokens.next();
        if (token.type == TokenType.End) {
          throw SqlExceptions.create("Missing ')' after the parameters of " + name + ".");
        }
        if (token.type == TokenType.Number) {
          parameters.add(Integer.parseInt(token.text));
        } else if (!token.is(",")) {
          throw SqlExceptions.create("Invalid parameter '" + token.text + "' of the type " + name + ".");
        }
      }
      tokens.next();
    }
    return new DataTypeInfo(name, parameters.stream().mapToInt(Integer::intValue).toArray());
  }

  private static boolean startsAType(String words, String[] typeNames) {
    for (String typeName : typeNames) {
      if (typeName.equalsIgnoreCase(words) || typeName.toUpperCase().startsWith(words.toUpperCase() + " ")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reads a column's name, type and DEFAULT value; the column is nullable until told otherwise.
   */
  public static ColumnDefinition parseColumn(TokenStream tokens, String[] typeNames, SqlWriter writer) throws Exception {
    ColumnDefinition column = new ColumnDefinition();
    column.name = writer.getName(tokens.next());
    DataTypeInfo type = parseDataType(tokens, typeNames);
    column.dataType = type.getName();
    int[] parameters = type.getParameters();
    column.size = (parameters.length >= 1) ? parameters[0] : 0;
    column.scale = (parameters.length >= 2) ? parameters[1] : 0;
    column.nullable = true;
    if (tokens.peek().is("DEFAULT")) {
      tokens.next();
      column.defaultValue = writer.writeExpression(writer.parseExpression(tokens));
    }
    return column;
  }

  /**
   * The type with its size and scale, e.g. NUMBER(10,2); no parentheses without a size.
   */
  public static String formatType(String dataType, int size, int scale) {
    if (size <= 0) {
      return dataType;
    }
    return dataType + "(" + size + (scale > 0 ? "," + scale : "") + ")";
  }

  /**
   * A call as its name and arguments in parentheses; a NEGATE call of one argument as a minus.
   */
  public static String writeFunction(FunctionCall call, ExpressionWriter writer) throws Exception {
    if (TextUtil.equalsIgnoreCase(call.getFunctionName(), "NEGATE") && call.getArguments().size() == 1) {
      return "-" + writer.writeArgument(call.getArguments().get(0));
    }
    StringBuilder buf = new StringBuilder(call.getFunctionName()).append("(");
    for (int i = 0; i < call.getArguments().size(); i++) {
      buf.append(i > 0 ? ", " : "").append(writer.writeArgument(call.getArguments().get(i)));
    }
    return buf.append(")").toString();
  }
}
