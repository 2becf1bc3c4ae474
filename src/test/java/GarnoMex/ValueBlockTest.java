/*
 * Parses hex bytes through DataReader into a ValueBlock: tag 30 gives structured items, which may
 * nest, and 80 gives binary content. Overruns throw IllegalStateException.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class ValueBlockTest
{
	private static ValueBlock read(String hex)
	{
		ValueBlock block = new ValueBlock();
		block.read(new DataReader(HexFormat.of().parseHex(hex)));
		return block;
	}

	@Test
	void readsNestedStructures()
	{
		ValueBlock block = read("3009800241428003434445");
		assertNull(block.binary);
		assertEquals(2, block.structured.items.size());
		assertEquals("AB", new String(block.structured.items.get(0).binary));
		assertEquals("CDE", new String(block.structured.items.get(1).binary));

		ValueBlock tree = read("3008" + "3003800141" + "800142");
		StructuredValue inner = tree.structured.items.get(0).structured;
		assertEquals("A", new String(inner.items.get(0).binary));
		assertEquals("B", new String(tree.structured.items.get(1).binary));
	}

	@Test
	void longLengthsAndOverruns()
	{
		// 82 012C is a long-form length over two bytes, 0x012C = 300; 81 C8 uses one byte, 200.
		assertEquals(300, read("8082012C" + "00".repeat(300)).binary.length);
		assertEquals(200, read("8081C8" + "00".repeat(200)).binary.length);
		assertThrows(IllegalStateException.class, () -> read("80034142"));
		assertThrows(IllegalStateException.class, () -> read("3005800141"));
		assertThrows(IllegalStateException.class, () -> read("80"));
	}
}
