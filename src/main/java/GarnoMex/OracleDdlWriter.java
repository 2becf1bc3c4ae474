/*
 * Translates between table-definition SQL text and an object model for one SQL dialect. Parse
 * methods pull tokens from a TokenStream and build AlterAction, ColumnDefinition and Expression
 * objects, and write methods turn those objects back into text. Each method handles only the
 * constructs specific to this dialect and passes everything else to the SqlWriter superclass.
 * Every identifier written passes through quote, which delegates to the Dialect held in the
 * dialect field, so replacing the dialect changes every emitted name. TYPE_NAMES is the list of
 * type names handed to the shared column and type parsers.
 */
package GarnoMex;

/**
 * OracleDdlWriter is responsible for generating Oracle-specific DDL statements.
 */
public class OracleDdlWriter extends SqlWriter {
  /**
   * Starts as Dialect.DEFAULT and may be replaced through setDialect; quote reads it, and so does
   * the ExpressionWriter built in writeExpression.
   */
  private Dialect dialect = Dialect.DEFAULT;
  /**
   * Multi-word entries such as INTERVAL YEAR and LONG RAW are passed whole, because
   * SqlUtils.parseColumn and SqlUtils.parseDataType receive this array when they read a column's
   * type.
   */
  private static final String[] TYPE_NAMES = { "VARCHAR2", "NVARCHAR2", "NUMBER", "FLOAT", "LONG", "DATE", "BINARY_FLOAT", "BINARY_DOUBLE", "TIMESTAMP", "INTERVAL YEAR", "INTERVAL DAY", "RAW", "LONG RAW", "ROWID", "UROWID", "CLOB", "NCLOB", "BLOB", "BFILE", "NATIONAL CHARACTER VARYING", "NATIONAL CHAR VARYING", "NATIONAL CHARACTER", "NATIONAL CHAR", "CHARACTER VARYING", "CHARACTER", "CHAR VARYING", "NCHAR VARYING", "VARCHAR", "NUMERIC", "DECIMAL", "DEC", "INTEGER", "INT", "SMALLINT", "DOUBLE PRECISION", "REAL", "CHAR", "NCHAR" };

  /**
   * Sets the SQL dialect for this Oracle DDL generator.
   */
  public void setDialect(Dialect dialect) {
    // Affects every later write, since both quote and the NEGATE path in writeExpression read this
    // field at call time.
    this.dialect = dialect;
  }

  /**
   * Gets the SQL dialect for this Oracle DDL generator.
   * 
   * @return the SQL dialect
   */
  @Override
  public Dialect getDialect() {
    return dialect;
  }

  /**
   * Returns the alias of the given table reference, or an empty string if it has none.
   */
  @Override
  public String writeAlias(TableReference table) throws Exception {
    // A non-empty result begins with a space, so callers can append it directly after a table
    // name; with no alias the empty string is returned and nothing is appended.
    StringBuilder result = new StringBuilder();
    
    if (table.hasAlias()) {
      result.append(" ");
      result.append(quote(table.getAlias()));
    }
    
    return result.toString();

  }

  /**
   * Returns the token text unchanged when it is quoted, otherwise normalized.
   */
  @Override
  public String getName(Token token) throws Exception {
    // Quoted tokens keep their exact text, including case; only unquoted tokens go through
    // TextUtil.normalizeIdentifier.
    if (token.quoted) {
      return token.text;
    }
    
    return TextUtil.normalizeIdentifier(token.text);
  }

  /**
   * Converts a token to a database identifier; quoted tokens are returned unchanged.
   */
  @Override
  public String getIdentifier(Token token) throws Exception {
    // Applies the same quoted/unquoted rule as getName, so both methods give the same result for
    // any token.
    if (token.quoted) {
      return token.text;
    }
    
    return TextUtil.normalizeIdentifier(token.text);
  }

  /**
   * Writes the Oracle DDL for the given ALTER TABLE action.
   */
  @Override
  public String writeAlterAction(AlterAction action) throws Exception {
    // Only an AlterTableAction with one of the five action types below is written here; any other
    // action, or any other type, goes to the superclass.
    if (action instanceof AlterTableAction) {
      AlterTableAction alterAction = (AlterTableAction) action;
      AlterActionType actionType = alterAction.getActionType();
      ItemList cols = alterAction.getColumns();
      
      if (actionType == AlterActionType.ADD_COLUMN) {
        // Each column action must carry exactly one column in its ItemList; zero or several
        // columns raise an error instead of producing partial SQL.
        if (cols.size() != 1) {
          throw SqlExceptions.create("Add column action must have one column definition."); 
        }
        
        StringBuffer buf = new StringBuffer();
        buf.append(" ADD (");
        // writeColumnDefinition begins with its own space, so the clause reads " ADD ( name type
        // ...)" with any default and identity text included.
        buf.append(writeColumnDefinition((ColumnDefinition) cols.get(0)));
        buf.append(")");
        return buf.toString();
      } else if (actionType == AlterActionType.ALTER_COLUMN) {
        if (cols.size() != 1) {
          throw SqlExceptions.create("Alter column action must have one column definition.");
        }
        
        StringBuffer buf = new StringBuffer();
        buf.append(" MODIFY (");
        // MODIFY writes only the quoted name and the formatted type; defaults and identity
        // settings are left out, matching what parseAlterAction reads after MODIFY.
        ColumnDefinition column = (ColumnDefinition) cols.get(0);
        buf.append(quote(column.name));
        buf.append(" ").append(SqlUtils.formatType(column.dataType, column.size, column.scale));
        buf.append(")");
        return buf.toString();
      } else if (actionType == AlterActionType.DROP_COLUMN) {
        StringBuffer buf = new StringBuffer();
        buf.append(" DROP COLUMN");
        
        // The same one-column rule applies here, and only the column's name is used.
        if (cols.size() != 1) {
          throw SqlExceptions.create("Drop column action must have one column definition.");
        }
        
        ColumnDefinition column = (ColumnDefinition) cols.get(0);
        buf.append(" ").append(quote(column.name));
        
        return buf.toString();
      } else if (actionType == AlterActionType.RENAME_TABLE) {
        // The cast depends on every RENAME_TABLE action being a RenameTableAction, which is the
        // class parseAlterAction creates for that case; RENAME_COLUMN below relies on
        // RenameColumnAction in the same way.
        RenameTableAction renameTableAction = (RenameTableAction) alterAction;
        StringBuffer buf = new StringBuffer();
        buf.append(" RENAME TO"); 
        buf.append(" ").append(quote(renameTableAction.getNewName().getName()));
        return buf.toString();
      } else if (actionType == AlterActionType.RENAME_COLUMN) {
        RenameColumnAction renameColumnAction = (RenameColumnAction) alterAction;
        StringBuffer buf = new StringBuffer();
        buf.append(" RENAME COLUMN");
        buf.append(" ").append(quote(renameColumnAction.getOldColumn().getName()));
        buf.append(" TO ").append(quote(renameColumnAction.getNewColumn().getName()));
        return buf.toString();
      }
    }
    
    return super.writeAlterAction(action);
  }

  /**
   * Parses the Oracle DDL for the given change statement. Supports ADD, MODIFY, DROP, and RENAME operations.
   */
  @Override
  public AlterAction parseAlterAction(TokenStream tq) throws Exception {
    // The first token is only peeked, so when it is none of ADD, MODIFY, DROP or RENAME the stream
    // is passed to the superclass untouched.
    Token token = tq.peek();
    
    if (token.is("ADD")) {
      ItemList cols = new ItemList();      
      tq.next(); // "ADD" 
      // parseColumnDefinition accepts an optional opening parenthesis and consumes its matching
      // closer, so both ADD c ... and ADD (c ...) are read.
      cols.add(parseColumnDefinition(tq));      
      return new AddColumnAction(cols, false, false);
    } else if (token.is("MODIFY")) {
      ItemList cols = new ItemList();
      tq.next(); // "MODIFY"      
      // MODIFY needs parentheses around exactly one name and type; for example MODIFY (c
      // NUMBER(10,2)) gives data type NUMBER, size 10 and scale 2.
      tq.expect("(");    
      Token colNameToken = tq.next();
      ColumnDefinition column = new ColumnDefinition();
      column.name = SqlUtils.identifierFromToken(colNameToken, this);
      DataTypeInfo colTypeInfo = SqlUtils.parseDataType(tq, TYPE_NAMES);     
      column.dataType = colTypeInfo.getName();
      
      // Type parameters map in order, the first to size and the second to scale; further
      // parameters are ignored and missing ones leave the fields unset.
      if (colTypeInfo.getParameters().length >= 1) {
        column.size = colTypeInfo.getParameters()[0];
      }
      
      if (colTypeInfo.getParameters().length >= 2) {
        column.scale = colTypeInfo.getParameters()[1];
      }
      
      cols.add(column);
      tq.expect(")");     
      return new AlterColumnAction(cols);
    } else if (token.is("DROP")) {
      ItemList cols = new ItemList();
      tq.next(); // "DROP"
      // DROP must be followed by COLUMN and a single name; no type is read, so the resulting
      // definition holds only the name.
      tq.expect("COLUMN");
      Token colNameToken = tq.next();
      ColumnDefinition column = new ColumnDefinition();
      column.name = SqlUtils.identifierFromToken(colNameToken, this);
      cols.add(column);      
      return new DropColumnAction(cols, false);
    } else if (token.is("RENAME")) {
      // The word after RENAME chooses the form: TO name renames the table, COLUMN old TO new
      // renames a column.
      Token nextToken = tq.peek(1);
      
      if (nextToken.is("TO")) {
        tq.next(); // "RENAME"
        tq.next(); // "TO"
        String tableName = SqlUtils.identifierFromToken(tq.next(), this);
        TableReference tableReference = TableReference.builder(tableName).build();      
        return new RenameTableAction(tableReference);
      } else if (nextToken.is("COLUMN")) {
        tq.next(); // "RENAME"
        tq.next(); // "COLUMN"
        // The old column may be a qualified reference read by ParserUtils, while the new name is
        // taken from a single identifier token.
        ColumnReference columnRenamed = ParserUtils.parseColumnReference(tq, this);
        tq.expect("TO");
        String newColumnName = SqlUtils.identifierFromToken(tq.next(), this);
        ColumnReference newColumn = new ColumnReference(newColumnName);
        return new RenameColumnAction(columnRenamed, newColumn);
      }
    }
    
    // Reached for any other leading token, and also with RENAME still unread when the following
    // word is neither TO nor COLUMN.
    return super.parseAlterAction(tq);
  }

  /**
   * Reads a parenthesized expression from the token queue and returns it as a string.
   */
  private String readParenthesized(TokenStream tq) throws Exception {
    // The stream must be positioned at "(": depth starts at 0 and the loop stops as soon as it
    // returns to 0, which ends the read at the matching closer.
    int depth = 0;
    String funcTxt = "";
    
    do {
      Token token = tq.peek(); // peek
      
      if (token.is("(")) {
        depth++;
      } else if (token.is(")")) {
        depth--;
      } else {
        // A space precedes every token except parentheses; for the tokens ( START WITH 1 ) the
        // result is "( START WITH 1)".
        funcTxt += " ";
      }
      
      funcTxt += token.text;            
      tq.next(); // consume
    } while (depth > 0);
    
    return funcTxt;
  }

  /**
   * Parses the Oracle DDL for the given column definition. Supports PRIMARY KEY, NOT NULL, AUTOINCREMENT, GENERATED, ALWAYS, and IDENTITY clauses.
   */
  @Override
  public ColumnDefinition parseColumnDefinition(TokenStream tq) throws Exception {
    // nestLevel counts parentheses opened around or after the column so their closers are consumed
    // here; a ")" at level 0 ends the definition and stays in the stream for the enclosing list.
    int nestLevel = 0;
    
    if (tq.peek().is("(")) {
      tq.next();
      nestLevel++;
    }
    
    ColumnDefinition info = SqlUtils.parseColumn(tq, TYPE_NAMES, this);
    
    // Modifiers may come in any order and repeat; the first token that is not one of them is only
    // peeked, so it is still next in the stream when the method returns.
    while(true) {
      Token id = tq.peek();
      
      if (id.is("(")) {
        tq.next();
        nestLevel++;
      } else if (id.is(")") && nestLevel != 0) {
        tq.next();
        nestLevel--;
      } else if (id.is("PRIMARY")) {
        tq.next(); // PRIMARY
        tq.expect("KEY");
        info.primaryKey = true;
      } else if (id.is("NOT")) {
        tq.next(); // NOT
        tq.expect("NULL");
        info.nullable = false;
      } else if (id.is("AUTOINCREMENT")) {
        tq.next(); // Oracle Identity column
        info.identity = "AUTOINCREMENT";
      } else if (id.is("GENERATED")) {
        tq.next(); // Oracle Identity column
        info.identity = "GENERATED";
      } else if (id.is("ALWAYS")) {
        tq.next(); // ALWAYS
        
        if (!TextUtil.isEmpty(info.identity)) {
          tq.expect("AS");
          info.identity += " ALWAYS AS";
        }          
      } else if (id.is("IDENTITY")) {
        tq.next(); // IDENTITY
        
        if (!TextUtil.isEmpty(info.identity)) {
          info.identity += " IDENTITY";
          
          // Trace: GENERATED ALWAYS AS IDENTITY (START WITH 1) builds "GENERATED", then " ALWAYS
          // AS", " IDENTITY" and "( START WITH 1)", giving "GENERATED ALWAYS AS IDENTITY( START
          // WITH 1)".
          if (tq.peek().is("(")) {
            String funcTxt = readParenthesized(tq);            
            info.identity += funcTxt;            
          }          
        }        
      } else {
        return info;
      }
    }
  }

  /**
   * Appends the Oracle DDL for a column definition specifying the name, data type, and default value if available.
   */
  @Override
  public String writeColumnDefinition(ColumnDefinition info) throws Exception {
    // Output begins with a space, then the quoted name and formatted type; the default value is
    // appended as its stored text, with no quoting added.
    StringBuilder buf = new StringBuilder();
    
    buf.append(" ").append(quote(info.name));
    buf.append(" ").append(SqlUtils.formatType(info.dataType, info.size, info.scale));
    
    if (!TextUtil.isEmpty(info.defaultValue)) {
      buf.append(" DEFAULT ").append(info.defaultValue);
    }
    
    if (!TextUtil.isEmpty(info.identity)) {
      // AUTOINCREMENT in any case becomes the full identity clause; any other identity text, such
      // as the string built by parseColumnDefinition, is written back as stored.
      buf.append(TextUtil.equalsIgnoreCase(info.identity, "AUTOINCREMENT") ? " GENERATED ALWAYS AS IDENTITY" : " " + info.identity);
    }
    
    return buf.toString();
  }

  /**
   * Appends the Oracle DDL for the given primary key columns, generating a PRIMARY KEY constraint with the specified column names.
   */
  @Override
  public String writePrimaryKey(ItemList<ColumnDefinition> cols) throws Exception {
    StringBuilder buf = new StringBuilder();        
    
    // Collects flagged columns in list order, so flagged columns a and b give PRIMARY KEY(a, b)
    // with each name passed through quote.
    for (ColumnDefinition column : cols) {
      if (column.primaryKey) {
        if (buf.length() > 0) {
          buf.append(", ");
        }
        
        buf.append(quote(column.name));
      }
    }
    
    // With no flagged column the buffer stays empty and the superclass decides what to write.
    if (buf.length() > 0) {
      buf.insert(0, "PRIMARY KEY(");
      buf.append(")");
      return buf.toString();
    }
    
    return super.writePrimaryKey(cols);
  }  

  /**
   * Writes the given table reference, prefixed by its parent reference if there is one.
   */
  @Override
  public String writeTableName(TableReference tableRef) throws Exception {
    StringBuffer buf = new StringBuffer();
    
    // Recursion writes the outermost parent first, so a parent s with a table t gives s.t with
    // each part quoted.
    if (tableRef.getParent() != null) {
      buf.append(writeTableName(tableRef.getParent()));
    }
    
    if (!TextUtil.isEmpty(tableRef.getName())) {
      // The dot is added only after text already written, so an empty name adds nothing and a
      // parent without a name leaves no leading dot.
      if (buf.length() > 0) {
        buf.append(".");
      }
      
      buf.append(quote(tableRef.getName()));
    }
    
    return buf.toString();
  }

  /**
   * Appends the Oracle-specific DDL for the given expression, handling the NEGATE function and the SYSDATE function.
   */
  @Override
  public String writeExpression(Expression expr) throws Exception {
    // Only NEGATE and SYSDATE calls get special handling; all other functions and expressions go
    // to the superclass.
    if (expr instanceof FunctionCall) {
      FunctionCall funcExpr = (FunctionCall) expr;
      
      if (TextUtil.equalsIgnoreCase(funcExpr.getFunctionName(), "NEGATE")) {
        // NEGATE is written through a new ExpressionWriter that is given this writer's current
        // dialect.
        ExpressionWriter expressionWriter = ExpressionWriter.create(this);
        expressionWriter.setDialect(dialect);
        return SqlUtils.writeFunction(funcExpr, expressionWriter);
      } else if (TextUtil.equalsIgnoreCase(funcExpr.getFunctionName(), "SYSDATE")) {
        // SYSDATE is always written bare, without parentheses, whether or not it was read with
        // them.
        return "SYSDATE";
      }
    }
    
    return super.writeExpression(expr);
  }

  /**
   * Parses an expression from the given token stream, handling the SYSDATE function.
   */
  @Override
  public Expression parseExpression(TokenStream tq) throws Exception {
    Token current = tq.peek();

    // An unquoted SYSDATE is read as a function call, with or without an empty argument list.
    if (!current.quoted && TextUtil.equalsIgnoreCase(current.text, "SYSDATE")) {
      tq.next(); // SYSDATE

      if (tq.peek().type == TokenType.Open) {
        // SYSDATE() encountered
        tq.expect(Token.OPEN_PAREN.text);
        tq.expect(Token.CLOSE_PAREN.text);
      }

      // The call keeps the token's original spelling and an empty argument list; writeExpression
      // compares the name ignoring case and writes it back as SYSDATE.
      return new FunctionCall(current.text, new ItemList<Expression>());
    }

    return super.parseExpression(tq);
  }

  /**
   * Appends the Oracle-specific SQL representation of the given syntax tree node, handling the special case of an empty grouping.
   */
  @Override
  public String writeElement(QueryElement tree) {
    // An empty grouping is written as the literal () here instead of reaching the superclass.
    if (tree instanceof GroupingElement && tree.getChildren().size() == 0) {
      return "()";
    }
    return super.writeElement(tree);
  }

  /**
   * Parses a qualified name that follows the given reference.
   */
  @Override
  public TableReference parseQualifiedName(TableReference rootId, ParseScope scope, TokenStream tq) throws Exception {
    return new QualifiedNameParser().parse(rootId, scope, tq, this);    
  }

  /**
   * Quotes the given identifier using the current dialect.
   *
   * @param dbName the identifier to be quoted
   */
  private String quote(String dbName) {
    // Every identifier this class writes, whether table, column, alias or element name, goes
    // through this method.
    return dialect.quoteIdentifier(dbName);
  }

  /**
   * Returns the quoted name of the given element preceded by a space, or an empty string if it has no name.
   */
  @Override
  public String writeElementName(NamedElement clause) throws Exception {
    // The leading space lets callers append the result without adding a separator of their own.
    return TextUtil.isEmpty(clause.getName()) ? "" : " " + quote(clause.getName());
  }
}
