/*
 * Checks ProcedureColumnsFetcher against an in-memory HSQLDB holding four procedures, keeping only
 * the parameter rows in schema PUBLIC. The connection is opened and the procedures created once
 * for the class, and it is closed after all tests. fetch sets the procedure name (null for all),
 * the listener and the source name on a new fetcher before calling fetchColumns. The second test
 * puts a catalog whose getProcedures throws in front of the others. The failure is logged under
 * the source name, and the rows of the other catalogs are still returned.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProcedureColumnsFetcherTest
{
	private static Connection connection;

	@BeforeAll
	static void createProcedures() throws Exception
	{
		connection = DriverManager.getConnection("jdbc:hsqldb:mem:procs", "SA", "");
		try(Statement st = connection.createStatement())
		{
			// The quoted name "p" keeps its lower case and has one parameter of each mode.
			// ADJUST_PRICE and ADJUSTXPRICE differ only where the name has an underscore.
			st.execute("CREATE PROCEDURE \"p\"(IN a INTEGER, OUT b VARCHAR(20), INOUT c DECIMAL(10,2)) BEGIN ATOMIC SET b = 'x'; END");
			st.execute("CREATE PROCEDURE \"q\"(OUT d DATE) BEGIN ATOMIC SET d = CURRENT_DATE; END");
			for(String name : new String[]{"ADJUST_PRICE", "ADJUSTXPRICE"})
				st.execute("CREATE PROCEDURE " + name + "(OUT e INT) BEGIN ATOMIC SET e = 1; END");
		}
	}

	@AfterAll
	static void close() throws Exception
	{
		connection.close();
	}

	private static List<Row> fetch(SchemaProvider provider, String procedure, LogListener listener) throws Exception
	{
		ProcedureColumnsFetcher fetcher = new ProcedureColumnsFetcher(provider, new ResultColumn[]{new ResultColumn("SPECIFIC_NAME")});
		fetcher.procedureName = procedure;
		fetcher.listener = listener;
		fetcher.sourceName = "hsql";
		return fetcher.fetchColumns().getRows().stream().filter(r -> "PUBLIC".equals(r.get("SPECIFIC_SCHEMA"))).collect(Collectors.toList());
	}

	@Test
	void listsEveryParameter() throws Exception
	{
		List<Row> rows = fetch(new SchemaProvider(connection), null, null);
		// There are 6 rows: three for p, one for q, and one each for the two ADJUST procedures.
		// Rows 2 to 4 are p's, so the ADJUST rows come first and q is last.
		assertEquals(6, rows.size());
		Row a = rows.get(2), b = rows.get(3), c = rows.get(4);
		assertEquals("def", a.get("SPECIFIC_CATALOG"));
		assertEquals("p", a.get("SPECIFIC_NAME"));
		assertEquals(List.of("1", "2", "3"), List.of(a.get("ORDINAL_POSITION"), b.get("ORDINAL_POSITION"), c.get("ORDINAL_POSITION")));
		assertEquals(List.of("IN", "OUT", "INOUT"), List.of(a.get("PARAMETER_MODE"), b.get("PARAMETER_MODE"), c.get("PARAMETER_MODE")));
		assertEquals("B", b.get("PARAMETER_NAME"));
		assertEquals("CHARACTER VARYING", b.get("DATA_TYPE"));
		assertEquals("20", b.get("CHARACTER_MAXIMUM_LENGTH"));
		// The octet length of 60 for VARCHAR(20) is three bytes per character.
		assertEquals("60", b.get("CHARACTER_OCTET_LENGTH"));
		assertEquals("varchar(20)", b.get("DTD_IDENTIFIER"));
		assertEquals("10", c.get("NUMERIC_PRECISION"));
		assertEquals("2", c.get("NUMERIC_SCALE"));
		assertEquals("decimal(10,2)", c.get("DTD_IDENTIFIER"));
		assertEquals("integer", a.get("DTD_IDENTIFIER"));
		assertEquals("PROCEDURE", a.get("ROUTINE_TYPE"));
		assertEquals("q", rows.get(5).get("SPECIFIC_NAME"));
	}

	@Test
	void filtersAndLogsFailingCatalogs() throws Exception
	{
		assertEquals(3, fetch(new SchemaProvider(connection), "p", null).size());
		// ADJUST_PRICE matches a single procedure, so the underscore is not taken as a wildcard
		// that would also match ADJUSTXPRICE.
		assertEquals(1, fetch(new SchemaProvider(connection), "ADJUST_PRICE", null).size());

		SchemaProvider provider = new SchemaProvider(connection);
		// The failing catalog is inserted at index 0, so it is tried before the real one.
		provider.schemas.add(0, new SchemaEntry("BROKEN", new SchemaCatalog(connection.getMetaData(), "BROKEN") {
			@Override
			public ProcedureInfo[] getProcedures(String catalog, String namePattern) throws SQLException
			{
				throw new SQLException("catalog unreadable");
			}
		}));
		List<String> log = new ArrayList<>();
		assertEquals(6, fetch(provider, null, (level, source, message) -> log.add(source + ": " + message)).size());
		assertEquals(List.of("hsql: catalog unreadable"), log);
	}
}
