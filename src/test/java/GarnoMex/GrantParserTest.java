/*
 * Tests GrantParser reading a privilege list from a TokenStream, and tests the tokenizer itself.
 * parseGrants consumes privilege words up to ON, joining multi-word privileges, and leaves the
 * rest of the stream unread.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GrantParserTest
{
	private static List<String> parse(TokenStream tokens) throws Exception
	{
		List<String> grants = new ArrayList<>();
		new GrantParser(tokens, grants).parseGrants();
		return grants;
	}

	@Test
	void joinsMultiWordPrivileges() throws Exception
	{
		TokenStream tokens = new TokenStream("SELECT, INSERT, CREATE TEMPORARY TABLES, ALTER ROUTINE, GRANT OPTION, LOCK TABLES, "
			+ "REPLICATION CLIENT, SHOW VIEW, ALL PRIVILEGES ON db.* TO u");
		// Multi-word privileges come out joined by one space, and ALL PRIVILEGES comes out as just
		// ALL.
		assertEquals(List.of("SELECT", "INSERT", "CREATE TEMPORARY TABLES", "ALTER ROUTINE", "GRANT OPTION", "LOCK TABLES",
			"REPLICATION CLIENT", "SHOW VIEW", "ALL"), parse(tokens));
		assertEquals("ON", tokens.next().text);
		// The dot and the star are separate symbol tokens, and reading past the last token gives
		// the end token with empty text.
		assertEquals(List.of("db", ".", "*", "TO", "u", ""), List.of(tokens.next().text, tokens.next().text,
			tokens.next().text, tokens.next().text, tokens.next().text, tokens.next().text));
		assertEquals(TokenType.End, tokens.peek().type);
	}

	@Test
	void keepsWordsAsWrittenAndEndsCleanly() throws Exception
	{
		TokenStream tokens = new TokenStream("create view, show databases");
		// Privilege words keep their case as written.
		assertEquals(List.of("create view", "show databases"), parse(tokens));
		assertEquals(TokenType.End, tokens.next().type);
	}

	@Test
	void tokenizesQuotesAndOperators() throws Exception
	{
		TokenStream tokens = new TokenStream("\"My Col\" `b` 'it''s' 12.5 <= (x)");
		Token quoted = tokens.next();
		assertTrue(quoted.quoted);
		assertEquals("My Col", quoted.text);
		assertEquals("b", tokens.next().text);
		Token literal = tokens.next();
		assertEquals("it's", literal.text);
		// is refuses literals, so a string literal never matches a keyword, even when the text is
		// equal.
		assertFalse(literal.is("it's"));
		assertEquals(TokenType.Number, tokens.next().type);
		assertEquals("<=", tokens.next().text);
		assertEquals(TokenType.Open, tokens.peek().type);
		tokens.expect("(");
		// expect fails without consuming and reports the token it actually found.
		Exception e = assertThrows(Exception.class, () -> tokens.expect(")"));
		assertEquals("Expected ')' but found 'x'.", e.getMessage());
		// A string with no closing quote cannot be tokenized.
		assertThrows(Exception.class, () -> new TokenStream("'open"));
	}
}
