/*
 * Runs SapsfColumnLister on the OData stub process's metadata and checks the ColumnDefinition
 * fields it fills, with and without display-name and picklist options. list copies option pairs
 * into ConnectionProperties, runs listColumns on a ListContext, and keys the resulting columns by
 * name in listing order, so a later duplicate name would replace an earlier one. Failures are
 * expected as a DataException, with the error also logged through the connection's listener.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class SapsfColumnListerTest extends ODataStubTests
{
	private static Map<String, ColumnDefinition> list(ServiceConnection connection, String entity, String... options) throws Exception
	{
		ConnectionProperties props = new ConnectionProperties();
		for(int i=0; i<options.length; i+=2)
			props.put(options[i], options[i+1]);
		ListContext context = new ListContext(connection, props, entity);
		new SapsfColumnLister().listColumns(context);
		Map<String, ColumnDefinition> columns = new LinkedHashMap<>();
		context.columns.forEach(c -> columns.put(c.name, c));
		return columns;
	}

	@Test
	void listsAnEffectiveDatedEntity() throws Exception
	{
		Map<String, ColumnDefinition> columns = list(connect("secret"), "EmpJob");
		// Sort and filter support appear as "false" properties. jobTitle has no supportsselect
		// entry, while jobCode has one set to false.
		ColumnDefinition title = columns.get("jobTitle");
		assertEquals("Title", title.description);
		assertEquals("false", title.properties.get("other:supportsorderby"));
		assertEquals("false", title.properties.get("other:supportsfilter"));
		assertNull(title.properties.get("other:supportsselect"));
		assertEquals("false", columns.get("jobCode").properties.get("other:supportsselect"));
		assertTrue(columns.get("lastModifiedDateTime").readOnly);
		assertFalse(columns.get("jobTitle").readOnly);
		assertTrue(columns.get("userId").required);
		// PurgeType is hidden, and RecordStatus lists both its codes and their long forms as
		// allowed values.
		assertTrue(columns.get("PurgeType").hidden);
		assertEquals("N,P,PH,normal,pending,pendinghistory", columns.get("RecordStatus").properties.get("other:allowedValues"));
		for(String name : new String[]{"AsOfDate", "FromDate", "ToDate", "VersionId", "EnableAuditLogFiltering"})
			assertTrue(columns.get(name).pseudoColumn, name);
		assertEquals("true", columns.get("userId").properties.get("IsStandardColumn"));
		// department_label is present only when UsePicklistDisplayNames is set, as the next test
		// shows.
		assertNull(columns.get("department_label"));
	}

	@Test
	void picklistsDisplayNamesAndCustomColumns() throws Exception
	{
		Map<String, ColumnDefinition> columns = list(connect("secret"), "EmpJob", "UsePicklistDisplayNames", "true");
		assertEquals("department", columns.get("department").properties.get("other:picklist"));
		assertTrue(columns.get("department_label").readOnly);

		// usedisplaynames keys columns by their labels. A clashing label is made unique by adding
		// "_" and the property name, giving Title_jobTitle.
		columns = list(connect("secret"), "EmpJob", "usedisplaynames", "true");
		assertTrue(columns.containsKey("User ID"));
		assertTrue(columns.containsKey("Title"));
		assertTrue(columns.containsKey("Title_jobTitle"), columns.keySet().toString());

		columns = list(connect("secret"), "Position");
		// Each expected entry is "name sqlType typeName", using java.sql.Types codes such as 7 for
		// REAL and -6 for TINYINT.
		for(String expected : new String[]{"weight 7 REAL", "grade -6 TINYINT", "level -6 TINYINT", "badge -3 VARBINARY", "shiftStart 92 TIME"})
		{
			ColumnDefinition column = columns.get(expected.split(" ")[0]);
			assertEquals(expected, column.name + " " + column.sqlType + " " + column.typeName);
		}

		// Columns of a custom entity, including the pseudo column AsOfDate, are marked as
		// non-standard.
		columns = list(connect("secret"), "cust_Project");
		assertEquals("false", columns.get("externalCode").properties.get("IsStandardColumn"));
		assertEquals("false", columns.get("AsOfDate").properties.get("IsStandardColumn"));
	}

	@Test
	void unknownEntitiesAndBadCredentialsAreWrapped()
	{
		List<String> log = new ArrayList<>();
		// The listener records source and message, so the log line can be checked for the COLUMNS
		// source and the missing entity set.
		ServiceConnection connection = new ServiceConnection(connect("secret").properties, (level, source, message) -> log.add(source + " " + message));
		DataException e = assertThrows(DataException.class, () -> list(connection, "Nope"));
		assertInstanceOf(ProviderException.class, e.getCause());
		assertTrue(log.get(0).startsWith("COLUMNS [SAPSF]|[ListColumns] The service has no entity set Nope"), log.toString());
		// Bad credentials surface as a DataException whose message carries the 401 status text.
		e = assertThrows(DataException.class, () -> list(connect("wrong"), "User"));
		assertTrue(e.getMessage().contains("401 Unauthorized"), e.getMessage());
	}
}
