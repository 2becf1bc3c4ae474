/*
 * Tests ColumnBindingQuery against the OData stub set up by ODataStubTests. Columns are bound by
 * name and java.sql.Types code, execute runs the query, and next steps through the rows. Values
 * are read by column index or by name and type.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ColumnBindingQueryTest extends ODataStubTests
{
	private static ColumnBindingQuery query(String entitySet, ColumnInfo... columns)
	{
		return new ColumnBindingQuery(new CommandContext(), new ServiceEndpoint(connect("secret"), entitySet), columns);
	}

	@Test
	void readsTheBoundColumns() throws Exception
	{
		// Type 12 is VARCHAR. A bound column the entity lacks yields null rather than an error.
		ColumnInfo[] columns = {new ColumnInfo("code", 12), new ColumnInfo("name", 12), new ColumnInfo("missing", 12)};
		ColumnBindingQuery query = query("Position", columns);
		assertSame(columns, query.getColumns());
		query.execute();
		List<String> seen = new ArrayList<>();
		while(query.next())
		{
			seen.add(query.getValueAt(0) + "=" + query.getValue("name", 12));
			assertNull(query.getValueAt(2));
		}
		assertEquals(List.of("P1=One", "P2=Two", "P3=Three", "P4=Four", "P5=Five"), seen);

		ColumnBindingQuery users = query("User", new ColumnInfo("userId", 12), new ColumnInfo("username", 12));
		users.execute();
		assertTrue(users.next());
		assertEquals("admin", users.getValueAt(0));
		assertEquals("Admin", users.getValue("username", 12));
		assertFalse(users.next());

		// Type 8 is DOUBLE, so the budget comes back as a Double.
		ColumnBindingQuery budget = query("cust_Project", new ColumnInfo("cust_budget", 8));
		budget.execute();
		assertTrue(budget.next());
		assertEquals(1000.0, budget.getValueAt(0));

		// The same property is bound twice. As TIMESTAMP (93) it becomes a Timestamp, and as
		// VARCHAR it keeps the raw /Date(...)/ text; the offset suffix does not change the
		// instant.
		ColumnBindingQuery jobs = query("EmpJob", new ColumnInfo("lastModifiedDateTime", 93), new ColumnInfo("lastModifiedDateTime", 12));
		jobs.execute();
		for(String text : new String[]{"/Date(1767225600000)/", "/Date(1767225600000+0100)/"})
		{
			assertTrue(jobs.next());
			assertEquals(java.time.Instant.parse("2026-01-01T00:00:00Z"), ((java.sql.Timestamp)jobs.getValueAt(0)).toInstant());
			assertEquals(text, jobs.getValueAt(1));
		}
	}

	@Test
	void unknownEndpointsFail()
	{
		ComponentException e = assertThrows(ComponentException.class, () -> query("Nope", new ColumnInfo("x", 12)).execute());
		// An unknown entity set gives the HTTP status as the error code and also as a bracketed
		// prefix of the message.
		assertEquals(404, e.getCode());
		assertTrue(e.getMessage().startsWith("[404]") && e.getMessage().endsWith("Entity set Nope not found."), e.getMessage());
	}
}
