/*
 * Drives ODataUpsertAdapter against the OData stub process started by ODataStubTests. It checks
 * the request URLs, the values the adapter writes back into the shared settings, the per-row
 * result maps and what the stub then holds. Each upsert call builds a fresh DriverContext holding
 * the recording connection, the test's settings and a QueryDefinition that wraps the assignments,
 * rows and filter, then configures and executes a new adapter on it. The settings object lives for
 * a whole test method, so values left by one call (customUrlParams, customUrl) reach the next one
 * unless removed. stored reads the entity set back through the same connection.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ODataUpsertAdapterTest extends ODataStubTests
{
	private final List<String> log = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();
	/**
	 * The anonymous subclass records every request as "timeout url" before passing it on, so tests
	 * can assert both the URL and the 180 timeout the adapter used. The listener keeps only the
	 * message text, which the 401 check at the end reads.
	 */
	private final ServiceConnection connection = new ServiceConnection(connect("secret").properties, (level, source, message) -> log.add(message))
	{
		@Override
		HttpComponent request(String url, int method, byte[] body, int timeout)
		{
			requests.add(timeout + " " + url);
			return super.request(url, method, body, timeout);
		}
	};
	private final ParameterSet settings = new ParameterSet();

	/**
	 * Builds a DataRow from name/value pairs taken two at a time; an odd count would index past
	 * the end of the array.
	 */
	private static DataRow row(String... pairs)
	{
		DataRow row = new DataRow();
		for(int i=0; i<pairs.length; i+=2)
			row.set(pairs[i], pairs[i+1]);
		return row;
	}

	/**
	 * Assignments are read as name/value pairs in the same way as row. With null rows and a null
	 * filter the upsert is made from the assignments alone.
	 */
	private List<Map<String, String>> upsert(String entity, Condition filter, List<DataRow> rows, String... assignments) throws Exception
	{
		ItemList<Assignment> list = new ItemList<>();
		for(int i=0; i<assignments.length; i+=2)
			list.add(new Assignment(assignments[i], assignments[i+1]));
		DriverContext dsc = new DriverContext();
		dsc.put("connection", connection);
		dsc.put("settings", settings);
		dsc.put("query", new QueryDefinition(new WriteStatement(list, rows, filter), TableReference.builder(entity).build()));
		ODataUpsertAdapter adapter = new ODataUpsertAdapter();
		adapter.configure(dsc);
		return adapter.execute(dsc).getRows();
	}

	/**
	 * Fetches the whole entity set as JSON from d.results and returns the field of the first
	 * record whose values include key, or null if none does. optString gives "" for a field the
	 * record lacks, which is how the purgeType checks show the field was not stored.
	 */
	private String stored(String entity, String key, String field) throws Exception
	{
		org.json.JSONArray rows = connection.getJson(connection.getProperty("url") + entity).getJSONObject("d").getJSONArray("results");
		for(int i=0; i<rows.length(); i++)
			if(rows.getJSONObject(i).toMap().containsValue(key))
				return rows.getJSONObject(i).optString(field);
		return null;
	}

	@Test
	void upsertsOneUserAndABatch() throws Exception
	{
		// Set before the first call so the second call can show the adapter rebuilding
		// customUrlParams from this setting.
		settings.set("purgeType", "incremental");
		// purgeType given as an assignment goes into the URL query as purgeType=full, overriding
		// the incremental setting, and is not stored on the record.
		List<Map<String, String>> results = upsert("User", null, null, "userId", "u1", "username", "Ann", "purgeType", "full");
		assertEquals("180 " + connection.getProperty("url") + "User/upsert?purgeType=full", requests.get(requests.size() - 1));
		assertEquals("User('u1')", settings.getValue("propertyvalue", 0));
		assertEquals("SFOData.User", settings.getValue("propertyvalue", 1));
		// message is removed before comparing because only status, key and userId are asserted
		// exactly.
		assertEquals(List.of(Map.of("status", "OK", "key", "User/userId=u1", "userId", "u1")), results.stream().map(r -> {
			r.remove("message");
			return r;
		}).toList());
		assertEquals("Ann", stored("User", "u1", "username"));
		assertEquals("", stored("User", "u1", "purgeType"));

		// Removing the value the first call left makes the adapter rebuild it from
		// purgeType=incremental, as the assertion after the call shows.
		settings.remove("customUrlParams");
		// The second row lacks the key and the third spells the property with a different case, so
		// both get ERROR with their own messages while the first and fourth rows still succeed.
		results = upsert("User", null, List.of(row("userId", "u2", "username", "B"), row("username", "nobody"), row("userId", "u3", "UserName", "C"),
			row("userId", "u4", "username", "D")), "userId", "u2");
		assertEquals("purgeType=incremental", settings.get("customUrlParams"));
		assertEquals(List.of("OK", "ERROR", "ERROR", "OK"), results.stream().map(r -> r.get("status")).toList());
		assertEquals(List.of("u2", "u4"), List.of(results.get(0).get("userId"), results.get(3).get("userId")));
		assertEquals("The key of User is missing.", results.get(1).get("message"));
		assertEquals("The property UserName is not declared in the entity type User.", results.get(2).get("message"));
		// The rejected row u3 was never stored, so no record matches it.
		assertNull(stored("User", "u3", "userId"));
		assertEquals("D", stored("User", "u4", "username"));
	}

	@Test
	void customEntitiesFiltersAndErrors() throws Exception
	{
		// For a custom entity the first propertyvalue is the bare entity name, not a keyed form
		// such as User('u1').
		assertEquals("OK", upsert("cust_Project", null, null, "externalCode", "X9", "cust_budget", "5").get(0).get("status"));
		assertEquals("cust_Project", settings.getValue("propertyvalue", 0));
		assertEquals("5", stored("cust_Project", "X9", "cust_budget"));

		// With customUrl removed, the batch goes to the service root as url + "upsert". The query
		// carries full, the first row's purgeType, while the row values themselves are not stored.
		settings.remove("customUrl");
		List<Map<String, String>> results = upsert("cust_Project", new Condition("externalCode", "X9"),
			List.of(row("externalCode", "X9", "cust_budget", "7", "purgeType", "full"), row("externalCode", "X8", "purgeType", "incremental")));
		assertEquals("180 " + connection.getProperty("url") + "upsert?purgeType=full", requests.get(requests.size() - 1));
		assertEquals(List.of("OK", "OK"), results.stream().map(r -> r.get("status")).toList());
		assertEquals("7", stored("cust_Project", "X9", "cust_budget"));
		assertEquals("", stored("cust_Project", "X8", "purgeType"));

		// The password is changed on the shared properties, so the next request fails. The adapter
		// throws a DriverException with code 401, and the last logged message holds the status
		// text.
		connection.properties.put("password", "wrong");
		DriverException e = assertThrows(DriverException.class, () -> upsert("User", null, null, "userId", "u9"));
		assertEquals(401, e.getCode());
		assertTrue(log.get(log.size() - 1).contains("401 Unauthorized"), log.toString());
	}
}
