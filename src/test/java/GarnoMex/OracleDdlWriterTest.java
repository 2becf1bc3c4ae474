/*
 * Checks OracleDdlWriter in both directions: it parses DDL fragments from a TokenStream into alter
 * actions, column definitions and expressions, and writes them back as Oracle text. Unquoted names
 * come out upper-cased and double-quoted, while quoted names keep their case. Unsupported input
 * raises exceptions with fixed messages. One test runs the written column definitions in an
 * in-memory HSQLDB in Oracle syntax mode to show the generated defaults are accepted and produce
 * the expected values. JUnit creates a new instance for each test, so the bracket dialect set near
 * the end affects only that test.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class OracleDdlWriterTest
{
	private final OracleDdlWriter writer = new OracleDdlWriter();

	/**
	 * Round-trips one ALTER TABLE action, parsing it and then writing it, so each assertion shows
	 * the normalised output for a given input.
	 */
	private String alter(String sql) throws Exception
	{
		return writer.writeAlterAction(writer.parseAlterAction(new TokenStream(sql)));
	}

	@Test
	void parsesAndWritesAlterActions() throws Exception
	{
		// ADD accepts the column with or without parentheses, and the output wraps it in "( ... )"
		// in both of the cases shown.
		assertEquals(" ADD ( \"C\" NUMBER(10,2))", alter("ADD (c NUMBER(10,2))"));
		assertEquals(" ADD ( \"c\" VARCHAR2(20) DEFAULT 'x')", alter("ADD \"c\" VARCHAR2(20) DEFAULT 'x'"));
		// A two-word type written in lower case comes back upper-cased as LONG RAW.
		assertEquals(" ADD ( \"D\" LONG RAW)", alter("ADD d long raw"));
		assertEquals(" ADD ( \"D\" DATE DEFAULT TRUNC(SYSDATE))", alter("ADD d DATE DEFAULT TRUNC(SYSDATE)"));
		// A * precision is rejected, and the message names both the parameter and the type.
		assertEquals("Invalid parameter '*' of the type NUMBER.", assertThrows(Exception.class, () -> alter("ADD c NUMBER(*,2)")).getMessage());
		assertEquals(" MODIFY (\"C\" NUMBER(12,3))", alter("MODIFY (c NUMBER(12,3))"));
		assertEquals(" DROP COLUMN \"C\"", alter("DROP COLUMN c"));
		assertEquals(" RENAME TO \"T2\"", alter("RENAME TO t2"));
		// The qualifier t. is dropped, so only the column name is written.
		assertEquals(" RENAME COLUMN \"A\" TO \"B\"", alter("RENAME COLUMN t.a TO b"));
		assertEquals("Unsupported alter action: TRUNCATE.", assertThrows(Exception.class, () -> alter("TRUNCATE")).getMessage());
		// RENAME is written only in the TO and COLUMN forms shown above; RENAME CONSTRAINT fails
		// with the same message as an unknown keyword.
		assertEquals("Unsupported alter action: RENAME.", assertThrows(Exception.class, () -> alter("RENAME CONSTRAINT c1 TO c2")).getMessage());
		// MODIFY without parentheses is rejected, unlike ADD.
		assertThrows(Exception.class, () -> alter("MODIFY c NUMBER"));

		// A raw ItemList holding two column definitions builds an AddColumnAction by hand, and the
		// writer refuses to write it.
		ItemList cols = new ItemList();
		cols.add(new ColumnDefinition());
		cols.add(new ColumnDefinition());
		assertEquals("Add column action must have one column definition.",
			assertThrows(Exception.class, () -> writer.writeAlterAction(new AddColumnAction(cols, false, false))).getMessage());
	}

	@Test
	void parsesIdentityColumns() throws Exception
	{
		// The trailing ", x" shows that the parser stops at the comma without consuming it.
		TokenStream tokens = new TokenStream("id NUMBER(10) GENERATED ALWAYS AS IDENTITY (START WITH 1) PRIMARY KEY NOT NULL, x");
		ColumnDefinition column = writer.parseColumnDefinition(tokens);
		// The identity clause is kept as normalised text. PRIMARY KEY and NOT NULL become flags
		// and are not part of the written column text.
		assertEquals("GENERATED ALWAYS AS IDENTITY( START WITH 1)", column.identity);
		assertTrue(column.primaryKey);
		assertFalse(column.nullable);
		assertEquals(",", tokens.peek().text);
		assertEquals(" \"ID\" NUMBER(10) GENERATED ALWAYS AS IDENTITY( START WITH 1)", writer.writeColumnDefinition(column));
		// The value autoincrement is written as plain GENERATED ALWAYS AS IDENTITY with no
		// options.
		column.identity = "autoincrement";
		assertEquals(" \"ID\" NUMBER(10) GENERATED ALWAYS AS IDENTITY", writer.writeColumnDefinition(column));
	}

	@Test
	void writesKeysNamesAndElements() throws Exception
	{
		ItemList<ColumnDefinition> cols = new ItemList<>();
		// a and b are flagged as primary key columns, and x is not.
		for(String name : new String[]{"a", "x", "b"})
		{
			ColumnDefinition column = new ColumnDefinition();
			column.name = name;
			column.primaryKey = !name.equals("x");
			cols.add(column);
		}
		// The flagged columns are listed in list order with their names as set, in lower case
		// because they were never parsed. With no column flagged the result is "".
		assertEquals("PRIMARY KEY(\"a\", \"b\")", writer.writePrimaryKey(cols));
		cols.forEach(c -> c.primaryKey = false);
		assertEquals("", writer.writePrimaryKey(cols));

		TokenStream tokens = new TokenStream("s.t");
		// The first token becomes the table name, and parseQualifiedName consumes ".t", giving
		// "S"."T".
		TableReference table = writer.parseQualifiedName(TableReference.builder(writer.getName(tokens.next())).build(), new ParseScope(), tokens);
		assertEquals("\"S\".\"T\"", writer.writeTableName(table));
		assertEquals(" \"A\"", writer.writeAlias(TableReference.builder("t").alias("A").build()));
		assertEquals("", writer.writeAlias(table));
		// An empty name writes nothing rather than an empty quoted identifier.
		assertEquals(" \"n\"", writer.writeElementName(new NamedElement("n")));
		assertEquals("", writer.writeElementName(new NamedElement("")));

		GroupingElement grouping = new GroupingElement();
		assertEquals("()", writer.writeElement(grouping));
		grouping.getChildren().add(new NamedElement("a"));
		assertEquals("(\"a\")", writer.writeElement(grouping));
		// A plain QueryElement has no case in writeElement, so it raises IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> writer.writeElement(new QueryElement()));
	}

	@Test
	void parsesAndWritesExpressions() throws Exception
	{
		// A call with empty parentheses and the bare keyword both parse to a FunctionCall, which
		// is written without parentheses.
		for(String sql : new String[]{"SYSDATE()", "sysdate"})
		{
			Expression expr = writer.parseExpression(new TokenStream(sql));
			assertInstanceOf(FunctionCall.class, expr);
			assertEquals("SYSDATE", writer.writeExpression(expr));
		}
		// NEGATE with a single argument is written as a unary minus.
		assertEquals("-SYSDATE", writer.writeExpression(writer.parseExpression(new TokenStream("NEGATE(sysdate)"))));
		// A trailing minus with nothing after it fails, with an empty token quoted in the message.
		assertEquals("Unexpected '' in an expression.", assertThrows(SQLException.class, () -> alter("ADD q NUMBER DEFAULT -")).getMessage());

		TokenStream tokens = new TokenStream("qty NUMBER(5) DEFAULT -1, rate NUMBER(4,2) DEFAULT -0.5");
		String ddl = writer.writeColumnDefinition(writer.parseColumnDefinition(tokens));
		// The test consumes the comma itself because parseColumnDefinition stops before it.
		tokens.expect(",");
		ddl += "," + writer.writeColumnDefinition(writer.parseColumnDefinition(tokens));
		assertEquals(" \"QTY\" NUMBER(5) DEFAULT -1, \"RATE\" NUMBER(4,2) DEFAULT -0.5", ddl);
		// sql.syntax_ora=true makes HSQLDB accept NUMBER, so the generated text runs as written.
		// The scale of 2 on rate makes the default -0.5 read back as -0.50.
		try(Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:ddl;sql.syntax_ora=true", "SA", "");
			Statement st = connection.createStatement())
		{
			st.execute("CREATE TABLE t (" + ddl + ")");
			st.execute("INSERT INTO t DEFAULT VALUES");
			ResultSet rs = st.executeQuery("SELECT qty, rate FROM t");
			assertTrue(rs.next());
			assertEquals(-1, rs.getInt(1));
			assertEquals(new BigDecimal("-0.50"), rs.getBigDecimal(2));
		}
		// With brackets as the quote characters, names are bracketed. NEGATE with two arguments
		// stays a function call, unlike the one-argument case above.
		writer.setDialect(new Dialect('[', ']'));
		assertEquals("NEGATE([X], 2)", writer.writeExpression(writer.parseExpression(new TokenStream("NEGATE(x, 2)"))));
		assertEquals("UPPER([Y])", writer.writeExpression(writer.parseExpression(new TokenStream("UPPER(y)"))));
		assertEquals("[Q]", writer.writeAlias(TableReference.builder("t").alias("Q").build()).trim());
		// A lone ")" does not start an expression and is rejected.
		assertThrows(Exception.class, () -> writer.parseExpression(new TokenStream(")")));
	}
}
