/*
 * Runs PagedQueryProcessor against the OData stub process, which serves pages of two rows. It
 * checks paging, the URL parameters built from query conditions, picklist labels, statement
 * options and session cookies. run places the connection, query, statement and settings in an
 * ExecutionContext and returns one page. The processor leaves its continuation under rows@next and
 * its parameters under customurlparams in the shared settings, and later runs read them back.
 * runAll keeps calling run on one connection until rows@next is null, then returns each page's key
 * values joined by commas, followed by the list of continuations seen.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieStore;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class PagedQueryProcessorTest extends ODataStubTests
{
	private final ParameterSet settings = new ParameterSet();
	private final ParsedStatement statement = new ParsedStatement();

	/**
	 * Conditions arrive as a flat name/value list in one Condition; with none, the query has no
	 * filter.
	 */
	private List<DataRow> run(ServiceConnection connection, String table, String... conditions) throws Exception
	{
		ExecutionContext context = new ExecutionContext();
		context.setAttribute("connection", connection);
		context.setAttribute("query", new Query(TableReference.builder(table).build(), conditions.length > 0 ? new Condition(conditions) : null));
		context.setAttribute("statement", statement);
		context.setAttribute("settings", settings);
		PagedQueryProcessor processor = new PagedQueryProcessor();
		processor.execute(context);
		return processor.getRows();
	}

	private List<String> runAll(String table, String key, String... conditions) throws Exception
	{
		List<String> values = new ArrayList<>();
		List<String> continuations = new ArrayList<>();
		ServiceConnection connection = connect("secret");
		do
		{
			List<DataRow> rows = run(connection, table, conditions);
			values.add(rows.stream().map(r -> r.getValue(key)).collect(Collectors.joining(",")));
			// The continuation is recorded after each page, so the loop ends on the first null,
			// which becomes the last entry.
			continuations.add(settings.get("rows@next"));
		}
		while(settings.get("rows@next") != null);
		values.add(continuations.toString());
		return values;
	}

	@Test
	void pagesBySnapshotAndByOffset() throws Exception
	{
		List<String> pages = runAll("EmpJob", "userId");
		assertEquals(List.of("e1,e1", "e2,e3", "e4"), pages.subList(0, 3));
		// EmpJob pages by snapshot, so the continuation text carries paging=snapshot.
		assertTrue(pages.get(3).contains("paging=snapshot"), pages.get(3));

		// This clears the parameters the EmpJob run left behind. Position pages by cdataoffset:
		// its five rows give offsets 2, 4 and 5, then a fourth request returns an empty page and a
		// null continuation.
		settings.remove("customurlparams");
		assertEquals(List.of("P1,P2", "P3,P4", "P5", "", "[cdataoffset=2, cdataoffset=4, cdataoffset=5, null]"), runAll("Position", "code"));
	}

	@Test
	void sendsDateAndStatusParameters() throws Exception
	{
		// The asOfDate condition narrows the rows to e1, e3 and e4 and is sent at the start of
		// customurlparams.
		assertEquals(List.of("e1,e3", "e4"), runAll("EmpJob", "userId", "asOfDate", "2026-01-15").subList(0, 2));
		assertTrue(settings.get("customurlparams").startsWith("asOfDate=2026-01-15"), settings.get("customurlparams"));
		assertEquals("e1,e3", runAll("EmpJob", "userId", "fromDate", "2025-06-01", "toDate", "2025-12-31").get(0));
		// recordStatus P is sent as recordStatus=pending and returns only e5.
		assertEquals("e5", runAll("EmpJob", "userId", "recordStatus", "P").get(0));
		assertTrue(settings.get("customurlparams").startsWith("recordStatus=pending"));
		// A date written in a different format is rejected with a ConnectorException.
		assertThrows(ConnectorException.class, () -> run(connect("secret"), "EmpJob", "asOfDate", "15.01.2026"));
	}

	@Test
	void putsPicklistDisplayNames() throws Exception
	{
		// A department_label is added only where the row's department has a label. The second
		// row's OPS has none, so its label is null.
		settings.set("UsePicklistDisplayNames", "true");
		List<DataRow> rows = run(connect("secret"), "EmpJob", "asOfDate", "2026-01-15");
		assertEquals("Sales", rows.get(0).getValue("department_label"));
		assertEquals("OPS", rows.get(1).getValue("department"));
		assertNull(rows.get(1).getValue("department_label"));
	}

	@Test
	void honoursOptionsAndAuthenticationErrors() throws Exception
	{
		// With the Enabled option set to FALSE, the processor returns no rows.
		statement.getOptions().put("Enabled", "FALSE");
		assertTrue(run(connect("secret"), "EmpJob").isEmpty());

		statement.getOptions().clear();
		ServiceConnection connection = connect("secret");
		// The cookie store is looked up per connection, so the session the processor opens is
		// visible here.
		CookieStore store = SessionStore.forConnection(connection).getCookieStore();
		List<DataRow> rows = run(connection, "EmpJob");
		String session = store.getCookies().toString();
		assertTrue(session.startsWith("[JSESSIONID=s"), session);
		// A later request on the same connection reuses the session and leaves the cookies
		// unchanged.
		connection.request(connection.getProperty("url") + "User", 1, null);
		assertEquals(session, store.getCookies().toString());
		// With a wrong password and _sapcookie naming JSESSIONID, the 401 is reported as expired
		// authentication and the stored cookies are cleared. A request made afterwards with the
		// right password receives a new session.
		connection.properties.put("password", "wrong");
		connection.properties.put("_sapcookie", "JSESSIONID");
		ConnectorException e = assertThrows(ConnectorException.class, () -> run(connection, "EmpJob"));
		assertTrue(e.getMessage().startsWith("The authentication has expired: [401]"), e.getMessage());
		assertTrue(store.getCookies().isEmpty());
		connection.properties.put("password", "secret");
		connection.request(connection.getProperty("url") + "User", 1, null);
		assertNotEquals(session, store.getCookies().toString());
		assertEquals(2, rows.size());

		for(String reason : new String[]{"The form data id X and form content id Y are not match.", "This form type is not supported."})
		{
			// rows@next is removed so that the request does not continue an earlier page.
			settings.remove("rows@next");
			// Putting the reason text in $skip makes the request fail with a 400 whose message
			// contains that text, wrapping a ConnectorException as its cause.
			settings.set("customurlparams", "$skip=" + reason.replace(" ", "%20"));
			e = assertThrows(ConnectorException.class, () -> run(connect("secret"), "EmpJob"));
			assertTrue(e.getMessage().startsWith("[400]") && e.getMessage().contains(reason), e.getMessage());
			assertInstanceOf(ConnectorException.class, e.getCause());
		}
	}
}
