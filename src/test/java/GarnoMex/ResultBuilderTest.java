/*
 * Checks ResultBuilder, which turns a ParameterSet row into a flat name/value data list, dropping
 * empty values, and can move chosen columns into an ignore list shared across rows. row fills a
 * ParameterSet from pairs, with the mapped flag passed to its constructor. Override tables fill or
 * replace values and add new names. With sharing on, builders count new, reused and missing ignore
 * lists and report them through the log callback.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

class ResultBuilderTest
{
	private static ParameterSet row(boolean mapped, String... pairs)
	{
		ParameterSet row = new ParameterSet(mapped);
		for(int i=0; i<pairs.length; i+=2)
			row.set(pairs[i], pairs[i+1]);
		return row;
	}

	@Test
	void flattensWithoutSharing() throws Exception
	{
		// The excluded name " c " matches column C despite the spaces and case, so only a, 1
		// remains: b is dropped as empty.
		ResultBuilder builder = new ResultBuilder(SharingOptions.DEFAULT, new String[]{" c "});
		ParameterSet row = row(false, "a", "1", "b", "", "C", "3");
		RowEntries entries = builder.buildResult(row);
		assertNull(entries.getIgnoreList());
		assertEquals(List.of("a", "1"), entries.getDataList());
		// Override keys match row names ignoring case and spaces. B fills the empty b, d is
		// appended as a new name, and later " A " replaces a's value.
		Hashtable<String, String> overrides = new Hashtable<>();
		overrides.put("B", "2");
		overrides.put("d", "4");
		assertEquals(List.of("a", "1", "b", "2", "d", "4"), builder.buildResultWith(row, overrides).getDataList());
		assertEquals(List.of("a", "1", "b", "2", "d", "4"), builder.buildRowListWith(row(true, "a", "1", "b", ""), overrides));
		// buildRowList returns null when nothing is left after empty values are dropped.
		assertNull(builder.buildRowList(row(false, "b", "")));
		overrides.put(" A ", "5");
		assertEquals(List.of("a", "5", "b", "2", "d", "4"), builder.buildResultWith(row, overrides).getDataList());
	}

	@Test
	void sharesEqualListsAndReportsStats() throws Exception
	{
		List<String> log = new ArrayList<>();
		// Sharing keyed on A: rows with a=1 receive the same ignore list object, and their data
		// lists hold only the other columns.
		SharingOptions options = new SharingOptions("s", true, new ArrayList<>(List.of("A")), true);
		ResultBuilder builder = new ResultBuilder(options, null, log::add);
		RowEntries first = builder.buildResult(row(false, "a", "1", "b", "x"));
		RowEntries second = builder.buildResult(row(true, "a", "1", "b", "y"));
		RowEntries none = builder.buildResult(row(false, "b", "z"));
		assertEquals(List.of("A", "1"), first.getIgnoreList());
		assertSame(first.getIgnoreList(), second.getIgnoreList());
		assertEquals(List.of("b", "y"), second.getDataList());
		assertNull(none.getIgnoreList());
		builder.buildResult(row(false, "a", "2"));
		builder.reportStats();
		// Four rows were built: a=1 new, a=1 reused, no a (none), and a=2 new. They held 2+2+1+1 =
		// 6 values, giving 2 distinct lists.
		assertEquals(List.of("sharing s on [a]: new=2, reused=1, none=1, values=6, distinct=2",
			"sharing s: 2 distinct shared lists"), log);

		List<String> quiet = new ArrayList<>();
		// With sharing disabled, no ignore list is built and reportStats logs nothing.
		ResultBuilder off = new ResultBuilder(new SharingOptions("o", false, new ArrayList<>(List.of("a")), true), null, quiet::add);
		assertNull(off.buildResult(row(false, "a", "1")).getIgnoreList());
		off.reportStats();
		assertTrue(quiet.isEmpty());
	}
}
