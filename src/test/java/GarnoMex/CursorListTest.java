/*
 * Tests CursorList over a fake RowSource. load binds column names to source fields, and next and
 * getValue walk the rows. replaceSource swaps the source and closes the old one unless
 * sharedSource is set.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CursorListTest
{
	/**
	 * Records the context each getRow call receives and whether close was called. It returns each
	 * row as a one-entry map under NAME.
	 */
	static class Source implements RowSource
	{
		final String[] names;
		final List<Object> contexts = new ArrayList<>();
		boolean closed;

		Source(String... names) { this.names = names; }
		public int getRowCount() { return names.length; }
		public Object getRow(Object rowContext, int row) { contexts.add(rowContext); return Map.of("NAME", names[row]); }
		public void close() { closed = true; }
	}

	private static List<Object> names(CursorList list) throws Exception
	{
		List<Object> result = new ArrayList<>();
		while(list.next())
			result.add(list.getValue("name"));
		return result;
	}

	@Test
	void readsRowsAndReplacesSource() throws Exception
	{
		DeviceContext device = new DeviceContext();
		Source first = new Source("a", "b", "c");
		CursorList list = new CursorList(device, new ColumnData(), first);
		Hashtable<String, ColumnBinding> columns = new Hashtable<>();
		columns.put("name", new ColumnBinding("NAME"));
		// Binds the name asked for, name, to the source field NAME; names that are not bound give
		// null.
		list.load(columns);
		assertEquals(3, list.rowCount());
		assertEquals(List.of("a", "b", "c"), names(list));
		// Each row is fetched with the device context passed to the constructor.
		assertEquals(List.of(device, device, device), first.contexts);
		assertNull(list.getValue("other"));

		list.replaceSource(new Source("d"));
		assertTrue(first.closed);
		assertEquals(List.of("d"), names(list));

		Source shared = new Source("e");
		list.replaceSource(shared);
		// The flag is set after shared is installed, so the next replace must leave shared open.
		list.sharedSource = true;
		list.replaceSource(new Source());
		assertFalse(shared.closed);
	}

	@Test
	void noSourceHasNoRows() throws Exception
	{
		CursorList list = new CursorList(new DeviceContext(), new ColumnData(), null);
		assertEquals(0, list.rowCount());
		assertFalse(list.next());
		// A null source gives zero rows, and replacing a null source with null does not throw.
		list.replaceSource(null);
	}
}
